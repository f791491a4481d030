/*
 * Exercises the home screen of MainFragmentAct under Robolectric, with the Backend and ObdAdapter
 * rules in place. It covers the timeline built from HomeInfo and SubscribeInfo rows, the weather
 * and average-fuel header, and the go button that leads to a live trip. Each test seeds the
 * database or a system property before the screen reads it. The setup resets static fields of
 * CarCoreApplication and RouteLiveAct, which outlive a single test in one JVM, and logs in through
 * ObdAdapter. The teardown removes the city property that one test sets.
 */
package com.belrolin.carcorelite.ui.abouthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.object.HomeInfo;
import com.belrolin.carcorelite.object.SubscribeInfo;
import com.belrolin.carcorelite.ui.aboutjourney.FindCarAct;
import com.belrolin.carcorelite.ui.elm327.DeviceListActivity;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdAdapter;
import com.belrolin.carcorelite.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public Backend backend = new Backend();
	@Rule
	public ObdAdapter obd = new ObdAdapter();

	private final Application app = RuntimeEnvironment.getApplication();
	private MainFragmentAct main;

	@Before
	public void driver() throws Exception {
		CarCoreApplication.cityName = null;
		RouteLiveAct.isStartNewTrip = true;
		ObdAdapter.login("13800138000", "abc123");
	}

	@After
	public void here() {
		System.clearProperty("carcore.location.city");
	}

	/**
	 * Inserts one timeline row straight into the database. The date is yyyyMMddHHmmss. In these
	 * tests type 1 renders as a check-up score, type 2 as a parking address with its coordinates,
	 * and type 3 as a trip whose value is "mileage,cost,score".
	 */
	private static void row(String date, int type, String name, String value) {
		HomeInfo h = new HomeInfo();
		h.setHOME_DATE(date);
		h.setHOME_SHOW_TYPE(type);
		h.setHOME_SHOW_NAME(name);
		h.setHOME_SHOW_VALUE(value);
		DBUtil.insertHomeInfo(RuntimeEnvironment.getApplication(), h);
	}

	/**
	 * The children of this container are the timeline rows, read top to bottom in the order the
	 * assertions expect.
	 */
	private ViewGroup rows() {
		return (ViewGroup) main.findViewById(R.id.home_layout);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** A finger drags the list up from its end and lets go. */
	private static void pullUp(PullToRefreshScrollView list) {
		// Scrolls to the bottom first so the drag starts at the end of the content, where a
		// pull-up can load more; 100000 only has to exceed the content height.
		list.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=150, then moves through 120 and 110 to -300, a 450-pixel drag
		// upward. All events share downTime t and are 10 ms apart.
		int[] ys = {150, 120, 110, -300};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
		}
		// The UP at the last position, 50 ms after the down, ends the gesture; the idle then lets
		// the load finish.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, -300, 0));
		Screens.idle(100);
	}

	@Test
	public void timelineShowsNewestEightAPagePullUpForMoreAndEachRowOpensItsScreen() throws Exception {
		// The screen opens before any rows exist, so the empty view must be showing.
		main = Screens.start(MainFragmentAct.class);
		assertTrue(main.findViewById(R.id.empty_view).isShown());
		// Nine check-ups dated 20150601 to 20150609 at 08:30 with scores 91 to 99; for example i=9
		// gives date 20150609083000 and value 99.
		for (int i = 1; i <= 9; i++) {
			row("2015060" + i + "083000", 1, "自动体检结果", String.valueOf(90 + i));
		}
		String today = DateUtil.getCurrentTime("yyyyMMdd");
		// Two rows for today: a parking address at 08:15, and trip 6004 at 09:30 whose value is
		// 31.2 km, 18.1 yuan and score 84.
		row(today + "081500", 2, "福建省厦门市思明区观日路44号", "24.494123,118.189842");
		row(today + "093000", 3, "6004", "31.2,18.1,84");
		// The subscription is due at the current minute on every weekday 0 to 6, so it appears as
		// a route row at the top.
		SubscribeInfo sub = new SubscribeInfo();
		sub.setStartAddr("家");
		sub.setEndAddr("公司");
		sub.setTime(DateUtil.getCurrentTime("HH:mm"));
		sub.setWeekString("0,1,2,3,4,5,6");
		DBUtil.insertSubscribeInfo(app, sub);
		// Switching to fragment 3 and back to 1 is how the home fragment is brought to show rows
		// inserted after the activity started.
		main.switchCheckedFragment(3);
		Screens.idle(100);
		main.switchCheckedFragment(1);
		Screens.idle(100);
		Screens.waitFor(() -> Screens.texts(rows().getChildAt(0)).toString().contains("缓行"));

		assertFalse(main.findViewById(R.id.empty_view).isShown());
		// Eleven HomeInfo rows exist, but the first page shows eight of them plus the route row:
		// trip, parking, and check-ups 06-09 down to 06-04, nine children in all.
		assertEquals(9, rows().getChildCount());
		// The route text puts three non-breaking spaces before the traffic word.
		assertEquals(Arrays.asList(sub.getTime(), "家 到 公司\u00a0\u00a0\u00a0缓行"), Screens.texts(rows().getChildAt(0)));
		assertEquals(Arrays.asList("09:30", "本次行驶31.2公里，花费18.1元", "84", "分"), Screens.texts(rows().getChildAt(1)));
		assertEquals(Arrays.asList("08:15", "福建省厦门市思明区观日路44号"), Screens.texts(rows().getChildAt(2)));
		// Rows from an earlier day show MM-dd above the time, while today's rows show only HH:mm.
		assertEquals(Arrays.asList("06-09\n08:30", "自动体检结果", "99", "分"), Screens.texts(rows().getChildAt(3)));
		assertEquals(Arrays.asList("06-04\n08:30", "自动体检结果", "94", "分"), Screens.texts(rows().getChildAt(8)));

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.base_scrollview);
		// The first pull adds the remaining three check-ups (06-03 to 06-01), giving 12 rows. A
		// second pull finds nothing more, so the count stays 12.
		pullUp(scroll);
		assertEquals(12, rows().getChildCount());
		assertEquals("06-01\n08:30", Screens.texts(rows().getChildAt(11)).get(0));
		pullUp(scroll);
		assertEquals(12, rows().getChildCount());

		// Each row type opens its own target. The trip row passes its name as travel_id, the
		// parking row passes its value as catLocation, and the route row passes its end address.
		// The check-up row stays in the activity and shows the vehicle score.
		rows().getChildAt(1).performClick();
		OneTravelDetailActivity trip = (OneTravelDetailActivity) Screens.next();
		assertEquals("6004", trip.getIntent().getStringExtra("travel_id"));
		rows().getChildAt(2).performClick();
		Intent park = shadowOf(app).getNextStartedActivity();
		assertEquals(FindCarAct.class.getName(), park.getComponent().getClassName());
		assertEquals("24.494123,118.189842", park.getStringExtra("catLocation"));
		rows().getChildAt(0).performClick();
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(SubscribeDetailActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("公司", route.getStringExtra("end_location"));
		rows().getChildAt(3).performClick();
		Screens.idle(100);
		assertTrue(main.findViewById(R.id.tv_vehicle_score).isShown());
	}

	@Test
	public void weatherOfTheLocatedCityAndAverageFuelAndDisplacementOfTheCar() throws Exception {
		System.setProperty("carcore.location.city", "广州市");
		main = Screens.start(MainFragmentAct.class);
		// Weather and average fuel arrive separately, so the wait holds until both fields have
		// text.
		Screens.waitFor(() -> text(R.id.tv_Weather).length() > 0 && text(R.id.home_tv_value_average_fuel).length() > 0);
		assertEquals("小雨 20~26℃，路面湿滑请谨慎驾驶，不宜洗车", text(R.id.tv_Weather));
		assertEquals("8.3", text(R.id.home_tv_value_average_fuel));
		// Once the weather answer is in, the shared location client is no longer started.
		assertFalse(CarCoreApplication.getInstance().mLocClient.isStarted());
		Screens.waitFor(() -> app.getSharedPreferences(Const.SHARE_CAR_INFO, 0).contains("car_info"));
		// After car_info is cached, the static field is set to 1.6. A fresh start then brings it
		// back to 1.8, so the start reloads the displacement instead of keeping what the static
		// field held.
		OBDATService.Enginedisplacement = 1.6;
		main = Screens.start(MainFragmentAct.class);
		assertEquals(1.8, OBDATService.Enginedisplacement, 0);
	}

	private void go() {
		main.findViewById(R.id.home_ly_go).performClick();
	}

	/**
	 * Checks the message of the most recent dialog and then confirms it with its sure button.
	 */
	private void sure(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) d.findViewById(R.id.exitapp_text)).getText().toString());
		d.findViewById(R.id.exitapp_sure).performClick();
	}

	@Test
	public void goStartsATripOnlyWhenConnectedAndNotForTheDemoUser() throws Exception {
		main = Screens.start(MainFragmentAct.class);
		// With Bluetooth off, go first asks to turn it on. Confirming enables the adapter and
		// leads to the not-connected dialog, whose confirmation opens DeviceListActivity.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		go();
		sure(app.getString(R.string.open_bluetooth_toast));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		sure("设备未连接，请尝试重新配对设备");
		assertEquals(DeviceListActivity.class, Screens.next().getClass());
		// With isLinkObdMode at 2, go only shows the please-wait toast. Back at 0, it shows the
		// not-connected dialog again.
		OBDATService.isLinkObdMode = 2;
		go();
		assertEquals("连接设备中，请稍等", ShadowToast.getTextOfLatestToast());
		OBDATService.isLinkObdMode = 0;
		go();
		sure("设备未连接，请尝试重新配对设备");
		assertEquals(DeviceListActivity.class, Screens.next().getClass());

		// Once obd.connect() returns a connected main screen, go opens RouteLiveAct.
		main = obd.connect();
		go();
		assertEquals(RouteLiveAct.class, Screens.next().getClass());
		// After logging in as the demo account, go shows the visitor toast and starts no activity.
		ObdAdapter.login("00001111", "123456");
		go();
		assertEquals("亲，游客不能记录行程，请注册账号", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
