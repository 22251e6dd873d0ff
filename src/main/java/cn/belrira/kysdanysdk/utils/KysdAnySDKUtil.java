/*
 * Static helpers that read identifiers, memory, CPU frequency, network and SIM data from platform
 * services or sysfs. Several of them catch refusals or read errors and return empty strings
 * instead, and none keeps state.
 */
package cn.belrira.kysdanysdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device and app facts for the server. An identifier that the platform refuses this app comes back
 * empty.
 */
public class KysdAnySDKUtil {

	/**
	 * Returns a new random value on each call, so it does not identify the device from one call to
	 * the next.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static String getVersionCode(Context context) {
		try {
			// The installed versionCode as decimal text, or empty when the package lookup fails.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getKysdBase64(String text) {
		// NO_WRAP keeps the output on one line with no trailing newline, so it fits a form field.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** imei, iesi (the subscriber id), mac and phoneType (the model). */
	public static Map<String, String> getPhoneState(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Each identifier is caught separately, so a refusal of one still lets the other be read.
		try {
			map.put("imei", tm.getDeviceId());
		} catch (SecurityException e) {
			map.put("imei", "");
		}
		try {
			map.put("iesi", tm.getSubscriberId());
		} catch (SecurityException e) {
			map.put("iesi", "");
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Stored as returned, which may be null; there is no empty-string fallback here.
		map.put("mac", wm.getConnectionInfo().getMacAddress());
		map.put("phoneType", Build.MODEL);
		return map;
	}

	/**
	 * Each call takes a fresh snapshot, so total and free memory read through two calls come from
	 * different moments.
	 */
	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	public static long getTotalMemory(Context context) {
		return getMemoryInfo(context).totalMem;
	}

	public static long getFreeMemory(Context context) {
		return getMemoryInfo(context).availMem;
	}

	public static String getMaxCpuFreq() {
		return readCpuFreq("cpuinfo_max_freq");
	}

	public static String getCurCpuFreq() {
		return readCpuFreq("scaling_cur_freq");
	}

	private static String readCpuFreq(String name) {
		try {
			// Reads cpu0 only; trim drops the trailing newline, and any IO or runtime error gives
			// an empty string.
			return new String(Files.readAllBytes(Paths.get("/sys/devices/system/cpu/cpu0/cpufreq/" + name)),
					StandardCharsets.UTF_8).trim();
		} catch (IOException | RuntimeException e) {
			return "";
		}
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSimType(Context context) {
		String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
		return name == null ? "" : name;
	}

	/** 1 WAP, 2 2G, 3 3G or newer, 4 WIFI; 0 when no network is connected. */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives 0 before any type check.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 4;
		}
		// Order matters here: WIFI is tested first, then a wap extra name wins over the subtype,
		// so a mobile link named cmwap gives 1 whatever its generation.
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return 1;
		}
		// Only the five older subtypes give 2; any other subtype, including an unknown one, counts
		// as 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		default:
			return 3;
		}
	}
}
