/*
 * asyncConnect encodes the parameters on the calling thread, runs the request on a shared cached
 * thread pool and posts the reply to the main looper. Each callback therefore runs on the main
 * thread exactly once, with null on failure.
 */
package cn.belrira.kysdanysdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests to the server on a background thread and hands the reply to the main thread.
 */
public class KysdAnySDKExeUri {

	public enum HttpMethod {
		GET, POST
	}

	public interface KysdAnySDKHttpConnectionCallback {
		/** The reply's body, or null when there is no usable reply. */
		void execute(String response);
	}

	/**
	 * Static, so every instance shares one pool, which adds threads as requests need them.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The parameters are encoded at once, so the caller may go on changing the map. */
	public void asyncConnect(final String url, Map<String, String> params, final HttpMethod method,
			final KysdAnySDKHttpConnectionCallback callback) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Pairs are joined with & in the map's iteration order; for example a=1 and b="x y"
			// give a=1&b=x+y, because URLEncoder turns a space into +.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// String.valueOf turns a null value into the text null.
			sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
		}
		final String query = sb.toString();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final String reply = connect(url, query, method);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.execute(reply);
					}
				});
			}
		});
	}

	private static String connect(String url, String query, HttpMethod method) {
		HttpURLConnection conn = null;
		try {
			// GET sends the query in the URL and POST sends it in the body.
			conn = (HttpURLConnection) new URL(method == HttpMethod.GET ? url + "?" + query : url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(query.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Any status but 200, even another 2xx, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
