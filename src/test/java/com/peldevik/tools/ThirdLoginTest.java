/*
 * Robolectric tests of CmgeCallTool's third-party logins. Each test builds a login with init and
 * then loginPrepare, and starts it: a button click for Twitter, autoMaticallLogin for LINE. It
 * checks the Intent the Activity started for a result, then feeds a success and a cancel back
 * through setActivityResult. Each callback is appended to results as "ok userId token", so one
 * assertion checks both outcomes in order.
 */
package com.peldevik.tools;

import static com.peldevik.reflex.tools.CmgeCallTool.THIRD_LOGIN_TYPE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.peldevik.reflex.tools.CmgeCallTool;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
	/**
	 * A new instance exists per test, as JUnit creates one for each test method, so results also
	 * starts empty every time.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> results = new ArrayList<>();
	/**
	 * The arguments are joined by spaces, so a null userId or token appears as the text null, as
	 * in "false null null".
	 */
	private final ILoginCallBack callBack = (ok, userId, token) -> results.add(ok + " " + userId + " " + token);

	private ICmgeThirdLogin prepare(CmgeCallTool.THIRD_LOGIN_TYPE type, String... args) {
		// The extra strings go to loginPrepare: for Twitter "key" reappears as the consumer key
		// extra, for LINE "chan1" as the channel id extra.
		ICmgeThirdLogin login = CmgeCallTool.init(type, null, RuntimeEnvironment.getApplication());
		return CmgeCallTool.loginPrepare(type, login, callBack, args);
	}

	@Test
	public void twitterLoginReportsTheUserId() {
		ICmgeThirdLogin tw = prepare(TW_LOGIN_UTIL, "key", "secret");
		TwitterLoginButton button = (TwitterLoginButton) CmgeCallTool.getButtonView(TW_LOGIN_UTIL, tw, activity, 0);
		button.performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("key", started.intent.getStringExtra(TwitterLoginButton.EXTRA_CONSUMER_KEY));
		Intent data = new Intent().putExtra(TwitterLoginButton.EXTRA_USER_ID, 12345L)
				.putExtra(TwitterLoginButton.EXTRA_SCREEN_NAME, "hero").putExtra(TwitterLoginButton.EXTRA_TOKEN, "t")
				.putExtra(TwitterLoginButton.EXTRA_TOKEN_SECRET, "s");
		CmgeCallTool.setActivityResult(TW_LOGIN_UTIL, tw, started.requestCode, Activity.RESULT_OK, data);
		CmgeCallTool.setActivityResult(TW_LOGIN_UTIL, tw, tw.getRequestCode(), Activity.RESULT_CANCELED, data);
		// The success entry ends in null though the result Intent carried token "t"; the LINE test
		// likewise expects null where "a" was sent.
		assertEquals(List.of("true 12345 null", "false null null"), results);
	}

	@Test
	public void lineLoginStartsWithTheChannelAndReportsTheUserId() {
		ICmgeThirdLogin line = prepare(LINE_LOGIN_UTIL, "chan1");
		CmgeCallTool.autoMaticallLogin(LINE_LOGIN_UTIL, line, activity);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("chan1", started.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
		assertEquals(line.getRequestCode(), started.requestCode);
		Intent data = new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
				.putExtra(LineLoginApi.EXTRA_USER_ID, "U1").putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "a");
		CmgeCallTool.setActivityResult(LINE_LOGIN_UTIL, line, started.requestCode, Activity.RESULT_OK, data);
		// This reuses the success Intent, so only the response code and the result code change for
		// the cancel call.
		data.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "CANCEL");
		CmgeCallTool.setActivityResult(LINE_LOGIN_UTIL, line, started.requestCode, Activity.RESULT_CANCELED, data);
		assertEquals(List.of("true U1 null", "false null null"), results);
	}

	@Test
	public void absentLoginTypesGiveNull() {
		for (CmgeCallTool.THIRD_LOGIN_TYPE type : new CmgeCallTool.THIRD_LOGIN_TYPE[] { FB_LOGIN_UTIL, GS_LOGIN_UTIL,
				VK_LOGIN_UTIL }) {
			assertNull(CmgeCallTool.init(type, null, RuntimeEnvironment.getApplication()));
			assertNull(CmgeCallTool.getClassObject(type));
		}
	}
}
