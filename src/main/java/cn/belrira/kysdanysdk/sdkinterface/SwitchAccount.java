/*
 * Interface whose only method passes its implementer a single integer code.
 */
package cn.belrira.kysdanysdk.sdkinterface;

public interface SwitchAccount {
    void responseSwitchAccount(int code);
}
