/*
 * Tests the settings screen and its about page, opened from the Mine tab as user 1002. page()
 * clicks a view, waits for an activity to start and returns the web screen's title and loaded URL,
 * so one string compares both. refused() removes the named entry from the server's configs store,
 * clicks, and expects the network_error toast and no new screen. The tests cover the share dialog,
 * the FAQ and purchase pages, feedback, and the about page's version, agreement and vendor link.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Opens Mine as 1002 and clicks the bar's right box, which starts settings.
	 */
	private Activity settings() throws Exception {
		MineTest.mine("13800138000", "abc123").findViewById(R.id.bar_ly_right).performClick();
		return Screens.next();
	}

	/** the web page the click opened (once the stand-in gave its URL): its title and the URL loaded */
	private String page(Activity from, int view) throws Exception {
		from.findViewById(view).performClick();
		// The URL comes from the server before the web screen starts, so the wait is on the start
		// itself.
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity web = Screens.next();
		assertEquals(WebviewActivity.class, web.getClass());
		// Title and loaded URL are joined by one space.
		return ((TextView) web.findViewById(R.id.bar_tv_title)).getText() + " "
				+ shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** the click when the server has no such URL: an error shown, no page opened */
	private void refused(Activity from, int view, String config) throws Exception {
		// Removing the config entry leaves the server without that URL for the next click.
		backend.server.store().db.getAsJsonObject("configs").remove(config);
		from.findViewById(view).performClick();
		String error = from.getString(R.string.network_error);
		Screens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// Screens.next() must be null because the failed click started nothing.
		assertNull(Screens.next());
	}

	@Test
	public void settingsShareTheAppAndOpenTheFaqAndBuyPages() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.settings_share_carcore).performClick();
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Sharing shows a titled list dialog with four items.
		assertEquals("CarCore Air-行车必备神器", share.getTitle().toString());
		assertEquals(4, share.getItems().length);

		// Server pages are served from the backend's own port under /carcore/page/, named by their
		// config keys, here qa and purchase.
		String base = "http://127.0.0.1:" + backend.server.port() + "/carcore/page/";
		assertEquals("常见问题 " + base + "qa", page(settings, R.id.settings_question));
		assertEquals("购买设备 " + base + "purchase", page(settings, R.id.settings_buy));
		// Removing qa makes the same FAQ click fail.
		refused(settings, R.id.settings_question, "qa");
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndOtherwiseStoredByTheServer() throws Exception {
		settings().findViewById(R.id.settings_feedback).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.hint_title)).getText().toString());
		// An empty submission is refused with a toast and leaves the dialog open.
		feedback.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isShowing());

		((EditText) feedback.findViewById(R.id.et_content)).setText(" 希望增加夜间模式 ");
		// The content is stored trimmed, with sender id 1002, as the first feedback entry.
		feedback.findViewById(R.id.tv_submit).performClick();
		Screens.waitFor(() -> !feedback.isShowing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonObject stored = backend.server.store().db.getAsJsonArray("feedback").get(0).getAsJsonObject();
		assertEquals(Arrays.asList("1002", "希望增加夜间模式"),
				Arrays.asList(stored.get("userId").getAsString(), stored.get("content").getAsString()));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheAgreementAndVendorPages() throws Exception {
		settings().findViewById(R.id.settings_about_app).performClick();
		Activity about = Screens.next();
		assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		assertEquals("carcore用户协议 http://127.0.0.1:" + backend.server.port() + "/carcore/page/termsofservice",
				page(about, R.id.user_agreement));
		// The vendor URL is loaded as given rather than from the backend.
		assertEquals("示例科技 http://www.vendor.example/", page(about, R.id.tv_belrolin_url));
		refused(about, R.id.user_agreement, "termsofservice");
		// A missing agreement config leaves the about page open.
		assertFalse(about.isFinishing());
	}
}
