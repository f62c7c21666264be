package com.peldevik.overseas.sdk.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.login.flow.LoginManager;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.views.PayDialog;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** Jobs 7-9: the pay list, web payments and Google Play, from LoginManager.pay on. */
public class PayTest extends SdkTestBase {
	/**
	 * Set by the game callback; open clears it so each round reads only its own result.
	 */
	PayCallbackInfo result;

	/** Opens the pay page as the game does and waits for its list; feePointId fp1 unless fee is false. */
	PayActivity open(boolean fee) throws Exception {
		HashMap<String, String> p = new HashMap<>();
		p.put("role", "mage");
		p.put("goodsName", "Gems");
		if (fee) {
			p.put("feePointId", "fp1");
		}
		result = null;
		// Pay logs in first and then starts PayActivity; the test builds that activity from the
		// recorded intent.
		LoginManager.getInstance().pay(game, p, info -> result = info);
		assertTrue(waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
		// The list is ready once the grid holds four items.
		assertTrue(waitFor(() -> grid(pay) != null && grid(pay).getChildCount() == 4));
		return pay;
	}

	static GridView grid(PayActivity a) {
		return a.findViewById(ResUtil.getId(a, "cmge_paylist"));
	}

	/** Clicks the item at the position. */
	static void click(PayActivity a, int pos) {
		GridView g = grid(a);
		// performItemClick calls the grid's item listener directly, as a tap on that position
		// would.
		g.performItemClick(g.getChildAt(pos), pos, pos);
	}

	WebView web(PayActivity a, int pos) throws Exception {
		click(a, pos);
		WebView w = a.findViewById(ResUtil.getId(a, "cmge_bbs_webview"));
		// Waits until the chosen payment has loaded a URL into the web view.
		assertTrue(waitFor(() -> shadowOf(w).getLastLoadedUrl() != null));
		return w;
	}

	@Test
	public void payLogsInAndShowsTheList() throws Exception {
		PayActivity pay = open(true);
		assertEquals(1, server.received("login/silent").size());
		GridView g = grid(pay);
		String[] names = { "Google Play", "DageDa", "MyCard", "PayPal" };
		for (int i = 0; i < 4; i++) {
			TextView tv = g.getChildAt(i).findViewById(ResUtil.getId(pay, "cmge_pay_paylist_tv"));
			assertEquals(names[i], tv.getText().toString());
		}
		// Only the MyCard item carries a rebate tag; Google Play's tag is hidden.
		TextView rebate = g.getChildAt(2).findViewById(ResUtil.getId(pay, "cmge_pay_rebatetitle"));
		assertEquals("+10%", rebate.getText().toString());
		assertEquals(View.VISIBLE, rebate.getVisibility());
		assertEquals(View.GONE, g.getChildAt(0).findViewById(ResUtil.getId(pay, "cmge_pay_rebatetitle")).getVisibility());
		TextView des = pay.findViewById(ResUtil.getId(pay, "cmge_paylist_des"));
		assertEquals("Choose a way to pay.\nHelp: 24h", des.getText().toString());
	}

	@Test
	public void webPaymentResultsAndRecords() throws Exception {
		PayActivity pay = open(true);
		WebView w = web(pay, 2);
		// Clicking a web payment first sends pay/order with the game's role.
		assertEquals("mage", server.received("pay/order").get(0).getJSONObject("o").getString("role"));
		// Feeding a success URL to the web view client acts like the page redirecting after
		// payment: the game gets 0 at once and the page finishes.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://kf.gamevendor.example/wap/success?x=1");
		assertEquals(0, result.statusCode);
		assertTrue(pay.isFinishing());
		// The pay record is sent in the background, so the test waits for it.
		assertTrue(waitFor(() -> server.received("pay/record").size() == 1));
		JSONObject rec = server.received("pay/record").get(0);
		assertEquals("Gems", rec.getJSONObject("o").getString("goodsName"));
		rec = rec.getJSONObject("p");
		assertEquals("SUCCESS", rec.getString("status"));
		// The loaded URL ends with the record's order id and payment 105 for this item.
		assertTrue(shadowOf(w).getLastLoadedUrl().endsWith("order=" + rec.getString("orderId") + "&payment=105"));

		pay = open(true);
		w = web(pay, 1);
		// The DageDa item at position 1 loads with payment id 61.
		assertTrue(shadowOf(w).getLastLoadedUrl().contains("payment=61"));
		// A failed URL reports -1 to the game and is recorded as FAILED.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://kf.gamevendor.example/wap/failed");
		assertEquals(-1, result.statusCode);
		assertTrue(waitFor(() -> server.received("pay/record").size() == 2));
		assertEquals("FAILED", server.received("pay/record").get(1).getJSONObject("p").getString("status"));

		pay = open(false);
		// Without a fee point, the PayPal item at position 3 fails with the server's message.
		click(pay, 3);
		assertTrue(waitFor(() -> result != null));
		assertEquals(-1, result.statusCode);
		assertEquals("Unknown fee point", result.desc);
	}

	@Test
	public void noNetworkCallsBackAtOnce() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no network, pay answers synchronously with -1 and starts no page.
		LoginManager.getInstance().pay(game, new HashMap<>(), info -> result = info);
		assertEquals(-1, result.statusCode);
		assertEquals("Network unavailable. Please try again later.", result.desc);
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
	}

	/** Clicks Google Play on a new pay page and follows the PurchaseActivity it starts. */
	void google(boolean fee) throws Exception {
		click(open(fee), 0);
		// Building PurchaseActivity from the intent the Google Play item started runs its purchase
		// flow.
		Robolectric.buildActivity(PurchaseActivity.class, shadowOf(game.getApplication()).getNextStartedActivity()).setup();
	}

	/** The text of the latest dialog if it is a PayDialog. */
	static String payDialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof PayDialog)) {
			return "";
		}
		// The PayDialog's layout is the first child of the content frame, and its first child is
		// the message TextView.
		ViewGroup v = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) v.getChildAt(0)).getText().toString();
	}

	@Test
	public void googlePlayUnpaidAndOrderError() throws Exception {
		google(true);
		// An unpaid purchase shows a PayDialog with the failure text, records status -1, and never
		// calls the game back.
		assertTrue(waitFor(() -> payDialogText().startsWith("The purchase failed: u1")));
		assertTrue(waitFor(() -> server.received("pay/record").size() == 1));
		assertEquals("-1", server.received("pay/record").get(0).getJSONObject("p").getString("status"));
		assertNull(result);

		google(false);
		// Without a fee point, the order step fails and the dialog shows the server's message.
		assertTrue(waitFor(() -> payDialogText().equals("Unknown fee point")));
	}

	@Test
	public void googlePlayPaid() throws Exception {
		// The static switch on IabHelper makes purchases succeed; the finally block resets it so
		// later tests see an unpaid result.
		IabHelper.setTestPurchaseResult(true);
		try {
			google(true);
			assertTrue(waitFor(() -> result != null));
		} finally {
			IabHelper.setTestPurchaseResult(false);
		}
		assertEquals(0, result.statusCode);
		assertEquals("fp1", result.feePointId);
		assertTrue(waitFor(() -> server.received("pay/record").size() == 1));
		JSONObject rec = server.received("pay/record").get(0).getJSONObject("p");
		// A paid purchase is recorded with status 0 and its token, and the log shows that the
		// purchase was consumed.
		assertEquals("0", rec.getString("status"));
		assertEquals("tok", rec.getString("token"));
		assertTrue(ShadowLog.getLogsForTag("CmgeSdk").stream().anyMatch(l -> l.msg.contains("Successful consume")));
	}
}
