/*
 * Maps the current screen orientation to the BDGameSDKSetting value that the channel SDK takes.
 */
package cn.belrira.kysdanysdk.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.baidu.gamesdk.BDGameSDKSetting;

public class Utils {

	/** The channel SDK's orientation for the current configuration. */
	public static BDGameSDKSetting.Orientation getOrientation(Context context) {
		// Only landscape gives LANDSCAPE; portrait and undefined both give PORTRAIT.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT;
	}
}
