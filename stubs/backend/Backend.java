/*
 * Stand-in for the app's PHP backend (api.example and pharmacy-profile.example), which can't be had here:
 * a JDK HTTP server on a free loopback port that keeps its users in memory and answers login.php,
 * usersignup.php, getprofile.php, updateprofile.php and forgotpassword.php from what was sent and stored.
 * The app reaches it through the JVM's proxy settings (useAsProxy); it routes by the request's file name.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Backend {
	static final String[] PROFILE = {"name", "age", "gender", "mch", "currentmedication",
			"complimentarysupplements", "phone", "address", "medicarenumber", "pharmacydetails"};
	public final List<Map<String, String>> users = new ArrayList<>(); // user_id is the index + 1
	public int requests;
	final HttpServer server;

	public Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		requests++;
		String form = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath();
		byte[] body = new JSONObject(answer(path.substring(path.lastIndexOf('/') + 1), params)).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	Map<String, Object> answer(String file, Map<String, String> params) {
		Map<String, String> user = find("email", params.get("email"));
		if (file.equals("usersignup.php")) {
			if (user != null)
				return reply("false", "This email is already registered");
			params.put("user_id", String.valueOf(users.size() + 1));
			users.add(params);
			return reply("true", "Registration successful");
		}
		if (file.equals("login.php")) {
			if (user == null || !user.get("password").equals(params.get("password")))
				return reply("false", "Wrong email or password");
			return reply("true", "Welcome", "user_id", user.get("user_id"));
		}
		if (file.equals("forgotpassword.php")) {
			if (user == null)
				return reply("false", "No account with this email");
			return reply("true", "Your password has been sent to " + user.get("email"));
		}
		user = find("user_id", params.get("userid"));
		if (user == null)
			return reply("false", "Unknown user");
		if (file.equals("getprofile.php")) {
			Map<String, String> profile = new HashMap<>(user);
			profile.remove("password");
			profile.put("user_name", user.get("name"));
			profile.put("contactmethod", "");
			return reply("true", "Profile", "data", List.of(profile));
		}
		if (file.equals("updateprofile.php")) {
			for (String key : PROFILE)
				user.put(key, params.get(key));
			return reply("true", "Profile updated");
		}
		return reply("false", "Unknown request " + file);
	}

	static Map<String, Object> reply(String success, String msg, Object... more) {
		Map<String, Object> reply = new HashMap<>(Map.of("success", success, "msg", msg));
		for (int i = 0; i < more.length; i += 2)
			reply.put((String) more[i], more[i + 1]);
		return reply;
	}

	Map<String, String> find(String key, String value) {
		return users.stream().filter(u -> u.get(key).equals(value)).findFirst().orElse(null);
	}
}
