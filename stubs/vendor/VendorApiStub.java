// Stand-in for the SDK vendor's HTTP API (its host can't be had here), on the JDK's HTTP server.
// It answers each path that KysdAnySDKBaseUser names from the request alone, prints every request
// and keeps them. Tests start it in process; `java vendor.VendorApiStub PORT` runs it by itself.
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class VendorApiStub {
	public static class Request {
		public final String method, path;
		public final Map<String, String> params;

		Request(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = params;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final HttpServer server;
	private final AtomicLong orderNo = new AtomicLong(System.currentTimeMillis());
	// guid -> its logins as {serverId, time}
	private final Map<String, List<String[]>> logins = new LinkedHashMap<String, List<String[]>>();

	public VendorApiStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("vendor API stand-in on " + new VendorApiStub(Integer.parseInt(args[0])).url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The parameters of the latest request to this path, or null. */
	public Map<String, String> last(String path) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).path.equals(path)) {
				return requests.get(i).params;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = "POST".equals(method)
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		System.out.println("vendor stand-in: " + method + " " + path + " " + params);
		requests.add(new Request(method, path, params));
		String reply;
		switch (path) {
		case "/Loginv2/ClientLoginForGetTokenAndServers":
			reply = token(params);
			break;
		case "/Orderv2/CreateAnySdkOrder":
			reply = order(params);
			break;
		case "/LoginV2/OpenGameMobileInformation":
		case "/Exception/RecordGameException":
		case "/Loginv2/Logout":
			reply = "{\"status\":1,\"msgCode\":\"ok\"}";
			break;
		default:
			reply = null;
		}
		byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String token(Map<String, String> params) {
		String channelData;
		try {
			channelData = new String(Base64.getDecoder().decode(params.getOrDefault("channelData", "")),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			channelData = "";
		}
		String serverId = params.getOrDefault("gameServerId", "");
		if (!channelData.startsWith("AccessToken=") || channelData.length() == "AccessToken=".length()) {
			return refuse("channelData has no AccessToken");
		}
		if (serverId.isEmpty()) {
			return refuse("gameServerId is empty");
		}
		String[] login = { serverId, String.valueOf(System.currentTimeMillis()) };
		List<String[]> history;
		synchronized (logins) {
			history = logins.computeIfAbsent(params.getOrDefault("guid", ""), k -> new ArrayList<String[]>());
			history.add(login);
		}
		String[] previous = history.size() > 1 ? history.get(history.size() - 2) : login;
		LinkedHashSet<String> servers = new LinkedHashSet<String>();
		for (String[] each : history) {
			servers.add(each[0]);
		}
		return "{\"status\":1,\"msgCode\":\"ok\",\"data\":{\"accessToken\":" + quote(UUID.randomUUID().toString())
				+ ",\"channelData\":" + quote(channelData) + ",\"userLastServer\":" + quote(previous[0])
				+ ",\"userLastTime\":" + quote(previous[1]) + ",\"userServers\":" + quote(String.join(",", servers)) + "}}";
	}

	private String order(Map<String, String> params) {
		long amount;
		try {
			amount = Long.parseLong(params.getOrDefault("amount", ""));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return refuse("amount is not a positive whole number");
		}
		if (params.getOrDefault("productId", "").isEmpty()) {
			return refuse("productId is empty");
		}
		return "{\"status\":1,\"msgCode\":\"ok\",\"anySdkorderNo\":" + quote("AO" + orderNo.incrementAndGet())
				+ ",\"channelData\":" + quote("notifyurl=" + url() + "/Orderv2/Notify") + "}";
	}

	private static String refuse(String msgCode) {
		return "{\"status\":0,\"msgCode\":" + quote(msgCode) + ",\"data\":{}}";
	}

	private static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
