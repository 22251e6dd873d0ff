// Stand-in for the channel's game SDK (no registry serves it): sign-in and billing without a
// channel server. Login always succeeds with a fresh uid and token unless a test's own call sets
// the next answer; pay answers unpaid (-31) unless a test's own call sets the next answer. The
// listeners set after login are kept, so that a test can act as the user of the SDK's own window.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	private static String loginUid;
	private static String loginAccessToken;
	private static int nextLoginResult = 0;
	private static int nextPayResult = -31;
	private static PayOrderInfo lastPayOrder;
	private static IResponse<Void> sessionInvalidListener;
	private static IResponse<Void> changeAccountListener;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		if (setting.appId > 0 && setting.appKey != null && !setting.appKey.isEmpty()) {
			response.onResponse(0, "init success", null);
		} else {
			response.onResponse(-10, "bad appId or appKey", null);
		}
	}

	public static void login(IResponse<Void> response) {
		int code = nextLoginResult;
		nextLoginResult = 0;
		if (code == 0) {
			loginUid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
			loginAccessToken = UUID.randomUUID().toString().replace("-", "");
		}
		response.onResponse(code, code == 0 ? "login success" : "login not done", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void pay(PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastPayOrder = orderInfo;
		int code = nextPayResult;
		nextPayResult = -31;
		response.onResponse(code, code == -31 ? "unpaid" : "pay result " + code, orderInfo);
	}

	public static void destroy() {
		loginUid = null;
		loginAccessToken = null;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	// For tests: the answers of the next login and pay, the last order, and the window's listeners.
	public static void setNextLoginResult(int code) {
		nextLoginResult = code;
	}

	public static void setNextPayResult(int code) {
		nextPayResult = code;
	}

	public static PayOrderInfo getLastPayOrder() {
		return lastPayOrder;
	}

	public static IResponse<Void> getSessionInvalidListener() {
		return sessionInvalidListener;
	}

	public static IResponse<Void> getChangeAccountListener() {
		return changeAccountListener;
	}
}
