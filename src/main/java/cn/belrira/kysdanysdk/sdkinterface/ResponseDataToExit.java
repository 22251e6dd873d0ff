/*
 * Interface whose one method gives implementers four strings, not named here.
 */
package cn.belrira.kysdanysdk.sdkinterface;

public interface ResponseDataToExit {

    void responseDataToExit(String str1,String str2,String str3,String str4);
}
