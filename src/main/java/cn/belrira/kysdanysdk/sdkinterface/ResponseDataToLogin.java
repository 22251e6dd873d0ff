/*
 * Interface whose single method passes four unnamed strings to its implementer.
 */
package cn.belrira.kysdanysdk.sdkinterface;

public interface ResponseDataToLogin {
    void responseDataTologin(String str1,String str2,String str3,String str4);
}
