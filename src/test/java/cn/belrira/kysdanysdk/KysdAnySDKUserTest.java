/*
 * Drives KysdAnySDKUser through GameHost against a local vendor server and the BDGameSDK test
 * class. It checks each listener code, the form fields the server receives, the sign, toasts and
 * dialogs. GameHost resets the SDK instance and URL fields before each test, so a test that
 * repoints a URL affects only itself.
 */
package cn.belrira.kysdanysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;

import cn.belrira.kysdanysdk.domain.UserInfo;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KysdAnySDKUserTest extends GameHost {
	private static final String TOKEN_PATH = "/Loginv2/ClientLoginForGetTokenAndServers";

	/**
	 * Reverses standard Base64 as found in channelData and deviceInformation, using the JVM's
	 * decoder rather than Android's.
	 */
	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	/**
	 * Only the ninth argument, the amount, varies. The test below expects the sixth argument, 6,
	 * as the order's amount and 600 as the channel price in cents.
	 */
	private void pay(String amount) {
		user.pay("token", "u1", "s1", "gem60", "60 gems", "6", "1", "data", amount, "r1", "Hero", "10", "0");
	}

	@Test
	public void initReportsOneAndSendsDeviceInformationAndCrashLog() throws Exception {
		File crashLog = new File(activity.getFilesDir(), "crash.log");
		// Written before init, so init finds a log from an earlier run to upload.
		Files.write(crashLog.toPath(), "java.lang.IllegalStateException: boss".getBytes(StandardCharsets.UTF_8));
		initWithListener();
		Map<String, String> device = awaitRequest("/LoginV2/OpenGameMobileInformation");
		assertEquals("12", device.get("channelId"));
		assertEquals("1001", device.get("gameId"));
		// The field is Base64 of JSON keyed by PhoneState's field names.
		JSONObject phone = new JSONObject(decode(device.get("deviceInformation")));
		assertEquals(Build.MODEL, phone.getString("phoneType"));
		assertEquals(Build.VERSION.RELEASE, phone.getString("sysVersion"));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, phone.getInt("screenWidth"));
		JSONObject crash = new JSONObject(awaitRequest("/Exception/RecordGameException").get("exceptionInfo"));
		assertEquals("java.lang.IllegalStateException: boss", crash.getString("log"));
		assertEquals("12", crash.getString("channelId"));
		// Deletion happens in a main-thread callback, so the test waits while await idles the
		// looper.
		await(() -> !crashLog.exists());
	}

	@Test
	public void initWithoutListenerShowsToast() {
		user.init(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("初始化完成后，请立即设置监听！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginReportsThreeWithTheServersAnswer() throws Exception {
		initWithListener();
		user.login("s1");
		awaitCode(3);
		Map<String, String> request = vendor.last(TOKEN_PATH);
		// channelData is Base64 of AccessToken= followed by the channel's token.
		assertEquals("AccessToken=" + BDGameSDK.getLoginAccessToken(), decode(request.get("channelData")));
		assertEquals("s1", request.get("gameServerId"));
		// The server signs what it received, with channelData decoded and without the sign.
		Map<String, String> signed = new TreeMap<String, String>(request);
		signed.put("channelData", decode(signed.remove("channelData")));
		signed.remove("sign");
		assertEquals(KysdAnySDKBaseUser.getMD5SignData(signed, "sign_key", "ANYSDK_CLIENT_GET_TOKEN_SERVERS"), request.get("sign"));
		// A second login sees the first one: last server s1 and server list s1,s2.
		user.login("s2");
		UserInfo info = awaitCode(3);
		assertEquals(KysdAnySDKBaseUser.mAccessToken, info.accessToken);
		assertTrue(info.accessToken.length() > 0);
		assertEquals("s1", info.userLastServer);
		// userLastTime parses as epoch milliseconds no later than now.
		assertTrue(Long.parseLong(info.userLastTime) <= System.currentTimeMillis());
		assertEquals("s1,s2", info.userServers);
		assertEquals("s2", info.serverId);
		assertEquals("12", info.channelld);
		assertEquals("1001", info.gameId);
	}

	@Test
	public void loginRefusedUnansweredOrWithoutDataGivesSevenAndCancelledGivesSix() throws Exception {
		initWithListener();
		// An empty server id is refused with code 7 and a toast.
		user.login("");
		awaitCode(7);
		assertEquals("gameServerId is empty", ShadowToast.getTextOfLatestToast());
		// Applies to the next channel login only, and -20 there gives 6.
		BDGameSDK.setNextLoginResult(-20);
		user.login("s1");
		awaitCode(6);
		// A path that answers without token data still gives 7.
		KysdAnySDKBaseUser.KYSD_ANYSDK_CLIENGETTOKENANDSERVERS_V2 = vendor.url() + "/Loginv2/Logout";
		user.login("s1");
		awaitCode(7);
		KysdAnySDKBaseUser.KYSD_ANYSDK_CLIENGETTOKENANDSERVERS_V2 = vendor.url() + "/none";
		user.login("s1");
		awaitCode(7);
	}

	@Test
	public void sdkWindowSwitchesAccountAndEndsSession() throws Exception {
		initWithListener();
		user.login("s1");
		awaitCode(3);
		// BDGameSDK keeps the listeners set after login, so the test acts as the user of the SDK's
		// window: a completed switch gives 16, a cancelled switch 17 and an ended session 16.
		BDGameSDK.getChangeAccountListener().onResponse(0, "switched", null);
		awaitCode(16);
		BDGameSDK.getChangeAccountListener().onResponse(-21, "switch cancelled", null);
		awaitCode(17);
		BDGameSDK.getSessionInvalidListener().onResponse(0, "session ended", null);
		awaitCode(16);
	}

	@Test
	public void loginOutConfirmedGivesEightAndCancelledGivesNine() throws Exception {
		initWithListener();
		user.login("s1");
		awaitCode(3);
		user.loginOut("u1");
		// Confirms the latest dialog; afterwards the channel uid is cleared and a Logout request
		// carries the userId.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitCode(8);
		assertNull(BDGameSDK.getLoginUid());
		assertEquals("u1", awaitRequest("/Loginv2/Logout").get("userId"));
		user.loginOut("u1");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitCode(9);
	}

	@Test
	public void signIsMd5OfSortedLowercasedPairsWithTheSecret() {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("b", "Two");
		map.put("a", "1");
		// The expected digest is fixed for a=1, b=Two, sign key "key" and secret "Secret"; any
		// change to ordering, case or secret handling changes it.
		assertEquals("240335dd33e58b37f81f164b47e2e792", KysdAnySDKBaseUser.getMD5SignData(map, "key", "Secret"));
		// Signing must not add the sign key to the caller's map.
		assertFalse(map.containsKey("key"));
	}

	@Test
	public void payLeftUnpaidGivesNineteen() throws Exception {
		initWithListener();
		pay("600");
		// BDGameSDK answers -31 by default, which gives 19 and a failure toast.
		awaitCode(19);
		Map<String, String> order = vendor.last("/Orderv2/CreateAnySdkOrder");
		assertEquals("6", order.get("amount"));
		assertEquals("gem60", order.get("productId"));
		assertEquals("60 gems", order.get("productName"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败："));
		PayOrderInfo channelOrder = BDGameSDK.getLastPayOrder();
		// The SDK's order number starts with AO and is passed on as the channel's cooperator order
		// serial.
		assertTrue(KysdAnySDKBaseUser.mAnySDKOrder.startsWith("AO"));
		assertEquals(KysdAnySDKBaseUser.mAnySDKOrder, channelOrder.getCooperatorOrderSerial());
		assertEquals(600, channelOrder.getTotalPriceCent());
	}

	@Test
	public void payAnswersSetByTheChannelGiveTheirCodes() throws Exception {
		initWithListener();
		// Each pair is a channel pay answer and its expected code; each answer lasts for one pay,
		// after which BDGameSDK falls back to -31.
		int[][] answers = { { 0, 18 }, { -30, 20 }, { -32, 23 } };
		for (int[] answer : answers) {
			BDGameSDK.setNextPayResult(answer[0]);
			pay("600");
			awaitCode(answer[1]);
		}
	}

	@Test
	public void orderRefusedOrUnansweredGivesNineteen() throws Exception {
		initWithListener();
		// An amount of 0 gives 19 with no toast at all.
		pay("0");
		awaitCode(19);
		assertEquals(0, ShadowToast.shownToastCount());
		int closedPort;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so the order request fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		KysdAnySDKBaseUser.KYSD_ANYSDK_GETORDER_V2 = "http://127.0.0.1:" + closedPort + "/Orderv2/CreateAnySdkOrder";
		pay("600");
		awaitCode(19);
		assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleReachesTheAdPageOnlyAfterInit() throws Exception {
		user.onResume();
		user.onPause();
		user.onResume();
		user.onStop();
		assertNull(ShadowToast.getTextOfLatestToast());
		initWithListener();
		// ActivityAdPage closes on a resume that follows a pause, so the checked toast appears
		// only once init has made the lifecycle calls reach it.
		user.onPause();
		user.onResume();
		assertEquals("继续游戏", ShadowToast.getTextOfLatestToast());
	}
}
