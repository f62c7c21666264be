package com.peldevik.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevik.ad.lib.ui.dialog.AdDialog;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.login.flow.LoginManager;
import com.peldevik.stub.VendorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

public class AdTest extends SdkTestBase {
	@Override
	protected boolean withAd() {
		// Passed to VendorServer.start by the base class, which puts the server in its ad mode for
		// every test here.
		return true;
	}

	private AdDialog waitForAd() throws Exception {
		// waitFor pumps the main looper, so a dialog shown after a background load has time to
		// appear; the cast below relies on this check.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog));
		return (AdDialog) ShadowDialog.getLatestDialog();
	}

	private void assertAdReport(int show, int click) throws Exception {
		// Expects exactly one ad report, then reads its show and click flags from the e object;
		// for example, an ad that was shown and closed without a click gives 1 and 0.
		assertTrue(waitFor(() -> server.received("report/ad").size() == 1));
		JSONObject e = server.received("report/ad").get(0).getJSONObject("e");
		assertEquals(show, e.getInt("adShowStatus"));
		assertEquals(click, e.getInt("adClickStatus"));
	}

	@Test
	public void quitShowsAdThenReportsAndCallsBackOnce() throws Exception {
		LoginConstants.adUrl = server.getUrl() + "ad.png";
		LoginConstants.adText = VendorServer.AD_TEXT;
		AtomicInteger quits = new AtomicInteger();
		LoginManager.getInstance().quitGame(game, quits::incrementAndGet);
		AdDialog ad = waitForAd();
		// The bitmap is expected to be the 64-pixel-wide image the server serves at ad.png.
		assertEquals(64, ((BitmapDrawable) ad.imageView.getDrawable()).getBitmap().getWidth());
		// The ad text is the third child of the layout that holds the image.
		TextView text = (TextView) ((ViewGroup) ad.imageView.getParent()).getChildAt(2);
		assertEquals(VendorServer.AD_TEXT, text.getText().toString());
		// The quit callback must not run while the ad is still showing.
		assertEquals(0, quits.get());
		ad.closeButton.performClick();
		// Clicking the image after closing must not count as a click: the report below still has
		// click 0.
		ad.imageView.performClick();
		assertFalse(ad.isShowing());
		assertAdReport(1, 0);
		assertTrue(waitFor(() -> server.received("report/quit").size() == 1));
		// Only after the quit report does the game's quit callback run, and only once.
		assertEquals(1, quits.get());
		// A dialog that reports a click after the display still finishes only once.
		Field listener = AdDialog.class.getDeclaredField("listener");
		// The private listener is reached by reflection so a late click state can be fired
		// straight into it.
		listener.setAccessible(true);
		((AdDialog.StateListener) listener.get(ad)).onStateChanged(AdDialog.ShowState.ADVERTISEMENT_CLICK_SUCCESS);
		assertEquals(1, quits.get());
	}

	@Test
	public void quitWithoutNetworkOnlyCallsBack() throws Exception {
		LoginConstants.adUrl = server.getUrl() + "ad.png";
		// Clearing the active network makes quitGame skip the ad entirely.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AtomicInteger quits = new AtomicInteger();
		LoginManager.getInstance().quitGame(game, quits::incrementAndGet);
		// Checked without waiting, so the callback must run synchronously on this thread.
		assertEquals(1, quits.get());
		// The pause gives any stray background request time to reach the server before the test
		// asserts that none arrived.
		Thread.sleep(300);
		assertTrue(server.received("report/quit").isEmpty() && server.received("report/ad").isEmpty());
	}

	@Test
	public void loginWaitsForTheAdAndAClickReportsSuccess() throws Exception {
		// Starts at 9 so that a 0 can only come from the login callback.
		AtomicInteger result = new AtomicInteger(9);
		LoginManager.getInstance().login(game, (code, message, r) -> result.set(code));
		AdDialog ad = waitForAd();
		// Login does not report while the ad is on screen.
		assertEquals(9, result.get());
		ad.imageView.performClick();
		assertTrue(waitFor(() -> result.get() == 0));
		// Shown and clicked, so both flags are 1.
		assertAdReport(1, 1);
	}

	@Test
	public void noUrlOrAFailedLoadGoesStraightOn() throws Exception {
		AtomicInteger done = new AtomicInteger();
		// An empty ad URL finishes synchronously, with no dialog.
		LoginManager.getInstance().showAd(game, done::incrementAndGet, "", "x");
		assertEquals(1, done.get());
		// Port 1 on localhost is expected to refuse the connection, so the image load fails; the
		// callback still runs, though on a later looper turn.
		LoginManager.getInstance().showAd(game, done::incrementAndGet, "http://127.0.0.1:1/ad.png", "x");
		assertTrue(waitFor(() -> done.get() == 2));
		assertFalse(ShadowDialog.getLatestDialog() instanceof AdDialog);
		// Only one report arrives over both calls, so the empty URL sent none; the failed load
		// reports 0 and 0.
		assertAdReport(0, 0);
	}
}
