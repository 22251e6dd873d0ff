/*
 * Runs one session in order: init, login, pay, pause and resume, confirmed logout and destroy,
 * waiting for each listener code along the way. It then prints the toasts and every request the
 * vendor server recorded.
 */
package cn.belrira.kysdanysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorApiStub;

/**
 * The example: a game's session through every job. Run it with `mvn -B test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample extends GameHost {

	@Test
	public void play() throws Exception {
		initWithListener();
		user.login("1");
		awaitCode(3);
		String uid = BDGameSDK.getLoginUid();
		// BDGameSDK answers unpaid by default, so this pay ends with 19.
		user.pay(KysdAnySDKBaseUser.mAccessToken, uid, "1", "gem60", "60 gems", "6", "1", "", "600", "role1", "Hero",
				"10", "0");
		awaitCode(19);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		user.onPause();
		user.onResume();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		user.loginOut(uid);
		// loginOut opens a dialog; pressing its positive button confirms the logout and gives 8.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitCode(8);
		await(() -> vendor.last("/Loginv2/Logout") != null);
		user.onDestroy();
		// Runs the main-thread work queued by onDestroy before the requests are printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("The vendor stand-in received:");
		for (VendorApiStub.Request request : vendor.requests) {
			System.out.println("  " + request.method + " " + request.path + " " + request.params);
		}
	}
}
