/*
 * Interface with one method that delivers an integer code to implementers.
 */
package cn.belrira.kysdanysdk.sdkinterface;

public interface ResponseDataToPay {
    void responseDataToPay(int code);
}
