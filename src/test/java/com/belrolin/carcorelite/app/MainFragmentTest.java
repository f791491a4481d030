package com.belrolin.carcorelite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.menu.SelectTimeMenu;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.WelcomeAct;
import com.belrolin.carcorelite.ui.aboutlogin.LoginAct;
import com.google.gson.JsonObject;

/**
 * Each test here uses the backend rule, and each starts its screens with a user with id 1002
 * already in the session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
	@Rule
	public Backend backend = new Backend();

	private final Application app = RuntimeEnvironment.getApplication();
	private MainFragmentAct main;

	@Before
	public void loggedIn() {
		UserInfo user = new UserInfo();
		user.setUserId("1002");
		SessionManager.getInstance(app).init(user, app);
		CarCoreApplication.mVersonInfo = null;
	}

	/**
	 * A view that is missing counts as hidden, so checking an id that is not on the current tab
	 * does not throw.
	 */
	private boolean shown(int id) {
		View v = main.findViewById(id);
		return v != null && v.isShown();
	}

	/**
	 * Gives the fragment switch 100 ms of idle time before the next check.
	 */
	private void tab(int id) {
		main.findViewById(id).performClick();
		Screens.idle(100);
	}

	/**
	 * Returns "" for a null dialog or one without the exitapp_text view, so the first comparison
	 * cannot throw.
	 */
	private static String text(Dialog d) {
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.exitapp_text);
		return t == null ? "" : t.getText().toString();
	}

	/** The newest dialog with the given text shown after the given one (the Bluetooth prompt may come between). */
	private Dialog dialogAfter(final Dialog before, final String text) throws Exception {
		// Compared by identity, so an earlier dialog with the same text, even one still showing,
		// does not count as the new one.
		Screens.waitFor(() -> shown(text) != null && shown(text) != before);
		Dialog d = shown(text);
		assertNotSame(before, d);
		assertEquals(text, text(d));
		return d;
	}

	/**
	 * The loop keeps the last match, so this is the newest showing dialog with the text, or null
	 * if there is none.
	 */
	private static Dialog shown(String text) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && text.equals(text(d))) {
				found = d;
			}
		}
		return found;
	}

	/**
	 * Sends a whole press, down and then up, so the screen sees it whichever half it handles.
	 */
	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchFragmentsAndBackAsksBeforeExit() throws Exception {
		main = Screens.start(MainFragmentAct.class);
		assertTrue(shown(R.id.home_ly_go));
		tab(R.id.rbVehicle);
		assertTrue(shown(R.id.tv_vehicle_score) && !shown(R.id.home_ly_go));
		tab(R.id.rbJourney);
		assertTrue(shown(R.id.travel_day) && !shown(R.id.tv_vehicle_score));
		tab(R.id.rbMine);
		assertTrue(shown(R.id.mine_tv_username) && !shown(R.id.travel_day));
		tab(R.id.rbHome);
		assertTrue(shown(R.id.home_ly_go) && !shown(R.id.mine_tv_username));

		Dialog before = ShadowDialog.getLatestDialog();
		back();
		Dialog ask = dialogAfter(before, app.getString(R.string.exitApp_content));
		ask.findViewById(R.id.exitapp_cancel).performClick();
		// Cancel keeps the screen open. The next back press must raise a fresh prompt, so the
		// cancelled one is passed as the dialog to skip.
		assertFalse(main.isFinishing());
		back();
		dialogAfter(ask, app.getString(R.string.exitApp_content)).findViewById(R.id.exitapp_sure).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRecreatedScreenHoldsOneHomeAndAMenuShowsItsLayout() {
		// After a recreate the panel must hold exactly one child, so the home fragment is not
		// added a second time.
		main = Robolectric.buildActivity(MainFragmentAct.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_panel)).getChildCount());
		assertTrue(shown(R.id.home_ly_go));

		SelectTimeMenu menu = new SelectTimeMenu(main, 300, 200);
		menu.showAtLocation(main.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertTrue(menu.isShowing());
	}

	@Test
	public void updateDialogOnlyWhenTheServerStoresANewerVersion() throws Exception {
		main = Screens.start(MainFragmentAct.class);
		// At first the server's stored version is not newer, so the start must not show an update
		// dialog.
		Screens.waitFor(() -> CarCoreApplication.mVersonInfo != null);
		assertFalse(CarCoreApplication.mVersonInfo.isHasNewVersion());
		Dialog last = ShadowDialog.getLatestDialog();
		assertFalse(app.getString(R.string.update_title).equals(text(last)));

		JsonObject android = backend.server.store().db.getAsJsonObject("versions").getAsJsonObject("android");
		// Raising the stored android version makes the next start offer the update.
		android.addProperty("version", "1.1.0");
		main = Screens.start(MainFragmentAct.class);
		Dialog update = dialogAfter(last, app.getString(R.string.update_title));
		update.findViewById(R.id.exitapp_sure).performClick();
		// OK on the update dialog starts a VIEW intent whose data is the stored upgradeUrl.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(android.get("upgradeUrl").getAsString(), view.getDataString());
	}

	@Test
	public void logoutClearsTheSessionAndReturnsToLogin() throws Exception {
		main = Screens.start(MainFragmentAct.class);
		main.switchCheckedFragment(4);
		Screens.idle(100);
		main.findViewById(R.id.iv_user_head).performClick();
		Activity personal = Screens.next();
		Dialog before = ShadowDialog.getLatestDialog();
		personal.findViewById(R.id.personal_ly_logout).performClick();
		dialogAfter(before, "确定要退出吗？").findViewById(R.id.exitapp_sure).performClick();
		assertEquals(LoginAct.class, Screens.next().getClass());
		assertTrue(main.isFinishing() && personal.isFinishing());
		// After logout the user id reads as "", not null.
		assertEquals("", SessionManager.getInstance(app).getUser(app).getUserId());

		// Marking the install as not the first one makes the welcome screen skip the guide.
		app.getSharedPreferences(Const.SHARE_CAR_INFO, 0).edit().putBoolean("is_first_install", false).commit();
		// Dropping the cached instance makes the session be read again from what logout stored.
		Backend.forget(SessionManager.class, "instance");
		Screens.start(WelcomeAct.class);
		Screens.idle(2500);
		assertEquals(LoginAct.class, Screens.next().getClass());
	}
}
