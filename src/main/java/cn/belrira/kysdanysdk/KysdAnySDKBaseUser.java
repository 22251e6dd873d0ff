/*
 * Base activity whose shared static state drives the SDK's requests: the context, the HTTP
 * executor, the channel, game and server ids, the order number and the notify URL. Requests build
 * a key-sorted parameter map, sign it with an MD5 of its lowercased "key=value&" string and send
 * it asynchronously through exeUri. Order creation converts the amount, then on success stores the
 * order number and notify URL before invoking the pay callback. Failures reach mKysdAnySDKListener
 * as code 19 or 21. mContext and exeUri must be assigned before any request method runs.
 */
package cn.belrira.kysdanysdk;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.widget.Toast;

import cn.belrira.kysdanysdk.domain.Order;
import cn.belrira.kysdanysdk.domain.PhoneState;
import cn.belrira.kysdanysdk.domain.TokenResultData;
import cn.belrira.kysdanysdk.domain.UserInfo;
import cn.belrira.kysdanysdk.sdkinterface.KysdAnySDKListener;
import cn.belrira.kysdanysdk.utils.JSONHelper;
import cn.belrira.kysdanysdk.utils.KysdAnySDKExeUri;
import cn.belrira.kysdanysdk.utils.KysdAnySDKUtil;
import cn.belrira.kysdanysdk.utils.MD5Helper;
import cn.belrira.kysdanysdk.utils.PermissionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KysdAnySDKBaseUser extends Activity
{						
	/**
	 * Static and shared. getAllPhoneState, parseSDKConfigXML and getUserPhoneInfo read it, so it
	 * must be set before they run.
	 */
	public static Context mContext;
	/**
	 * Receives a status code plus a UserInfo. getOrder sends 19 for a failed or rejected order and
	 * 21 when no network is available.
	 */
	public KysdAnySDKListener mKysdAnySDKListener;//在此分发数据信息
	
	/**
	 * Executor for every request method; it must be assigned before any of them is called.
	 */
	public static KysdAnySDKExeUri exeUri;
	/**
	 * Shared parameter map. anySDKExit and getOrder each replace it with a new sorted map, while
	 * getUserPhoneInfo only adds to whatever map it currently holds.
	 */
	public static Map<String,String>map;
	
	public static String mServerId;//游戏服务区ID
	
	public static String mChannelId;//应用对应的渠道ID
	public static String mAnySDKGameId;//每一个渠道对应一个AnySDKID
	public static String mAccessToken;
	/**
	 * Set by getOrder from a successful order response.
	 */
	public static String mAnySDKOrder;
	public static String mGameVersion;//游戏版本号
	
	/**
	 * Taken from the notifyurl entry of the order's channelData, when that data is present.
	 */
	public static String mNotifyurl;
	
	public static String KYSD_ANYSDK_EXIT_V2="http://api.sdkvendor.example/Loginv2/Logout";
	public static String KYSD_ANYSDK_CLIENGETTOKENANDSERVERS_V2="https://api.sdkvendor.example/Loginv2/ClientLoginForGetTokenAndServers";
	public static String KYSD_ANYSDK_GETORDER_V2="http://api.sdkvendor.example/Orderv2/CreateAnySdkOrder";
	public static String KYSD_ANYSDK_GET_USER_PHONEINFO="http://api.sdkvendor.example/LoginV2/OpenGameMobileInformation";
	public static String KYSD_ANYSDK_UPLOADER_EXCEPTION_EINFO="http://api.sdkvendor.example/Exception/RecordGameException";
	
	
	/**
	 * Sent as guid in each request; it stays an empty string until something assigns it.
	 */
	public static String uuid="";
	
	/**
	 * 用于登录和充值请求的签名参数数据
	 *@param map
	 *@param keyName 密钥参数名
	 *@param secretKey 加密密钥值
	 *@return String
	 */
	public static String getMD5SignData(Map<String,String>map,String keyName,String secretKey)
	{
		// The secret is inserted only so the hash covers it, and it is removed before returning so
		// it is not sent. Any existing value under keyName is overwritten and then lost.
		map.put(keyName, secretKey);
		StringBuilder sb=new StringBuilder();
		//根据字段名排序后的值
		for (String key : map.keySet()) 
		{
			// With a TreeMap the keys come out in ascending order, so the string is deterministic:
			// {amount=6, gameId=g1} plus key k gives "amount=6&gameId=g1&key=k".
			sb.append(key+"="+map.get(key)+"&");
		}
		// Drops the trailing '&'. The map can never be empty here because keyName was just added.
		sb.deleteCharAt(sb.length()-1);
		
		// The whole string, values included, is lowercased before hashing, so the receiving side
		// must lowercase the same way to match.
		String result=MD5Helper.getMD5(sb.toString().toLowerCase()).trim();
		
		map.remove(keyName);
		
		return result;
	}
	
	public interface KysdAnySDKUserCallback
	{
		void callBack();
	}
	
	
	//退出
	public void anySDKExit(String channelId,String gameId,String serverId,String userId)
	{
		// The comparator gives plain String ordering, the same as a TreeMap's default.
		map=new TreeMap<String, String>(new Comparator<String>() 
		{
			@Override
			public int compare(String o1, String o2) 
			{
				return o1.compareTo(o2);
			}
		});
		
		map.put("channelId", channelId);
		map.put("gameId", gameId);
		map.put("serverId", serverId);
		map.put("userId", userId);
		map.put("guid", uuid);
		
		// The response is ignored, so the logout request is fire-and-forget.
		exeUri.asyncConnect(KYSD_ANYSDK_EXIT_V2, map, KysdAnySDKExeUri.HttpMethod.GET, new KysdAnySDKExeUri.KysdAnySDKHttpConnectionCallback() 
		{
			@Override
			public void execute(String response) 
			{
		
			}
		});
		
	}
	
	
	/**
	 * 分换算成元（取整）
	 *@param handling_valuation
	 *@return String
	 */
	public String conversionValuation(final String handling_valuation)
	{
		// Converts cents to whole yuan by truncation: "650" gives 6.5 and then "6", and "99" gives
		// "0". Non-numeric input throws NumberFormatException.
		double number=Double.valueOf(handling_valuation)/100;
		return String.valueOf((int)number);
	}
	
	/**
	 * 
	 * 功能说明：获取手机 imei,iesi,mac,机型,内存,屏幕宽高,CPU频率,系统版本等一系列信息
	 * 返回参数类型：PhoneState
	 *
	 */
	public PhoneState getAllPhoneState() 
	{
		PhoneState phoneState = new PhoneState();
		// This local map shadows the static field of the same name.
		Map<String, String> map = KysdAnySDKUtil.getPhoneState(mContext);
		phoneState.setImei(map.get("imei"));
		phoneState.setIesi(map.get("iesi"));
		phoneState.setMac(map.get("mac"));
		phoneState.setPhoneType(map.get("phoneType"));
		// Stores human-readable size strings, not raw byte counts.
		phoneState.setRam_max(Formatter.formatFileSize(mContext,KysdAnySDKUtil.getTotalMemory(mContext)));
		phoneState.setRam_avaliable(Formatter.formatFileSize(mContext,KysdAnySDKUtil.getFreeMemory(mContext)));

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		phoneState.setScreenWidth(screenWidth);
		phoneState.setScreenHight(screenHeight);
		phoneState.setCpu_max(KysdAnySDKUtil.getMaxCpuFreq());
		phoneState.setCpu_avaliable(KysdAnySDKUtil.getCurCpuFreq());
		
		phoneState.setSysVersion(KysdAnySDKUtil.getSystemVersion());

		return phoneState;
	}
	
	
	/**
	 * 获取请求SDK充值订单信息
	 *@param receipt
	 *@param accountId 用户Id
	 *@param serverId 区服ID
	 *@param productId 产品ID
	 *@param productName 产品名称
	 *@param productDesc
	 *@param productNum 产品数量
	 *@param productData 产品数据
	 *@param valuation 充值金额
	 *@param characterId 角色ID
	 *@param characterName 角色名称
	 *@param characterLevel 角色等级
	 *@param extension_information 扩展信息
	 *@param payCallback SDK充值回调
	 *@return void
	 */
	protected void getOrder(final Context context, final String receipt, final String accountId, final String serverId,
			final String productId, final String productName, final String productDesc, final String productNum, final String productData,
			final String valuation, final String characterId, final String characterName, final String characterLevel,
			final String extension_information, final KysdAnySDKUserCallback payCallback) 
	{
		map=new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {

				return o1.compareTo(o2);
			}
		});
		
		map.put("channelId",  mChannelId);
		map.put("gameId", mAnySDKGameId);
		map.put("serverId", serverId);
		// The amount sent is in whole yuan, so any fractional part of the cents value is dropped.
		String actual_amount = conversionValuation(valuation);
		map.put("amount",actual_amount);
		map.put("productId", productId);
		map.put("roleId", characterId);
		map.put("productName", productName);
		map.put("productNum",productNum);
		map.put("productData",productData);
		map.put("guid", uuid);
		map.put("channelUserId", accountId);
		
		//签名计算
		String md5Data=getMD5SignData(map, "key", "YOUR_ORDER_SIGN_KEY");
		// sign is added only after hashing, so it is not part of its own signature.
		map.put("sign",md5Data);
		
		exeUri.asyncConnect(KYSD_ANYSDK_GETORDER_V2, map, KysdAnySDKExeUri.HttpMethod.GET, new KysdAnySDKExeUri.KysdAnySDKHttpConnectionCallback()
		{
			@Override
			public void execute(String response) 
			{
				try {
					
					// A null response counts as a failed request. The network check then picks
					// code 19 with a retry toast, or 21 with a check-network toast.
					if(null==response)
					{
						if(PermissionHelper.isNetworkAvailable(context))
						{
							mKysdAnySDKListener.onCallBack(19, getUserInfo(null));
							
							Toast.makeText(context, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
						}else
						{
							Toast.makeText(context, "请检查网络是否可用", Toast.LENGTH_LONG).show();
							mKysdAnySDKListener.onCallBack(21, getUserInfo(null));
						}
						return;
					}
					
					Order order=JSONHelper.parseObject(response, Order.class);
					// Only status 1 means success. Any other status reports 19, and payCallback is
					// not called.
					if(order.getStatus()==1)
					{
						mAnySDKOrder=order.getAnySdkorderNo();
						String channelData=order.getChannelData();
						
						if(null!=channelData)
						{
							// This local map shadows the static map that holds the request
							// parameters.
							Map<String,String>map=spliteString(channelData);
							mNotifyurl=map.get("notifyurl");
						}
						// Runs only after mAnySDKOrder, and mNotifyurl if present, have been
						// updated, so the payment step can read them.
						payCallback.callBack();
					}else{
						mKysdAnySDKListener.onCallBack(19, getUserInfo(null));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mKysdAnySDKListener.onCallBack(19, getUserInfo(null));
				}
				
			}
		});
	}//---getOrder:end
	
	
	/**
	 * A null argument yields an empty UserInfo with default fields; the failure callbacks use this
	 * form.
	 */
	public UserInfo getUserInfo(TokenResultData tokenResultData)
	{
		UserInfo userInfo=new UserInfo();
		
		if(null!=tokenResultData)
		{
			userInfo.accessToken=tokenResultData.getAccessToken();
			userInfo.channelData=tokenResultData.getChannelData();
			userInfo.userLastServer=tokenResultData.getUserLastServer();
			userInfo.userServers=tokenResultData.getUserServers();
			userInfo.userLastTime=tokenResultData.getUserLastTime();
			userInfo.channelld=mChannelId;
			userInfo.gameId=mAnySDKGameId;
			userInfo.serverId=mServerId;
		}
		return userInfo;
	}
	
	public void getUserPhoneInfo()
	{
		// Adds onto the static map left by the previous anySDKExit or getOrder call, so those
		// earlier entries are also signed and sent.
		map.put("channelId", mChannelId);
		map.put("gameId", mAnySDKGameId);
		map.put("guid",uuid);
		//签名计算
		String md5Data=getMD5SignData(map, "sign_key", "YOUR_PHONEINFO_SIGN_KEY");
		// The signature is computed before networkOperator, networkingWay, gameVersion,
		// deviceInformation, extra1 and extra2 are added, so none of those are covered by it.
		map.put("sign",md5Data);
		map.put("networkOperator",KysdAnySDKUtil.getKysdBase64(KysdAnySDKUtil.getSimType(mContext)));
		//联网方式
		String networkingWay="3G";
		// Codes 1 to 4 are mapped; any other value keeps the "3G" default.
		int nwType=KysdAnySDKUtil.getNetWorkType(mContext);
		if(nwType==1)
		{
			networkingWay="WAP";
		}else if(nwType==2)
		{
			networkingWay="2G";
		}
		else if(nwType==3)
		{
			networkingWay="3G";
		}
		else if(nwType==4)
		{
			networkingWay="WIFI";
		}
		
		map.put("networkingWay",networkingWay);
		map.put("gameVersion",mGameVersion);
		
		//手机信息JSON，json编码再进行byte64加密处理
		String phoneInformation=JSONHelper.toJSON(getAllPhoneState());
		//phoneInformation构造
		phoneInformation=KysdAnySDKUtil.getKysdBase64(phoneInformation);
		map.put("deviceInformation",phoneInformation);
		
		map.put("extra1", "");
		map.put("extra2", "");
		
		// Sent as POST, and the response is ignored.
		exeUri.asyncConnect(KYSD_ANYSDK_GET_USER_PHONEINFO, map, KysdAnySDKExeUri.HttpMethod.POST, new KysdAnySDKExeUri.KysdAnySDKHttpConnectionCallback()
		{
			@Override
			public void execute(String response) 
			{
			}

		});
	}
	
	/**
	 * 解析SDK-XML
	 *@param sTag
	 *@return String
	 */
	public String parseSDKConfigXML(String sTag)
	{
		// Returns the text of the last start tag in the assets file that matches sTag, ignoring
		// case. It returns "" when nothing matches or a parse or IO error occurs.
		String result="";
		try {
			XmlPullParser xmlParser=Xml.newPullParser();
			InputStream input=mContext.getAssets().open("KysdAnySDKConfig.xml");
			xmlParser.setInput(input, "utf-8");
			int event=xmlParser.getEventType();
			
			while(event!=XmlPullParser.END_DOCUMENT)
			{
				String nodeName=xmlParser.getName();
				switch(event)
				{
					case XmlPullParser.START_TAG:
						// nextText moves the parser to the matching end tag, and the loop then
						// continues with next().
						if(sTag.equalsIgnoreCase(nodeName))
							result=xmlParser.nextText();
						break;
				}
				event=xmlParser.next();
			}
			// Reached only on the success path; an exception skips the close.
			input.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public Map<String, String> spliteString(String callbackinfo) 
	{
		Map<String, String> map = new TreeMap<String, String>();

		if (callbackinfo != null) 
		{
			// Expects "a=1|b=2". Each entry must contain '=', otherwise value[1] throws
			// ArrayIndexOutOfBoundsException. A later duplicate key replaces an earlier one.
			String[] strArray = callbackinfo.split("\\|");
			for (String kv : strArray) 
			{
				// Only the text between the first and second '=' becomes the value, so "u=h?x=1"
				// stores "h?x".
				String[] value = kv.split("=");
				map.put(value[0], value[1]);
			}
			return map;
		} 
		else
			return map;
	}
}
