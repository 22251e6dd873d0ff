/*
 * Connects a game to the Baidu game SDK through one shared instance and reports every outcome to a
 * KysdAnySDKListener as a numeric code. init reads the channel and game ids from metadata, builds
 * the parameter map and HTTP helper, and starts the Baidu SDK. One second later it reports code 1.
 * login runs the Baidu login, then sends the Baidu access token, signed, to the server and reports
 * 3 or 7. pay gets an order through getOrder before calling BDGameSDK.pay. setListener must be
 * called before these callbacks fire, because most of them call the listener directly.
 */
package cn.belrira.kysdanysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.belrira.kysdanysdk.domain.TokenResult;
import cn.belrira.kysdanysdk.domain.TokenResultData;
import cn.belrira.kysdanysdk.sdkinterface.KysdAnySDKListener;
import cn.belrira.kysdanysdk.utils.CrashLogUploader;
import cn.belrira.kysdanysdk.utils.JSONHelper;
import cn.belrira.kysdanysdk.utils.KysdAnySDKExeUri;
import cn.belrira.kysdanysdk.utils.KysdAnySDKUtil;
import cn.belrira.kysdanysdk.utils.MetaDataUtil;
import cn.belrira.kysdanysdk.utils.PermissionHelper;
import cn.belrira.kysdanysdk.utils.Utils;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/*
 * 对外接口统一类
 */

public class KysdAnySDKUser extends KysdAnySDKBaseUser {
	/**
	 * Built in the constructor with no Looper argument, so it uses the Looper of the thread that
	 * first calls getInstance; that thread must have one. It delivers the delayed INIT message and
	 * the init-failure runnable.
	 */
	private Handler handler;
	private static final int INIT = 100;
	private static final int GAME_QUICK_SCREEN = 200;
	private ActivityAdPage mActivityAdPage;
	private ActivityAnalytics mActivityAnalytics;
	private static KysdAnySDKUser anySDKUser;

	/**
	 * Private so that getInstance is the only way in; the handler exists before init can schedule
	 * INIT on it.
	 */
	private KysdAnySDKUser() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					// Only this path checks for a null listener: if none is set within the
					// one-second delay, a toast asks for one and code 1 is never delivered.
					if (mKysdAnySDKListener != null) {
						mKysdAnySDKListener.onCallBack(1,
								getUserInfo(null));
					} else {
						Toast.makeText(mContext, "初始化完成后，请立即设置监听！",
								Toast.LENGTH_LONG).show();
					}
					break;
				case GAME_QUICK_SCREEN:
					loginChannelSDK();
					break;
				default:
					break;
				}
				// Returning false also lets the Handler's own handleMessage run after this
				// callback.
				return false;
			}
		});
	}

	/**
	 * Lazily creates the single instance on first call and returns that same object afterwards.
	 */
	public static KysdAnySDKUser getInstance() {
		if (anySDKUser == null) {
			anySDKUser = new KysdAnySDKUser();
		}
		return anySDKUser;
	}

	@Override
	public void onResume() {
		// Both objects are created in initChannelSDK, so calls made before init do nothing.
		if (mActivityAdPage != null && mActivityAnalytics != null) {
			Log.i("kysd", "onResume()222");
			mActivityAdPage.onResume();
			mActivityAnalytics.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mActivityAdPage != null && mActivityAnalytics != null) {
			mActivityAdPage.onPause();
			mActivityAnalytics.onPause();
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onDestroy() {
		if (mActivityAdPage != null) {
			mActivityAdPage.onDestroy();
		}
		// Runs even when init never ran, because only the ad page is null-checked.
		BDGameSDK.destroy();
	}

	public void switchAccount() {

	}

	public void showFloatingView() {

	}

	public void hideFoatingView() {

	}

	public void enterPlatform() {

	}

	public void submitLoginGameRole(Map<String, String> data) {

	}

	public void destoryFloatButton() {

	}

	private void clientGetTokenAndServers(String channelData) {
		// Keys from earlier calls are cleared, so only these are sent and signed.
		map.clear();
		map.put("channelId", mChannelId);
		map.put("gameId", mAnySDKGameId);
		map.put("gameServerId", mServerId);
		map.put("channelData", channelData);
		Log.i("kysd", "channelData received");
		map.put("guid", uuid);
		// The signature is taken while channelData is still plain text; it is replaced by its
		// Base64 form only afterwards, so the signature covers the unencoded value.
		String sign = getMD5SignData(map, "sign_key",
				"ANYSDK_CLIENT_GET_TOKEN_SERVERS");
		map.put("sign", sign);

		String channelDataBase64 = KysdAnySDKUtil.getKysdBase64(channelData);
		map.remove("channelData");
		map.put("channelData", channelDataBase64);
		exeUri.asyncConnect(KYSD_ANYSDK_CLIENGETTOKENANDSERVERS_V2, map,
				KysdAnySDKExeUri.HttpMethod.GET,
				new KysdAnySDKExeUri.KysdAnySDKHttpConnectionCallback() {
					@Override
					public void execute(String response) {
						try {
							Log.i("kysd", "response=" + response);
							// A null response means no usable reply and reports 7. The message shown
							// depends on whether the device reports a network.
							if (response == null) {
								if (PermissionHelper
										.isNetworkAvailable(mContext)) {
									Toast.makeText(mContext, "您的网络不给力，请稍后再试",
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(mContext, "网络不给力哦",
											Toast.LENGTH_LONG).show();
								}
								mKysdAnySDKListener.onCallBack(7, getUserInfo(null));
							} else {
								TokenResult tr = JSONHelper.parseObject(
										response, TokenResult.class);
								TokenResultData trData = tr.getData();
								// The token is stored before the status is checked, so a non-1
								// status whose data carries a token still overwrites mAccessToken.
								mAccessToken = trData.getAccessToken();
								// Status 1 is the only success; only then are the account-switch
								// and session-invalid listeners registered, so they are active
								// only after a successful login.
								if (tr.getStatus() == 1) {
									mKysdAnySDKListener
											.onCallBack(3,
											getUserInfo(trData));
									setSuspendWindowChangeAccountListener();
									setSessionInvalidListener();
								} else {
									String error = tr.getMsgCode();
									Toast.makeText(mContext, error,
											Toast.LENGTH_LONG).show();
									mKysdAnySDKListener.onCallBack(
											7,
											getUserInfo(trData));
								}
							}
						} catch (Exception e) {
							// A reply that can't be read, or has no data, fails the login.
							mKysdAnySDKListener.onCallBack(7, getUserInfo(null));
						}
					}
				});
	}

	private void anySDKPay(final Context context, final String order,
			final String notifyurl, final String token,
			final String channelUserId, final String serverId,
			final String goodsId, final String goodsName,
			final String goodsPrice, final String goodsNum,
			final String goodsData, final String amount, final String roleId,
			final String roleName, final String roleGrade,
			final String roleBalance) {
		// Of the many parameters, only order, goodsName and amount reach the Baidu order, plus the
		// game id as extra info.
		Log.i("kysd", "order=" + order + "goodsName=" + goodsName
				+ "mAnySDKGameId=" + mAnySDKGameId);
		PayOrderInfo orderInfo = new PayOrderInfo();
		orderInfo.setCooperatorOrderSerial(order);
		orderInfo.setProductName(goodsName);
		// amount must be a whole number of cents: "600" becomes 600 cents, that is 6.00. A
		// non-numeric or decimal string throws NumberFormatException here, before BDGameSDK.pay is
		// called.
		long priceCent = Long.parseLong(amount);
		orderInfo.setTotalPriceCent(priceCent);
		orderInfo.setRatio(1);
		orderInfo.setExtInfo(mAnySDKGameId);

		BDGameSDK.pay(orderInfo, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					PayOrderInfo extraInfo) {
				// Codes not listed below leave this empty and send no listener callback, so the
				// toast shows empty text.
				String baiduPay = "";
				switch (resultCode) {
				// 支付成功
				case 0:
					baiduPay = "支付成功:" + resultDesc;
					mKysdAnySDKListener.onCallBack(
							18, getUserInfo(null));
					break;
				// 支付失败，具体原因见resultDesc
				case -31:
					baiduPay = "支付失败：" + resultDesc;
					mKysdAnySDKListener.onCallBack(19,
							getUserInfo(null));
					break;
				// 取消支付, 用户取消支付操作
				case -30:
					baiduPay = "取消支付";
					mKysdAnySDKListener.onCallBack(
							20, getUserInfo(null));
					break;
				// 订单已经提交
				case -32:
					baiduPay = "订单已经提交";
					mKysdAnySDKListener.onCallBack(
							23, getUserInfo(null));
					break;
				default:
					break;
				}
				Toast.makeText(mContext, baiduPay, Toast.LENGTH_LONG).show();

			}
		});
	}

	public void pay(final String token, final String channelUserId,
			final String serverId, final String goodsId,
			final String goodsName, final String goodsPrice,
			final String goodsNum, final String goodsData, final String amount,
			final String roleId, final String roleName, final String roleGrade,
			final String roleBalance) {
		// The callback reads the fields mAnySDKOrder and mNotifyurl when it runs, so it relies on
		// getOrder having filled them before it calls back.
		getOrder(mContext, token, channelUserId, serverId, goodsId, goodsName,
				goodsPrice, goodsNum, goodsData, amount, roleId, roleName,
				roleGrade, roleBalance, new KysdAnySDKUserCallback() {
					@Override
					public void callBack() {
						anySDKPay(mContext, mAnySDKOrder, mNotifyurl, token,
								channelUserId, serverId, goodsId, goodsName,
								goodsPrice, goodsNum, goodsData, amount, roleId,
								roleName, roleGrade, roleBalance);
					}
				});
	}

	public void loginOut(final String channelUserId) {
		// Nothing is destroyed until the user confirms in the dialog.
		showLoginoutView(channelUserId);
	}

	/**
	 * mContext must be an Activity, because initChannelSDK casts it. Call this before login or
	 * pay, since it creates map and exeUri.
	 */
	public void init(Context context) {
		this.mContext = context;
		uuid = KysdAnySDKUtil.getUUID();
		mChannelId = MetaDataUtil.getMetaDataValue("channelId", mContext);
		mAnySDKGameId = MetaDataUtil.getMetaDataValue("anySDKGameId", mContext);
		mGameVersion = KysdAnySDKUtil.getVersionCode(mContext);
		// The delay leaves time to call setListener after init returns, before code 1 is reported.
		handler.sendEmptyMessageDelayed(INIT, 1000);
		// The comparator gives the same ascending String.compareTo order as a plain TreeMap, so
		// keys iterate sorted.
		map = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		exeUri = new KysdAnySDKExeUri();
		getUserPhoneInfo();

		// 检测应用崩溃时是否生成log文件并将log及设备信息上传至服务器
		try {
			// Upload errors are only printed, so a failed crash upload never stops the channel SDK
			// from starting.
			CrashLogUploader.uploadCrashLog(mContext);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs last, after ids, map and exeUri are ready.
		initChannelSDK();
	}

	private void initChannelSDK() {
		mActivityAnalytics = new ActivityAnalytics((Activity) mContext);
		mActivityAdPage = new ActivityAdPage((Activity) mContext,
				new ActivityAdPage.Listener() {
					@Override
					public void onClose() {
						Toast.makeText(mContext, "继续游戏",
								Toast.LENGTH_LONG).show();
					}
				});
		BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
		// appId from the config must parse as an integer, or Integer.valueOf throws
		// NumberFormatException and the Baidu SDK is not initialised.
		bdGameSDKSetting.setAppID(Integer.valueOf(parseSDKConfigXML("appId")));
		bdGameSDKSetting.setAppKey(parseSDKConfigXML("appKey"));
		bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		bdGameSDKSetting.setOrientation(Utils.getOrientation(mContext));

		BDGameSDK.init((Activity) mContext, bdGameSDKSetting,
				new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc,
							Void extraInfo) {
						// Only code 0 counts as success. Every other code, including -10, reports
						// 2, posted so that the listener set right after init gets it.
						Runnable initFailed = new Runnable() {
							@Override
							public void run() {
								// Posted through the handler rather than called here, so it runs
								// on the handler's thread; the listener must be set by then,
								// because it is not null-checked.
								mKysdAnySDKListener.onCallBack(2, getUserInfo(null));
							}
						};
						switch (resultCode) {
						case 0:
							Log.i("kysd", "INIT_SUCCESS");
							break;
						case -10:
							handler.post(initFailed);
							break;
						default:
							handler.post(initFailed);
							break;
						}

					}
				});
	}

	public void setListener(KysdAnySDKListener listener) {
		this.mKysdAnySDKListener = listener;
	}

	public void login(String serverId) {
		// Saved for clientGetTokenAndServers, which sends it as gameServerId.
		this.mServerId = serverId;
		loginChannelSDK();
	}

	private void loginChannelSDK() {
		// Code 0 sends channelData in the form "AccessToken=<token>" to the server, -20 reports 6,
		// and any other code reports login failure 7.
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraInfo) {
				switch (resultCode) {
				case 0:
					Log.i("kysd", "uid=" + BDGameSDK.getLoginUid());
					String channelData = "AccessToken="
							+ BDGameSDK.getLoginAccessToken();
					Log.i("kysd", "channelData created");
					clientGetTokenAndServers(channelData);
					break;
				case -20:
					mKysdAnySDKListener.onCallBack(
							6, getUserInfo(null));
					break;
				default:
					mKysdAnySDKListener.onCallBack(
							7, getUserInfo(null));
					break;
				}
			}
		});
	}
	
	private void setSessionInvalidListener() {
		// Only code 0 reports 16, the same code as an account switch from the floating window;
		// other codes are ignored.
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraInfo) {
				if(resultCode == 0){//0:注销
					mKysdAnySDKListener.onCallBack(16,
							getUserInfo(null));
				}
			}
		});
	}
	
	//设置监听
	private void setSuspendWindowChangeAccountListener(){
		// Code 0 reports 16 and -21 reports 17. Any other code shows a cancel toast and sends no
		// listener callback.
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraInfo) {
				switch (resultCode) {
				case 0:
					mKysdAnySDKListener.onCallBack(
							16,
							getUserInfo(null));
					break;
				case -21:
					mKysdAnySDKListener.onCallBack(
							17,
							getUserInfo(null));
					break;
				default:
					Toast.makeText(mContext, "取消切换账号", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	private void showLoginoutView(final String channelUserId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The Baidu SDK is destroyed before the exit request and the listener's
						// code 8, so it is already released when the game handles 8.
						BDGameSDK.destroy();
						anySDKExit(mChannelId, mAnySDKGameId, mServerId,
								channelUserId);
						mKysdAnySDKListener.onCallBack(
								8, getUserInfo(null));
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling reports 9 and leaves the SDK running.
						mKysdAnySDKListener.onCallBack(
								9,
								getUserInfo(null));
					}
				});
		builder.create().show();
	}

	public void release() {
		// Destroys only the Baidu SDK; unlike onDestroy, the ad page is not told.
		BDGameSDK.destroy();
	}

	@Override
	public void onStop() {
		// Only the ad page receives onStop; the analytics object is notified only on resume and
		// pause.
		if (mActivityAdPage != null) {
			mActivityAdPage.onStop();
		}
	}

	public void realNameRegister() {
	}

	public void antiAddictionQuery(String string, String string2) {
	}

}
