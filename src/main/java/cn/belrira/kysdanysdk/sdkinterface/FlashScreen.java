/*
 * Single-method interface that hands its implementer one integer code.
 */
package cn.belrira.kysdanysdk.sdkinterface;

public interface FlashScreen {
    void responseDataToFlashScreen(int code);
}
