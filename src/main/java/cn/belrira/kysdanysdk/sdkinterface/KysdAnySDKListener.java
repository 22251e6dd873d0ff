package cn.belrira.kysdanysdk.sdkinterface;

import cn.belrira.kysdanysdk.domain.UserInfo;

/**
 * The game's listener, handed in through setListener: every result arrives here as a code.
 */
public interface KysdAnySDKListener {
    void onCallBack(int code, UserInfo userInfo);
}
