/*
 * Tests route subscriptions from end to end, starting with the list screen reached from the Mine
 * tab. It then covers the add screen with its address search, time picker and day picker. It also
 * checks the home row shown at reminder time and the map behind it. Last come the DateUtil and
 * StringUtil helpers for the notify window and the day strings. Before each test a real login goes
 * through NetworkRequest to the Backend rule, and its answer, or "{}" on error, initialises
 * SessionManager. Subscriptions are written directly with DBUtil and read back through stored().
 * Popups, toasts and started activities are inspected through Robolectric shadows.
 */
package com.belrolin.carcorelite.ui.abouthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.SubscribeInfo;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.widget.WheelView;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.StringUtil;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
	@Rule
	public Backend backend = new Backend();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void driver() throws Exception {
		CarCoreApplication.cityName = null;
		// The callback runs asynchronously, so the answer is carried in an AtomicReference. Both
		// callbacks set it, so the wait ends on success or on failure.
		AtomicReference<String> answer = new AtomicReference<String>();
		NetworkRequest.userLogin("13800138000", "abc123", r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		SessionManager.getInstance(app).init(new UserInfo(answer.get()), app);
	}

	/**
	 * weeks is a comma-separated list of day numbers. As the list screen shows, "0,1,2,3,4" reads
	 * as Monday to Friday and "5,6" as Saturday and Sunday.
	 */
	private void subscribe(String start, String end, String time, String weeks) {
		SubscribeInfo sub = new SubscribeInfo();
		sub.setStartAddr(start);
		sub.setEndAddr(end);
		sub.setTime(time);
		sub.setWeekString(weeks);
		DBUtil.insertSubscribeInfo(app, sub);
	}

	private List<String> stored() {
		List<String> out = new ArrayList<String>();
		for (SubscribeInfo s : DBUtil.queryAllSubscribeInfo(app)) {
			// Flattens each stored row into one string so whole tables compare at once; for
			// example "厦门软件园二期>厦门站 17:30 5,6".
			out.add(s.getStartAddr() + ">" + s.getEndAddr() + " " + s.getTime() + " " + s.getWeekString());
		}
		return out;
	}

	private static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Matches on the visible text anywhere in the window and clicks the first hit. If nothing
		// matches, get(0) throws IndexOutOfBoundsException.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * position is an index among the ListView's visible children, not an adapter position.
	 */
	private static void swipeLeft(ListView list, int position) {
		View row = list.getChildAt(position);
		// The touch starts 20 px from the right edge at the row's vertical middle. It then moves
		// 200 px left and lifts within 100 ms, which slides the row to reveal its delete button.
		float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
	}

	@Test
	public void listFromMineShowsRowsSwipeDeletesAndPlusOpensAdd() throws Exception {
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		main.findViewById(R.id.rbMine).performClick();
		Screens.idle(100);
		((AdapterView<?>) main.findViewById(R.id.mine_gv_option)).performItemClick(null, 1, 1);
		SubscribeList list = (SubscribeList) Screens.next();
		assertTrue(list.findViewById(R.id.empty_view).isShown());
		// Tapping the hint image hides it, and it stays hidden when the list is opened again with
		// rows.
		list.findViewById(R.id.img_hint).performClick();
		assertFalse(list.findViewById(R.id.img_hint).isShown());
		list.findViewById(R.id.bar_iv_right).performClick();
		assertEquals(SubscribeActivity.class, Screens.next().getClass());

		subscribe("家", "公司", "08:00", "0,1,2,3,4");
		subscribe("厦门软件园二期", "厦门站", "17:30", "5,6");
		// The list is reopened after two inserts, and the later insert is the first row.
		list = Screens.start(SubscribeList.class);
		assertFalse(list.findViewById(R.id.img_hint).isShown());
		ListView rows = (ListView) list.findViewById(R.id.subscribe_listview);
		assertEquals(Arrays.asList("厦门软件园二期", "-", "厦门站", "17:30", "周六 周日"), Screens.texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("家", "-", "公司", "08:00", "周一至周五"), Screens.texts(rows.getChildAt(1)));
		// After the swipe, the sixth text of the row is the delete label. Clicking it removes that
		// subscription from both the list and the database, leaving the other one intact.
		swipeLeft(rows, 1);
		assertEquals("删 除", Screens.texts(rows.getChildAt(1)).get(5));
		click(list, "删 除");
		Screens.idle(100);
		assertEquals(1, rows.getCount());
		assertEquals(Arrays.asList("厦门软件园二期>厦门站 17:30 5,6"), stored());
		swipeLeft(rows, 0);
		click(list, "删 除");
		Screens.idle(100);
		assertTrue(list.findViewById(R.id.empty_view).isShown());
		assertEquals(0, stored().size());
	}

	private static void keyword(Activity search, String text) {
		// The search screen's first page sits under R.id.content and holds its own field with that
		// same id. Setting the text and idling runs the search, as the toasts that follow show.
		View page = ((ViewGroup) search.findViewById(R.id.content)).getChildAt(0);
		((TextView) page.findViewById(R.id.content)).setText(text);
		Screens.idle(100);
	}

	private static TextView field(Activity a, int layout) {
		// Every form row holds a TextView with id content, so the lookup has to go through the
		// row's layout to reach the right one.
		return (TextView) a.findViewById(layout).findViewById(R.id.content);
	}

	/** opens the address search from the field, types the keyword and picks the first place */
	private static String pick(SubscribeActivity sub, int layout, String keyword) {
		field(sub, layout).performClick();
		Activity search = Screens.next();
		keyword(search, keyword);
		((ListView) search.findViewById(R.id.result_list)).performItemClick(null, 0, 0);
		// The search activity's result is delivered back to SubscribeActivity by hand through the
		// shadow. Only after that does the field show the picked place.
		shadowOf(sub).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		return field(sub, layout).getText().toString();
	}

	private static View popup() {
		// Both the time picker and the day picker are read from the latest popup, so this is
		// called again after each one opens.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	@Test
	public void addPicksPlacesTimeAndDaysThenPlansAndStoresOrRefusesAnAmbiguousAddress() throws Exception {
		Screens.start(SubscribeList.class).findViewById(R.id.bar_iv_right).performClick();
		SubscribeActivity sub = (SubscribeActivity) Screens.next();
		// Submitting with nothing filled in is refused with the start-point prompt.
		click(sub, "提交");
		assertEquals("请输入起点", ShadowToast.getTextOfLatestToast());

		field(sub, R.id.start_layout).performClick();
		Activity search = Screens.next();
		// A search toast names the city where results were found, or says none were found.
		keyword(search, "天安门");
		assertEquals("在北京市,找到结果", ShadowToast.getTextOfLatestToast());
		keyword(search, "火星");
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());

		assertEquals("厦门软件园二期", pick(sub, R.id.start_layout, "软件园"));
		assertEquals("厦门站", pick(sub, R.id.end_layout, "厦门站"));
		// The hour wheel at 7 and the minute wheel at 45 show as 07:45 once confirmed.
		sub.findViewById(R.id.toast_time_layout).performClick();
		((WheelView) popup().findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) popup().findViewById(R.id.mins)).setCurrentItem(45);
		popup().findViewById(R.id.ok_img).performClick();
		sub.findViewById(R.id.loop_layout).performClick();
		// These four clicks leave Saturday and Sunday selected, shown as 周六,周日; monday is clicked
		// twice.
		for (int day : new int[] {R.id.saturday, R.id.weekday, R.id.monday, R.id.monday}) {
			popup().findViewById(day).performClick();
		}
		popup().findViewById(R.id.ok_img).performClick();
		assertEquals("07:45 周六,周日", field(sub, R.id.toast_time_layout).getText() + " " + field(sub, R.id.loop_layout).getText());
		// The day popup is reopened, Friday is toggled, and then it is cancelled. The days stay
		// 5,6, which is also what gets stored.
		sub.findViewById(R.id.loop_layout).performClick();
		popup().findViewById(R.id.friday).performClick();
		popup().findViewById(R.id.cancel_img).performClick();
		click(sub, "提交");
		Screens.idle(100);
		assertEquals("订阅成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(sub.isFinishing());
		assertEquals(Arrays.asList("厦门软件园二期>厦门站 07:45 5,6"), stored());

		sub = Screens.start(SubscribeActivity.class);
		// The fields are set directly rather than through the search. The start "厦门" is refused as
		// ambiguous, the screen stays open, and nothing more is stored.
		field(sub, R.id.start_layout).setText("厦门");
		field(sub, R.id.end_layout).setText("厦门站");
		click(sub, "提交");
		Screens.idle(100);
		assertEquals("起终点地址有岐义，请修订地址", ShadowToast.getTextOfLatestToast());
		assertFalse(sub.isFinishing());
		assertEquals(1, stored().size());
	}

	@Test
	public void atReminderTimeHomeShowsTheRouteWithTrafficAndOpensItsMap() throws Exception {
		// The city is fixed so the route lookup runs in that city.
		CarCoreApplication.cityName = "厦门市";
		String now = DateUtil.getCurrentTime("HH:mm");
		subscribe("厦门软件园二期", "厦门站", now, "0,1,2,3,4,5,6");
		// The second subscription is set only for tomorrow's weekday number, so the home screen
		// lists just one row.
		subscribe("家", "公司", now, String.valueOf((DateUtil.getWeekDay() + 1) % 7));
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.home_layout);
		Screens.waitFor(() -> Screens.texts(rows.getChildAt(0)).toString().contains("畅通"));
		assertEquals(1, rows.getChildCount());
		// The row texts are joined with "|", and the non-breaking spaces are turned into ordinary
		// spaces to compare.
		assertEquals(now + "|厦门软件园二期 到 厦门站   畅通", String.join("|", Screens.texts(rows.getChildAt(0))).replace('\u00a0', ' '));

		rows.getChildAt(0).performClick();
		SubscribeDetailActivity detail = (SubscribeDetailActivity) Screens.next();
		Screens.idle(100);
		BaiduMap map = ((MapView) detail.findViewById(R.id.mapview)).getMap();
		List<Overlay> drawn = map.getOverlays();
		// The detail map holds three overlays, with the route polyline first and a marker at index
		// 2. Traffic is switched on. The map centres on the midpoint latitude of the line's two
		// points, (24.494512 + 24.476733) / 2 = 24.4856225.
		assertEquals(3, drawn.size());
		assertEquals(Arrays.asList(24.494512, 24.476733), Arrays.asList(((Polyline) drawn.get(0)).getPoints().get(0).latitude,
				((Polyline) drawn.get(0)).getPoints().get(1).latitude));
		assertEquals(118.121283, ((Marker) drawn.get(2)).getPosition().longitude, 0);
		assertTrue(map.isTrafficEnabled());
		assertEquals((24.494512 + 24.476733) / 2, map.getMapStatus().target.latitude, 1e-9);
		assertTrue(detail.findViewById(R.id.next).isShown());
	}

	private static SubscribeInfo at(long minutesFromNow, String weeks) {
		SubscribeInfo s = new SubscribeInfo();
		// The subscription time is formatted as HH:mm at now plus the offset, so the seconds are
		// dropped.
		s.setTime(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000)));
		s.setWeekString(weeks);
		return s;
	}

	@Test
	public void notifyWindowIsFifteenMinutesOnSelectedDaysAndDaysRoundTrip() {
		int today = DateUtil.getWeekDay();
		// Before noon the offsets go forward, otherwise backward, so adding ±20 minutes never
		// crosses midnight into another weekday.
		long side = DateUtil.getCurrentTime("HH").compareTo("12") < 0 ? 1 : -1;
		// An offset of 10 minutes, which is 9 to 10 after the seconds are cut, falls inside the
		// window. An offset of 20 minutes falls outside it.
		assertTrue(DateUtil.isNotifyTime(app, DateUtil.INTERVAL_TIME, at(side * 10, "0,1,2,3,4,5,6")));
		assertFalse(DateUtil.isNotifyTime(app, DateUtil.INTERVAL_TIME, at(side * 20, "0,1,2,3,4,5,6")));
		// At the current minute the window is still refused when only tomorrow's day is selected,
		// and accepted when today's is.
		assertFalse(DateUtil.isNotifyTime(app, DateUtil.INTERVAL_TIME, at(0, String.valueOf((today + 1) % 7))));
		assertTrue(DateUtil.isNotifyTime(app, DateUtil.INTERVAL_TIME, at(0, String.valueOf(today))));

		// Only keys mapped to true are written, and in ascending order: {6:true, 0:true, 3:false}
		// becomes "0,6". Parsing returns only true entries, so the map equals the input once key 3
		// is removed. Empty converts to empty in both directions.
		HashMap<Integer, Boolean> days = new HashMap<Integer, Boolean>();
		days.put(6, true);
		days.put(0, true);
		days.put(3, false);
		assertEquals("0,6", StringUtil.transMapToString(days));
		days.remove(3);
		assertEquals(days, StringUtil.transStringToMap("0,6"));
		assertTrue(StringUtil.transStringToMap("").isEmpty());
		assertEquals("", StringUtil.transMapToString(new HashMap<Integer, Boolean>()));
	}
}
