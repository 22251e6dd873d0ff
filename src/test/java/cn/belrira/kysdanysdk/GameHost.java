package cn.belrira.kysdanysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.belrira.kysdanysdk.domain.UserInfo;
import cn.belrira.kysdanysdk.sdkinterface.KysdAnySDKListener;
import cn.belrira.kysdanysdk.utils.JSONHelper;

import com.mirabex.bz3g.BD.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import vendor.VendorApiStub;

/**
 * Plays the game's part: starts the vendor stand-in, points the SDK's URL fields at it, starts
 * MainActivity as Android does and keeps the codes that the game's listener gets.
 */
public abstract class GameHost {
	protected VendorApiStub vendor;
	protected MainActivity activity;
	protected KysdAnySDKUser user;
	protected final List<Integer> codes = new ArrayList<Integer>();
	protected final List<UserInfo> infos = new ArrayList<UserInfo>();
	protected final KysdAnySDKListener listener = new KysdAnySDKListener() {
		@Override
		public void onCallBack(int code, UserInfo userInfo) {
			System.out.println("game got code " + code + " " + JSONHelper.toJSON(userInfo));
			codes.add(code);
			infos.add(userInfo);
		}
	};

	@Before
	public void startGame() throws Exception {
		vendor = new VendorApiStub(0);
		String base = vendor.url();
		KysdAnySDKBaseUser.KYSD_ANYSDK_EXIT_V2 = base + "/Loginv2/Logout";
		KysdAnySDKBaseUser.KYSD_ANYSDK_CLIENGETTOKENANDSERVERS_V2 = base + "/Loginv2/ClientLoginForGetTokenAndServers";
		KysdAnySDKBaseUser.KYSD_ANYSDK_GETORDER_V2 = base + "/Orderv2/CreateAnySdkOrder";
		KysdAnySDKBaseUser.KYSD_ANYSDK_GET_USER_PHONEINFO = base + "/LoginV2/OpenGameMobileInformation";
		KysdAnySDKBaseUser.KYSD_ANYSDK_UPLOADER_EXCEPTION_EINFO = base + "/Exception/RecordGameException";
		// A new game process starts with no SDK instance.
		Field instance = KysdAnySDKUser.class.getDeclaredField("anySDKUser");
		instance.setAccessible(true);
		instance.set(null, null);
		user = KysdAnySDKUser.getInstance();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stopVendor() {
		vendor.stop();
	}

	protected void initWithListener() throws InterruptedException {
		user.init(activity);
		user.setListener(listener);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		awaitCode(1);
	}

	/** Runs the main looper until done holds, for five seconds at most. */
	protected void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the code and returns its UserInfo; the codes seen so far are then cleared. */
	protected UserInfo awaitCode(int code) throws InterruptedException {
		await(() -> codes.contains(code));
		UserInfo userInfo = infos.get(codes.lastIndexOf(code));
		codes.clear();
		infos.clear();
		return userInfo;
	}

	protected Map<String, String> awaitRequest(String path) throws InterruptedException {
		await(() -> vendor.last(path) != null);
		return vendor.last(path);
	}
}
