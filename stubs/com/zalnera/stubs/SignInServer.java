/*
 * Answers the sign-in and account requests sent to its two hosts from in-memory tables: each
 * registered user's password and score, the codes sent to phones, login tokens and captcha guids
 * that a password change removes on use. Login replies are DESede-encrypted with KEY and
 * Base64-encoded, and the other calls return plain JSON carrying an errorCode. A call past the
 * login, code, register, name-check and guid paths whose token is missing or maps to another user
 * gets errorCode 12 and an SNRetCode header.
 */
package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the sign-in service: the passport API and the user-growth API hosts the account code
 * names (http and https, on the StubServers harness). It holds its own table of users, the codes it
 * "sent" to phones, tokens and captcha guids, and answers each request from it in JSON. Login answers
 * come DESede-encrypted with the service's KEY, Base64 (what ThreeDESForLogin decodes); a request with
 * a bad token gets the SNRetCode header of the token error.
 */
public class SignInServer {

	/** The service's response key, shared with the ThreeDESForLogin stand-in. */
	public static final byte[] KEY = "sign-in stand-in 3DESkey".getBytes();

	private static final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> guids = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static synchronized void start() throws Exception {
		StubServers.register(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					StubServers.send(exchange, 500, "text/plain", e.toString());
				}
			}
		}, "api.passport.video.example", "api.usergrowth.video.example");
	}

	/** The last code the service sent to this phone (what the phone would show). */
	public static String sentCode(String phone) {
		return codes.get(phone);
	}

	private static void answer(HttpExchange exchange) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		if (!path.matches(".*/(login/ex_login|phonecode/send|android/checkcode|register/(phone|username)_simple"
				+ "|query/(loginname_exist|usermessage|accountinfo)|checkcode/guid|update/(userprofile|headpic|password))\\.do"
				+ "|/getUserBilling")) {
			StubServers.send(exchange, 404, "text/plain", "no such service " + path);
			return;
		}
		String name = q.containsKey("username") ? q.get("username") : q.get("phone");
		Map<String, String> user = name == null ? null : users.get(name);
		JSONObject json = new JSONObject().put("errorCode", "0");
		JSONObject result = new JSONObject();
		if (path.endsWith("/login/ex_login.do")) {
			if (user == null || !user.get("password").equals(q.get("password"))) {
				json.put("errorCode", "18").put("message", "wrong user name or password");
			} else {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, name);
				user.put("score", String.valueOf(Integer.parseInt(user.get("score")) + 1));
				json.put("message", "logged in").put("result", result.put("token", token)
						.put("vipinfo", new JSONObject().put("isvalid", "0"))); // this service sells no VIP
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
			send(exchange, Base64.getEncoder().encodeToString(cipher.doFinal(json.toString().getBytes("UTF-8"))));
			return;
		}
		if (path.endsWith("/phonecode/send.do")) {
			codes.put(name, String.valueOf(100000 + random.nextInt(900000)));
			json.put("message", "code sent to " + name);
		} else if (path.endsWith("/android/checkcode.do") || path.endsWith("/register/phone_simple.do")) {
			String code = q.get("phone") == null ? null : codes.get(q.get("phone"));
			if (code == null || !code.equals(q.get("phonecode"))) {
				json.put("errorCode", "2").put("message", "wrong phone code");
			} else if (path.endsWith("/register/phone_simple.do")) {
				register(json, user, name, q);
			}
		} else if (path.endsWith("/register/username_simple.do")) {
			register(json, user, name, q);
		} else if (path.endsWith("/query/loginname_exist.do")) {
			json.put("result", result.put("username", name).put("exist", user == null ? "0" : "1"));
		} else if (path.endsWith("/checkcode/guid.do")) {
			String guid = UUID.randomUUID().toString();
			guids.put(guid, guid);
			json.put("result", guid);
		} else if (q.get("token") == null || tokens.get(q.get("token")) == null || !tokens.get(q.get("token")).equals(name)) {
			String token = q.get("token");
			exchange.getResponseHeaders().set("SNRetCode", token == null || token.isEmpty() ? "phoneBack_token_0003_e"
					: tokens.containsKey(token) ? "phoneBack_token_0001_e" : "phoneBack_token_0002_e");
			json.put("errorCode", "12").put("message", "token error");
		} else if (path.endsWith("/query/usermessage.do") || path.endsWith("/update/userprofile.do")) {
			for (String key : new String[] { "nickname", "gender", "province", "city", "birthday" }) {
				if (path.endsWith("/update/userprofile.do") && q.containsKey(key)) {
					user.put(key, q.get(key));
				}
				result.put(key, user.containsKey(key) ? user.get(key) : "");
			}
			json.put("result", result.put("username", name));
		} else if (path.endsWith("/getUserBilling")) {
			json.put("result", result.put("username", name).put("score", Integer.parseInt(user.get("score"))));
		} else if (path.endsWith("/query/accountinfo.do")) {
			json.put("result", result.put("username", name).put("isbind", user.containsKey("phone") ? "1" : "0"));
		} else if (path.endsWith("/update/headpic.do")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
			String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=([^;]*).*", "$1");
			int start = body.indexOf("\r\n\r\n", Math.max(0, body.indexOf("name=\"file\""))) + 4;
			int end = body.indexOf("\r\n--" + boundary, start);
			if (body.indexOf("name=\"file\"") < 0 || end < start) {
				json.put("errorCode", "5").put("message", "no file part");
			} else {
				user.put("headpic", String.valueOf(end - start));
				json.put("result", result.put("size", end - start));
			}
		} else {
			if (!user.get("password").equals(q.get("oldpassword")) || guids.remove(String.valueOf(q.get("guid"))) == null) {
				json.put("errorCode", "18").put("message", "wrong password or captcha");
			} else {
				user.put("password", q.get("newpassword"));
			}
		}
		send(exchange, json.toString());
	}

	private static void register(JSONObject json, Map<String, String> user, String name, Map<String, String> q)
			throws Exception {
		if (user != null) {
			json.put("errorCode", "3").put("message", name + " is already registered");
			return;
		}
		user = new ConcurrentHashMap<String, String>();
		user.put("password", q.get("password"));
		user.put("score", "0");
		if (q.containsKey("phone")) {
			user.put("phone", name);
		}
		users.put(name, user);
		json.put("message", "registered");
	}

	private static void send(HttpExchange exchange, String text) throws IOException {
		StubServers.send(exchange, 200, "application/json; charset=UTF-8", text);
	}
}
