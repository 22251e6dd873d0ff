/*
 * Checks app startup from the manifest: the Application is KysdAnySDKApplication, the launcher
 * intent names MainActivity, and that activity reaches the resumed state with its activity_main
 * view present.
 */
package com.mirabex.bz3g.BD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cn.belrira.kysdanysdk.KysdAnySDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsWithMainActivityShowingItsLayout() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof KysdAnySDKApplication);
		// The package manager resolves the manifest's launcher entry, so this fails if
		// MainActivity loses its launcher intent filter.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(activity.isResumed());
		assertNotNull(activity.findViewById(R.id.activity_main));
	}
}
