/*
 * Reads crash.log whole as UTF-8, wraps it in JSON with the channel, game, guid, device model and
 * system version, and posts it as a single form field. The file is deleted in the reply callback,
 * on the main thread, so a failed send leaves it for the next call.
 */
package cn.belrira.kysdanysdk.utils;

import android.content.Context;
import android.os.Build;

import cn.belrira.kysdanysdk.KysdAnySDKBaseUser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the crash log that an earlier run left in the app's files folder, then deletes it.
 */
public class CrashLogUploader {

	public static void uploadCrashLog(Context context) throws IOException, JSONException {
		final File log = new File(context.getFilesDir(), "crash.log");
		if (!log.exists()) {
			return;
		}
		JSONObject info = new JSONObject();
		info.put("log", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
		info.put("channelId", KysdAnySDKBaseUser.mChannelId);
		info.put("gameId", KysdAnySDKBaseUser.mAnySDKGameId);
		info.put("guid", KysdAnySDKBaseUser.uuid);
		info.put("model", Build.MODEL);
		info.put("sysVersion", Build.VERSION.RELEASE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("exceptionInfo", info.toString());
		KysdAnySDKBaseUser.exeUri.asyncConnect(KysdAnySDKBaseUser.KYSD_ANYSDK_UPLOADER_EXCEPTION_EINFO, params,
				KysdAnySDKExeUri.HttpMethod.POST, new KysdAnySDKExeUri.KysdAnySDKHttpConnectionCallback() {
					@Override
					public void execute(String response) {
						// connect gives null for any non-200 status or IO error, so only a
						// received body deletes the log.
						if (response != null) {
							log.delete();
						}
					}
				});
	}
}
