/*
 * Runs one Robolectric test, play, that drives the SDK through a fixed sequence: plain login,
 * email login, quit, two pay routes, guest login, email binding and a Twitter login. Each step
 * calls an SDK entry point, acts out the user's part on the page or dialog it opens, and then
 * waits until a callback fills the shared result field. await reads and clears that field, so each
 * step must take its answer before the next step starts, or a later step would read an earlier
 * answer. Robolectric only records the activities the SDK starts, so follow builds each recorded
 * start into a live activity. waitFor advances the main looper, which is how work posted by
 * background threads gets to run.
 */
package com.peldevik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.peldevik.ad.lib.ui.dialog.AdDialog;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.common.util.ConfigManager;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.flow.LoginManager;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.views.PayDialog;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.CmgeCallTool;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.stub.VendorServer;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The start: Robolectric hosts a plain Activity as the game, which calls the SDK's entry points
 * against the stand-in server, plays the user's clicks, and prints each result. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	private Activity game;
	/**
	 * Set by whichever callback fires last and cleared by await; null means no answer has arrived
	 * yet.
	 */
	private String result;

	private static void say(String line) {
		System.out.println("[example] " + line);
	}

	/** Runs the main looper (the host's part) until the condition holds, 10 s at most. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline ends the wait without an error, so after 10 s the caller goes on even if
		// the condition is still false, and await then returns null.
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Background threads post their answers to the main looper, and here those posts run
			// only when the test thread idles it, as this line does.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Builds a single line from the code and the message, and adds account and user id only when a
	 * LoginResult is present; LoginActivity passes null with -2.
	 */
	private final ILoginCallback loginCallback = (code, message, r) -> result = code + " " + message
			+ (r == null ? "" : ", account " + r.account + ", user id " + r.userId);

	private final CmgePayListener payListener = info -> result = info.statusCode + " " + info.desc;

	/** Follows the activity the SDK started last. */
	private <T extends Activity> T follow(Class<T> cls) throws InterruptedException {
		// Polls with peek so the intent stays queued; the get on the next line removes it, so the
		// next follow waits for a new start.
		waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
		// setup takes the activity through create, start, postCreate, resume and visible, so its
		// views exist when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The user closes the ad that shows before login and quit. */
	private void closeAd() throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
		AdDialog ad = (AdDialog) ShadowDialog.getLatestDialog();
		// Child 2 of the image's parent is the text, because AdDialog adds the close button, then
		// the image, then the text.
		say("ad shown: " + ((TextView) ((ViewGroup) ad.imageView.getParent()).getChildAt(2)).getText());
		// The click reports ADVERTISEMENT_DISPLAY_SUCCESS through the dialog's one-time report and
		// dismisses the dialog.
		ad.closeButton.performClick();
	}

	private String await() throws InterruptedException {
		waitFor(() -> result != null);
		String r = result;
		result = null;
		return r;
	}

	/** Opens the pay page and clicks the item with the given name. */
	private PayActivity pay(String item) throws InterruptedException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("role", "Ayla");
		params.put("server", "S1");
		params.put("goodsName", "60 gems");
		params.put("feePointId", "gems60");
		LoginManager.getInstance().pay(game, params, payListener);
		PayActivity page = follow(PayActivity.class);
		int gridId = ResUtil.getId(page, "cmge_paylist");
		// The grid can exist before its list is filled, so the wait needs at least one child, not
		// only the view.
		waitFor(() -> page.findViewById(gridId) != null && ((GridView) page.findViewById(gridId)).getChildCount() > 0);
		GridView grid = page.findViewById(gridId);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = grid.getChildAt(i).findViewById(ResUtil.getId(page, "cmge_pay_paylist_tv"));
			if (name.getText().toString().equals(item)) {
				// The position also serves as the row id, and the loop does not stop at a match,
				// so every child with that name is clicked.
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		return page;
	}

	@Test
	public void play() throws Exception {
		VendorServer server = VendorServer.start(0, true);
		// Must run before the first SDK call, because ConfigManager reads the URL resource only
		// while its serverUrl is still null.
		ConfigManager.getInstance().setServerUrl(server.getUrl());
		say("stand-in server at " + server.getUrl());
		// A bare Activity acts as the game, and its Application records the activities the SDK
		// starts, which follow reads.
		game = Robolectric.buildActivity(Activity.class).setup().get();

		LoginManager.getInstance().login(game, loginCallback);
		// closeAd waits for the ad dialog and closes it before await reads the login answer.
		closeAd();
		say("LoginManager.login -> " + await());

		// The account has to exist at the server before the email login below can succeed.
		server.addAccount("ayla", "secret77", "ayla@example.com");
		LoginManager.getInstance().openLogin(game, loginCallback);
		LoginActivity page = follow(LoginActivity.class);
		((EditText) page.findViewById(ResUtil.getId(page, "cmge_login_email"))).setText("ayla@example.com");
		((EditText) page.findViewById(ResUtil.getId(page, "cmge_login_password"))).setText("secret77");
		// The click runs loginWithEmail; if both fields pass InputValidator, LoginController logs
		// in, and a code-0 answer reaches loginCallback through the page.
		page.findViewById(ResUtil.getId(page, "cmge_login_bt")).performClick();
		say("openLogin, email login -> " + await());

		LoginManager.getInstance().quitGame(game, () -> result = "quit callback");
		closeAd();
		String quit = await();
		// The quit callback can arrive before the quit report reaches the server, so this waits on
		// the server's own record of it.
		waitFor(() -> !server.received("report/quit").isEmpty());
		say("quitGame -> " + quit + ", quit reports at the server: " + server.received("report/quit").size());

		PayActivity payPage = pay("MyCard");
		WebView web = payPage.findViewById(ResUtil.getId(payPage, "cmge_bbs_webview"));
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		say("pay, MyCard: pay page " + shadowOf(web).getLastLoadedUrl());
		// Calls the web view client directly, as a navigation to the success page would, and the
		// pay answer then reaches payListener.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://kf.gamevendor.example/wap/success");
		say("pay, MyCard -> " + await());

		pay("Google Play");
		// This route opens PurchaseActivity on top of the pay page, and follow builds it from that
		// recorded start.
		follow(PurchaseActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Walks from the content frame to its first child, then to that child's first child, which
		// holds the dialog's message text.
		say("pay, Google Play (unpaid) -> "
				+ ((TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
						.getChildAt(0)).getText());

		// Guest login falls back to ANDROID_ID when no device account is saved, so the test sets
		// one before clicking.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		LoginManager.getInstance().openLogin(game, loginCallback);
		page = follow(LoginActivity.class);
		page.findViewById(ResUtil.getId(page, "cmge_login_guest_bt")).performClick();
		say("openLogin, guest login -> " + await());

		// The game starts the account centre itself; follow then builds the page from that
		// recorded start.
		game.startActivity(new Intent(game, ManagementCenterActivity.class));
		ManagementCenterActivity centre = follow(ManagementCenterActivity.class);
		centre.findViewById(ResUtil.getId(centre, "cmge_mc_bind_go")).performClick();
		((EditText) centre.findViewById(ResUtil.getId(centre, "cmge_bind_email_edit"))).setText("guest@example.com");
		centre.findViewById(ResUtil.getId(centre, "cmge_bind_email_bt")).performClick();
		// The bound-email text appears only after the bind answer comes back, so its presence
		// signals that the bind is done.
		waitFor(() -> centre.findViewById(ResUtil.getId(centre, "cmge_mc_binded_email_txt")) != null);
		TextView bound = centre.findViewById(ResUtil.getId(centre, "cmge_mc_binded_email_txt"));
		TextView bindText = centre.findViewById(ResUtil.getId(centre, "cmge_mc_bind_txt"));
		say("account centre, bind email -> " + bindText.getText() + ": " + bound.getText());

		ICmgeThirdLogin twitter = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.TW_LOGIN_UTIL, null,
				game.getApplication());
		CmgeCallTool.loginPrepare(CmgeCallTool.THIRD_LOGIN_TYPE.TW_LOGIN_UTIL, twitter,
				(ok, userId, token) -> result = "success " + ok + ", user id " + userId, new String[] { "key", "secret" });
		// The click starts an activity for result on game, and its request code must go back with
		// the answer.
		CmgeCallTool.getButtonView(CmgeCallTool.THIRD_LOGIN_TYPE.TW_LOGIN_UTIL, twitter, game, 0).performClick();
		// getNextStartedActivityForResult removes the recorded start, so the request code is read
		// only once, here.
		int requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
		Intent answer = new Intent().putExtra(TwitterLoginButton.EXTRA_USER_ID, 4242L)
				.putExtra(TwitterLoginButton.EXTRA_SCREEN_NAME, "ayla").putExtra(TwitterLoginButton.EXTRA_TOKEN, "tk")
				.putExtra(TwitterLoginButton.EXTRA_TOKEN_SECRET, "ts");
		// Hands RESULT_OK and the extras to the Twitter helper as the answer of the started
		// activity; the loginPrepare callback then sets result.
		CmgeCallTool.setActivityResult(CmgeCallTool.THIRD_LOGIN_TYPE.TW_LOGIN_UTIL, twitter, requestCode,
				Activity.RESULT_OK, answer);
		say("CmgeCallTool, Twitter login -> " + await());
		server.stop();
	}
}
