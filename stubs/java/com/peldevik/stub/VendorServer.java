package com.peldevik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vendor's sign-in and billing server (stubs/): an in-memory HTTP server on
 * 127.0.0.1 that answers the SDK's calls (init, logins, account changes, pay list, orders, pay
 * records, ad and quit reports) and keeps every request body it receives for tests to read.
 * Start it with {@link #start(int, boolean)} (port 0 picks a free one) or from main.
 */
public class VendorServer {
	public static final String VK_APP_ID = "5123456";
	public static final String AD_TEXT = "Welcome back, hero!";

	/** An account of the stand-in. */
	static class Account {
		String account, password, userId, email = "", session, token;
	}

	private final HttpServer http;
	private final boolean withAd;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();
	private int nextId = 100001;

	private VendorServer(int port, boolean withAd) throws IOException {
		this.withAd = withAd;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static VendorServer start(int port, boolean withAd) throws IOException {
		return new VendorServer(port, withAd);
	}

	public static void main(String[] args) throws IOException {
		VendorServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8700, true);
		System.out.println("Stand-in server at " + server.getUrl());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The bodies received on a path such as "login", oldest first. */
	public synchronized List<JSONObject> received(String path) {
		List<JSONObject> list = received.get(path);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	/** Adds an email-type account, as if it had been registered and bound earlier. */
	public synchronized void addAccount(String account, String password, String email) {
		Account a = newAccount(account, password);
		a.email = email;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] out;
		String type = "application/json; charset=utf-8";
		if (path.equals("ad.png")) {
			try (InputStream in = VendorServer.class.getResourceAsStream("/stub-ad.png")) {
				out = readAll(in);
			}
			type = "image/png";
		} else {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			JSONObject answer;
			try {
				answer = answer(path, body.isEmpty() ? new JSONObject() : new JSONObject(body));
			} catch (Exception e) {
				answer = error(500, "Bad request: " + e.getMessage());
			}
			out = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private synchronized JSONObject answer(String path, JSONObject req) throws Exception {
		if (!received.containsKey(path)) {
			received.put(path, new ArrayList<JSONObject>());
		}
		received.get(path).add(req);
		JSONObject e = req.optJSONObject("e");
		if (e == null) {
			e = new JSONObject();
		}
		Account current = bySession(req.optString("Session"));
		switch (path) {
		case "init":
			return ok(new JSONObject().put("l", new JSONObject().put("a", VK_APP_ID))
					.put("adUrl", withAd ? getUrl() + "ad.png" : "").put("adText", withAd ? AD_TEXT : ""));
		case "login/silent":
			return login(newAccount("u" + nextId, UUID.randomUUID().toString().substring(0, 8)), 1);
		case "login":
			return login(e);
		case "login/auto":
			return current == null ? error(2, "Session expired, please log in again") : login(current, 0);
		case "verify":
			Account v = find(e.optString("account"));
			return v != null && v.password.equals(e.optString("password")) ? ok(null)
					: error(1, "Wrong account or password");
		case "account/bind":
			return bind(current, e.optString("email"));
		case "account/password":
			Account p = find(e.optString("account"));
			if (p == null || !p.password.equals(e.optString("password"))) {
				return error(1, "Wrong old password");
			}
			p.password = e.optString("newPassword");
			return ok(null);
		case "pay/list":
			return ok(payList());
		case "pay/order":
			return order(current, req.optJSONObject("o"), req.optJSONObject("f"));
		case "pay/record":
		case "report/ad":
		case "report/quit":
			return ok(null);
		default:
			return error(404, "Unknown call " + path);
		}
	}

	private Account newAccount(String name, String password) {
		Account a = new Account();
		a.account = name;
		a.password = password;
		a.userId = String.valueOf(nextId++);
		accounts.put(name, a);
		return a;
	}

	private Account find(String nameOrEmail) {
		for (Account a : accounts.values()) {
			if (a.account.equals(nameOrEmail) || (!a.email.isEmpty() && a.email.equals(nameOrEmail))) {
				return a;
			}
		}
		return null;
	}

	private Account bySession(String session) {
		for (Account a : accounts.values()) {
			if (session != null && !session.isEmpty() && session.equals(a.session)) {
				return a;
			}
		}
		return null;
	}

	/** Email type (1): by name or bound email with the password; guest (2) and VK (3): found or made by account. */
	private JSONObject login(JSONObject e) {
		String name = e.optString("account");
		int type = e.optInt("loginType");
		Account a = find(name);
		if (type == 1) {
			if (a == null || !a.password.equals(e.optString("password"))) {
				return error(1, "Wrong account or password");
			}
			return login(a, 0);
		}
		if (name.isEmpty()) {
			return error(1, "No account given");
		}
		return a != null ? login(a, 0) : login(newAccount(name, ""), 1);
	}

	/** A new session for the account; state 1 marks a new account. */
	private JSONObject login(Account a, int state) {
		a.session = UUID.randomUUID().toString();
		a.token = "t-" + a.session.substring(0, 8);
		JSONObject data = new JSONObject();
		try {
			data.put("userId", a.userId).put("displayId", "ID" + a.userId).put("account", a.account)
					.put("password", a.password).put("token", a.token).put("session", a.session)
					.put("email", a.email).put("state", state).put("resultFlag", "0")
					.put("cacheValue", "c-" + a.userId).put("extraInfo", "");
			return ok(data).put("sessionInfo",
					new JSONObject().put("token", a.token).put("userName", a.account).put("sign", "s-" + a.userId));
		} catch (Exception ex) {
			return error(500, ex.getMessage());
		}
	}

	private JSONObject bind(Account a, String email) throws Exception {
		if (a == null) {
			return error(3, "Not logged in");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || find(email) != null) {
			return error(1, "This email cannot be bound");
		}
		a.email = email;
		return ok(new JSONObject().put("email", email));
	}

	private static JSONObject payList() throws Exception {
		JSONArray items = new JSONArray();
		items.put(new JSONObject().put("paymentId", 51).put("paymentName", "Google Play"));
		items.put(new JSONObject().put("paymentId", 61).put("paymentName", "DageDa"));
		items.put(new JSONObject().put("paymentId", 105).put("paymentName", "MyCard").put("rebateTitle", "+10%"));
		items.put(new JSONObject().put("paymentId", 110).put("paymentName", "PayPal"));
		return new JSONObject().put("config", new JSONObject().put("payDescription", "Choose a way to pay.\nHelp: 24h"))
				.put("items", items).put("methods", new JSONArray());
	}

	/** An order: a pay URL for web payments; productData (public key, SKU) for Google Play (51). */
	private JSONObject order(Account a, JSONObject order, JSONObject feePoint) throws Exception {
		if (a == null) {
			return error(3, "Not logged in");
		}
		String feePointId = feePoint == null ? "" : feePoint.optString("feePointId");
		if (order == null || feePointId.isEmpty()) {
			return error(4, "Unknown fee point");
		}
		String id = "O" + (nextId++);
		JSONObject data = new JSONObject().put("orderId", id).put("orderNo", "N" + id);
		if (order.optInt("payType") == 51 || order.optInt("paymentId") == 51) {
			data.put("productData", new JSONObject().put("publicKey", "stub-key-" + a.userId)
					.put("skuId", "sku." + feePointId).toString());
		} else {
			data.put("payUrl", getUrl() + "pay/page?order=" + id + "&payment=" + order.optInt("paymentId"));
		}
		return ok(data);
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		JSONObject jo = new JSONObject().put("code", 0).put("message", "OK");
		return data == null ? jo : jo.put("data", data);
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("code", code).put("message", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
