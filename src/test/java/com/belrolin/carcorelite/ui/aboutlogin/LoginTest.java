/*
 * Tests the login screen's entry paths: tourist login, phone and password login, QQ and WeChat
 * login, the push client id sent at login, and the agreement and purchase links. Each test starts
 * an activity, follows a click to the next activity with clickThrough, and then checks the session
 * in SessionManager or the records in the Backend rule's server store. clickThrough is static and
 * package-visible so that ForgetPwdTest can reuse it.
 */
package com.belrolin.carcorelite.ui.aboutlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.data.Profile;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.WelcomeAct;
import com.belrolin.carcorelite.utils.StringUtil;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public Backend backend = new Backend();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Clicks a view and waits for the activity the app then starts (built and shown). */
	static Activity clickThrough(Activity screen, int id) throws Exception {
		// After the click, this polls until Robolectric's shadow application has a started
		// activity queued, so Screens.next has an activity to build even when the click first
		// waits on a network reply.
		screen.findViewById(id).performClick();
		final Application app = RuntimeEnvironment.getApplication();
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Screens.next();
	}

	private UserInfo user() {
		// Reads the session user again on every call, so the assertions always see the latest
		// login.
		return SessionManager.getInstance(app).getUser(app);
	}

	@Test
	public void touristLoginOpensHomeAsDemoUser() throws Exception {
		Activity home = clickThrough(Screens.start(LoginAct.class), R.id.login_ly_tourists);
		assertEquals(MainFragmentAct.class, home.getClass());
		// A tourist login becomes the demo user with id "1001".
		assertTrue(user().isDemo());
		assertEquals("1001", user().getUserId());

		((MainFragmentAct) home).switchCheckedFragment(4);
		// Lets the switch to fragment index 4 settle before its user-head view is clicked.
		Screens.idle(100);
		Activity personal = clickThrough(home, R.id.iv_user_head);
		// Keeps the latest dialog so the assertSame below proves that tapping the nickname row as
		// a visitor opened no new dialog and showed only the visitor toast.
		Dialog before = ShadowDialog.getLatestDialog();
		personal.findViewById(R.id.personal_ly_changeUserNickName).performClick();
		assertEquals(app.getString(R.string.visitor_login), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pushIdReachesTheReceiverAndIsSentAtLogin() throws Exception {
		// Writes is_first_install as false into the SHARE_CAR_INFO preferences before WelcomeAct
		// starts.
		app.getSharedPreferences(Const.SHARE_CAR_INFO, 0).edit().putBoolean("is_first_install", false).commit();
		Screens.start(WelcomeAct.class);
		// Waits until the push client id reaches Profile, then requires it to equal the id
		// PushManager reports.
		Screens.waitFor(() -> !StringUtil.isEmpty(Profile.getInstance(app).getClientId()));
		String cid = Profile.getInstance(app).getClientId();
		assertEquals(PushManager.getInstance().getClientid(app), cid);
		// Gives the welcome screen 2500 ms to start its next activity, which is the screen whose
		// tourist button is then tapped.
		Screens.idle(2500);
		clickThrough(Screens.next(), R.id.login_ly_tourists);
		// The first user in the store is the tourist record; the test waits until the login has
		// written clientId into it.
		final JsonObject tourist = backend.server.store().db.getAsJsonArray("users").get(0).getAsJsonObject();
		Screens.waitFor(() -> tourist.has("clientId"));
		assertEquals(cid, tourist.get("clientId").getAsString());
	}

	@Test
	public void phoneLoginChecksFieldsAndPassword() throws Exception {
		Activity form = clickThrough(Screens.start(LoginAct.class), R.id.login_user);
		assertEquals(LoginActUser.class, form.getClass());
		// Fields are checked in order: phone first, then the password once a phone is filled in.
		form.findViewById(R.id.login_ly_login).performClick();
		assertEquals(app.getString(R.string.null_phone_num), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.login_et_phone)).setText("13800138000");
		form.findViewById(R.id.login_ly_login).performClick();
		assertEquals(app.getString(R.string.toast_no_pwd), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.login_et_password)).setText("wrong");
		form.findViewById(R.id.login_ly_login).performClick();
		Screens.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves the session user id empty.
		assertEquals("", user().getUserId());

		((EditText) form.findViewById(R.id.login_et_password)).setText("abc123");
		// The right password opens home as user 1002, not in demo mode, and finishes the form.
		assertEquals(MainFragmentAct.class, clickThrough(form, R.id.login_ly_login).getClass());
		assertEquals("1002", user().getUserId());
		assertFalse(user().isDemo());
		assertTrue(form.isFinishing());
	}

	@Test
	public void thirdPartyLoginMakesTheAccountOnceAndFindsItLater() throws Exception {
		Activity home = clickThrough(Screens.start(LoginAct.class), R.id.login_tv_qq);
		assertEquals(MainFragmentAct.class, home.getClass());
		String userId = user().getUserId();
		// The first QQ login creates a new account whose id is neither empty nor the tourist's
		// "1001".
		assertFalse(userId.isEmpty() || userId.equals("1001"));
		assertEquals("QQ Driver", user().getName());
		assertEquals("http://127.0.0.1/icons/qq_1001.png", user().getLogoUrl());

		// Backend.forget is applied to SessionManager's field named instance before the second QQ
		// login; the same user id afterwards means the server matched the existing QQ account
		// instead of creating another.
		Backend.forget(SessionManager.class, "instance");
		clickThrough(Screens.start(LoginAct.class), R.id.login_tv_qq);
		assertEquals(userId, user().getUserId());
		// A WeChat login from the same device gets its own account.
		clickThrough(Screens.start(LoginAct.class), R.id.login_tv_weixin);
		assertEquals("WeChat Driver", user().getName());
		assertFalse(userId.equals(user().getUserId()));
	}

	@Test
	public void agreementAndBuyLinksOpenTheServersPages() throws Exception {
		Activity login = Screens.start(LoginAct.class);
		// The login screen stays in use for both links. Each link opens WebviewActivity with a url
		// extra ending in the server's page path, and the page text appears.
		Activity page = clickThrough(login, R.id.user_agreement);
		assertEquals("com.belrolin.carcorelite.ui.aboutmine.WebviewActivity", page.getClass().getName());
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/carcore/page/termsofservice"));
		assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("carcore用户协议"));
		page = clickThrough(login, R.id.buy_device);
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/carcore/page/purchase"));
		assertNotNull(page.findViewById(R.id.webView));
		assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("购买设备"));
	}
}
