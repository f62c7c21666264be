/*
 * Wraps every server call of the login and pay flows behind one application-wide instance. Each
 * public method fills an ExtraEntity or takes payment entities, and RequestBuilder turns them into
 * a JSON body. post sends that body and returns the answer text, which JsonUtil parses into a
 * response type; some methods return the raw text instead. Login calls also store the logged-in
 * account when the answer's code is 0.
 */
package com.peldevik.overseas.sdk.login.flow;

import android.content.Context;

import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.AutoLoginResult;
import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.util.ConfigManager;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.LogUtil;
import com.peldevik.overseas.sdk.login.model.AuthResponse;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.payment.common.entity.ExtraEntity;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderEntity;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The server calls. Each POSTs a RequestBuilder body as JSON to the configured server and parses
 * the answer; a call that cannot reach the server gives null. Call off the main thread.
 */
public class LoginService {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static LoginService instance;
	private final Context context;

	private LoginService(Context context) {
		// Keeps the application context, so holding the singleton never keeps an activity alive;
		// AccountUtil is initialised once, with that same context.
		this.context = context.getApplicationContext();
		AccountUtil.init(this.context);
	}

	/**
	 * Synchronized so two threads calling first at the same moment still get one instance; any
	 * context passed after the first call is ignored.
	 */
	public static synchronized LoginService getInstance(Context context) {
		if (instance == null) {
			instance = new LoginService(context);
		}
		return instance;
	}

	private RequestBuilder builder() {
		return RequestBuilder.getInstance(context);
	}

	/** POSTs the body to the server's path; the answer's text, or null. */
	private String post(String path, JSONObject body) {
		HttpURLConnection conn = null;
		try {
			// The path is appended directly to the configured server URL, so that URL must already
			// end where the path begins.
			conn = (HttpURLConnection) new URL(ConfigManager.getInstance().getServerUrl(context) + path)
					.openConnection();
			// Connect and read each give up after 10 seconds; a timeout lands in the catch and
			// gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// HttpURLConnection throws here for an error HTTP status, so such answers also give
			// null rather than their body.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				return buf.toString("UTF-8");
			}
		} catch (Exception e) {
			LogUtil.log(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String post(String path, ExtraEntity extra) {
		return post(path, builder().buildRequest(extra));
	}

	/** A successful login answer's account becomes the logged-in one. */
	private String login(String path, ExtraEntity extra) {
		String json = post(path, extra);
		try {
			// If the answer is null or not JSON, the exception is logged and the text is still
			// returned unchanged.
			JSONObject jo = new JSONObject(json);
			// A missing code counts as -1, so only an explicit 0 saves the account from the data
			// object.
			if (jo.optInt("code", -1) == 0) {
				AccountUtil.saveAccount(context, jo.getJSONObject("data"));
			}
		} catch (Exception e) {
			LogUtil.log(e);
		}
		// The raw text is returned whatever the code, so the caller's parsed response carries the
		// server's error.
		return json;
	}

	public String init() {
		return post("init", (ExtraEntity) null);
	}

	public LoginResponse login(String account, String password, int loginType) {
		return login(account, password, null, loginType);
	}

	public LoginResponse login(String account, String password, String token, int loginType) {
		ExtraEntity extra = new ExtraEntity();
		extra.account = account;
		extra.password = password;
		extra.token = token;
		extra.loginType = loginType;
		return JsonUtil.fromJson(LoginResponse.class, login("login", extra));
	}

	public AuthResponse loginSilently() {
		// Silent and auto login send no extra entity, but their answers still pass through the
		// account-saving step.
		return JsonUtil.fromJson(AuthResponse.class, login("login/silent", null));
	}

	public AutoLoginResult autoLogin() {
		return JsonUtil.fromJson(AutoLoginResult.class, login("login/auto", null));
	}

	public BaseResponse verifyAccount(String account, String password) {
		ExtraEntity extra = new ExtraEntity();
		extra.account = account;
		extra.password = password;
		// Only checks the credentials; unlike the login calls, it stores nothing.
		return JsonUtil.fromJson(BaseResponse.class, post("verify", extra));
	}

	public BaseResponse bindEmail(String account, String email) {
		ExtraEntity extra = new ExtraEntity();
		extra.account = account;
		extra.email = email;
		return JsonUtil.fromJson(BaseResponse.class, post("account/bind", extra));
	}

	public BaseResponse modifyPassword(String account, String password, String newPassword) {
		ExtraEntity extra = new ExtraEntity();
		extra.account = account;
		extra.password = password;
		extra.newPassword = newPassword;
		return JsonUtil.fromJson(BaseResponse.class, post("account/password", extra));
	}

	public void reportAd(int showStatus, int clickStatus) {
		ExtraEntity extra = new ExtraEntity();
		extra.adShowStatus = showStatus;
		extra.adClickStatus = clickStatus;
		// The answer is discarded, so a failed report is only logged.
		post("report/ad", extra);
	}

	public void reportQuit() {
		post("report/quit", (ExtraEntity) null);
	}

	/** The pay list answer: data holds config, items and methods. */
	public String getPayList() {
		// Returned unparsed because the pay page reads both the response code and the data from
		// the same text.
		return post("pay/list", (ExtraEntity) null);
	}

	public String createOrder(OrderEntity order, FeePointInfo feePoint) {
		return post("pay/order", builder().buildRequest(order, feePoint));
	}

	public String submitPayRecord(OrderEntity order, PayRecord record) {
		return post("pay/record", builder().buildRequest(order, record));
	}
}
