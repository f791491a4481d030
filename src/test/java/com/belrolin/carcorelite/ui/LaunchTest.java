/*
 * Checks where the welcome screen leads: to the guide on a first install, and later to login or to
 * the main screen depending on the stored session. Each launch builds WelcomeAct, lets 2.5 s of
 * main-looper time pass, and follows the activity it started.
 */
package com.belrolin.carcorelite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.aboutlogin.LoginAct;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public Backend backend = new Backend();

	private Activity launch() {
		Activity welcome = Screens.start(WelcomeAct.class);
		// The 2500 ms lets the welcome screen's delayed post run. The screen must then have
		// finished itself and started the next one.
		Screens.idle(2500);
		assertTrue(welcome.isFinishing());
		return Screens.next();
	}

	private void installedBefore() {
		// Setting is_first_install to false in the SHARE_CAR_INFO preferences makes the guide be
		// skipped, as on a later run.
		RuntimeEnvironment.getApplication().getSharedPreferences(Const.SHARE_CAR_INFO, 0).edit()
				.putBoolean("is_first_install", false).commit();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageLeadsToLogin() {
		Activity guide = launch();
		assertEquals(GuidePageActivity.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
		// The guide has 4 pages. The test moves to index 3, the last page, before looking for its
		// tv_open button.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		Screens.idle(100);
		// The pager's last child is taken as the last page. Its click must open login and finish
		// the guide.
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.tv_open).performClick();
		assertEquals(LoginAct.class, Screens.next().getClass());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunsGoToLoginWithoutAUserAndHomeWithOne() {
		installedBefore();
		assertEquals(LoginAct.class, launch().getClass());

		// A stored demo user still leads to login. Only a non-demo user (id 1002) reaches the main
		// screen.
		UserInfo demo = new UserInfo();
		demo.setUserId("1001");
		demo.setDemo(true);
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(demo, RuntimeEnvironment.getApplication());
		assertEquals(LoginAct.class, launch().getClass());

		UserInfo user = new UserInfo();
		user.setUserId("1002");
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
		assertEquals(MainFragmentAct.class, launch().getClass());
	}
}
