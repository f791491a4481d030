/*
 * Drives the journey tab of MainFragmentAct under Robolectric against the Backend rule's server,
 * for a car whose trips are replaced before each test by three trips pushed through
 * NetworkRequest. Each test opens the tab through journey() or a direct click. It then reads views
 * by id and compares them with totals worked out from those trips. One test instead points
 * ServerConfig.SERVER_IP at a local HttpServer that answers every request with a bare success. The
 * helpers text, label, totals and day read the main field, so journey() or Screens.start must set
 * it first.
 */
package com.belrolin.carcorelite.ui.aboutjourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.ServerConfig;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.FuelTypePrice.FuelTypeResult.FuelType;
import com.belrolin.carcorelite.object.TravelDetailInfo.MonthTravel;
import com.belrolin.carcorelite.ui.abouthome.OneTravelDetailActivity;
import com.belrolin.carcorelite.ui.abouthome.ReferenceFuelPriceActivity;
import com.belrolin.carcorelite.ui.abouthome.TravelDetailActivity;
import com.belrolin.carcorelite.ui.elm327.ObdAdapter;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
	@Rule
	public Backend backend = new Backend();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by journey() or Screens.start; text, label, totals and day all read from it.
	 */
	private MainFragmentAct main;
	/**
	 * Track ids in push order, so index 1 holds the 18:00 trip, which the tab lists first.
	 */
	private final List<String> trackIds = new ArrayList<String>();

	/** The driver of car 2002 with only the trips pushed here: two today, one in June 2015. */
	@Before
	public void driver() throws Exception {
		ObdAdapter.login("13800138000", "abc123");
		JsonArray trips = backend.server.store().db.getAsJsonArray("trips");
		// Walks from the end so that removing an entry does not shift the entries still to be
		// checked.
		for (int i = trips.size() - 1; i >= 0; i--) {
			if (trips.get(i).getAsJsonObject().get("carId").getAsString().equals("2002")) {
				trips.remove(i);
			}
		}
		// Timestamps are yyyyMMdd plus HHmmss, so two trips fall today, 08:10 to 08:40 and 18:00
		// to 18:30, and the third falls on a fixed June 2015 day.
		String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
		push(today + "081000", today + "084000", 12.3, 1.0);
		push(today + "180000", today + "183000", 10.0, 0.8);
		push("20150601090000", "20150601092000", 5.0, 0.5);
	}

	private void push(String start, String stop, double km, double fuel) throws Exception {
		final AtomicReference<String> answer = new AtomicReference<String>();
		// A success stores the response text and a failure stores the empty string, so the wait
		// below ends either way.
		NetworkRequest.pushTripInfo("1002", "OBD13800138000", "24.4865,118.1012;24.55,118.15;", start, stop, km, fuel, 1,
				80, "none", 0, 0, 0, 0, 0, 0, 0, 60, 3000, r -> answer.set(r), e -> answer.set(""));
		Screens.waitFor(() -> answer.get() != null);
		// Keeps only the digits of the trackId value; when the pattern does not match, as with the
		// empty failure answer, replaceAll returns the text unchanged.
		trackIds.add(answer.get().replaceAll(".*\"trackId\":\"(\\d+)\".*", "$1"));
	}

	private Activity journey() throws Exception {
		main = Screens.start(MainFragmentAct.class);
		main.findViewById(R.id.rbJourney).performClick();
		Screens.idle(100);
		final JourneyFm fm = (JourneyFm) main.getSupportFragmentManager().findFragmentById(R.id.main_panel);
		// The tab counts as ready only once the day count is filled and the fragment holds its
		// fuel price list, which label and the chooser depend on.
		Screens.waitFor(() -> text(R.id.oneday_count).length() > 0 && fm.mFuelTypePrice != null);
		return main;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * The fuel_price id also appears inside trip rows, so the search starts at the lie_fuel_price
	 * row to reach the price label.
	 */
	private String label() {
		return ((TextView) main.findViewById(R.id.lie_fuel_price).findViewById(R.id.fuel_price)).getText().toString();
	}

	/**
	 * Mileage, trip count, average fuel and cost, in the order the assertions list them.
	 */
	private List<String> totals() {
		return Arrays.asList(text(R.id.oneday_mileage), text(R.id.oneday_count), text(R.id.oneday_avg_fuel),
				text(R.id.oneday_price));
	}

	/**
	 * Clicks a day arrow, then waits until the count shows the expected number, which shows that
	 * the new day has loaded.
	 */
	private void day(int id, final String count) throws Exception {
		main.findViewById(id).performClick();
		Screens.waitFor(() -> text(R.id.oneday_count).equals(count));
	}

	@Test
	public void journeyShowsTheTripsAndTotalsOfADayAndSwitchesDays() throws Exception {
		journey();
		Calendar c = Calendar.getInstance();
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日",
				text(R.id.travel_day));
		// Worked: 12.3 + 10.0 = 22.3 km over 2 trips, and (1.0 + 0.8) / 22.3 × 100 ≈ 8.07, shown
		// as 8.1.
		assertEquals(Arrays.asList("22.3", "2", "8.1", "12.60"), totals());
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.journey_layout);
		assertEquals(2, rows.getChildCount());
		// Rows run newest first, so child 0 is the 18:00 trip: 10.0 km in 30 minutes, and 0.8 /
		// 10.0 × 100 = 8.0.
		View evening = rows.getChildAt(0);
		assertEquals(Arrays.asList("18:00", "10.0", "30", "8.0", "5.6", "90"), Arrays.asList(
				((TextView) evening.findViewById(R.id.start_time)).getText().toString(),
				((TextView) evening.findViewById(R.id.travel)).getText().toString(),
				((TextView) evening.findViewById(R.id.time_long)).getText().toString(),
				((TextView) evening.findViewById(R.id.avg_fuel)).getText().toString(),
				((TextView) evening.findViewById(R.id.fuel_price)).getText().toString(),
				((TextView) evening.findViewById(R.id.tv_driver_score)).getText().toString()));
		// Today has no next day, so that arrow stays hidden.
		assertFalse(main.findViewById(R.id.next_day_image).isShown());

		// The previous day has none of the pushed trips, so every total drops to zero.
		day(R.id.pre_day_image, "0");
		// The empty view is a sibling of the rows layout, so it is found through the layout's
		// parent.
		assertTrue(((View) main.findViewById(R.id.journey_layout).getParent()).findViewById(R.id.empty_view).isShown());
		assertEquals(Arrays.asList("0.0", "0", "0.0", "0.00"), totals());
		assertTrue(main.findViewById(R.id.next_day_image).isShown());
		day(R.id.next_day_image, "2");
		assertEquals(Arrays.asList("22.3", "2", "8.1", "12.60"), totals());
		assertFalse(main.findViewById(R.id.next_day_image).isShown());

		// Opening the first row hands the detail screen the track id of the second pushed trip.
		rows.getChildAt(0).performClick();
		Activity detail = Screens.next();
		assertEquals(OneTravelDetailActivity.class, detail.getClass());
		assertEquals(trackIds.get(1), detail.getIntent().getStringExtra("travel_id"));
	}

	@Test
	public void aSuccessWithoutTripsOrPricesShowsAnEmptyDayAndNoPriceList() throws Exception {
		main = Screens.start(MainFragmentAct.class);
		Screens.waitFor(() -> text(R.id.tv_Weather).length() > 0);
		final AtomicInteger answered = new AtomicInteger();
		// Port 0 lets the system pick a free port, and every request, whatever its path, gets only
		// respCode 0 and increments answered.
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", ex -> {
			byte[] body = "{\"respCode\":\"0\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
			answered.incrementAndGet();
		});
		bare.start();
		ServerConfig.SERVER_IP = "http://127.0.0.1:" + bare.getAddress().getPort();
		try {
			main.findViewById(R.id.rbJourney).performClick();
			// The tab is expected to make two requests; the sleep and idle give the last
			// response's callbacks time to reach the views before the checks.
			Screens.waitFor(() -> answered.get() == 2 && text(R.id.oneday_count).length() > 0);
			Thread.sleep(200);
			Screens.idle(10);
		} finally {
			bare.stop(0);
		}
		assertEquals("0", text(R.id.oneday_count));
		assertTrue(((View) main.findViewById(R.id.journey_layout).getParent()).findViewById(R.id.empty_view).isShown());
		main.findViewById(R.id.lie_fuel_price).performClick();
		// With no price list in the answer, tapping the price row starts nothing.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Takes the activity started next and returns its fuel price list; the list's context is the
	 * chooser activity.
	 */
	private ListView chooser() {
		return (ListView) Screens.next().findViewById(R.id.fuel_price_list);
	}

	private boolean checked(ListView list, int i) {
		return ((FuelType) list.getItemAtPosition(i)).isCheck();
	}

	@Test
	public void fuelPriceChosenIsStoredForTheCarAndComesBackToTheJourneyTab() throws Exception {
		journey();
		assertEquals("6.50元/升", label());
		main.findViewById(R.id.lie_fuel_price).performClick();
		ListView list = chooser();
		ReferenceFuelPriceActivity choose = (ReferenceFuelPriceActivity) list.getContext();
		// The chooser opens with entry 0 checked.
		assertTrue(checked(list, 0));
		// Confirming while entry 0 is still the choice only shows a prompt to pick a fuel type and
		// keeps the chooser open.
		choose.findViewById(R.id.bar_iv_right).performClick();
		assertEquals("请选择燃油类型。", ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());

		// Picking position 2 moves the check from entry 0 to entry 2.
		list.performItemClick(null, 2, 2);
		assertTrue(checked(list, 2) && !checked(list, 0));
		choose.findViewById(R.id.bar_iv_right).performClick();
		Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The save reaches both the backend's second car record and the shared preferences.
		assertEquals("98#", backend.server.store().db.getAsJsonArray("cars").get(1).getAsJsonObject()
				.get("fuelPriceType").getAsString());
		assertEquals("7.80", ((FuelType) SharedPreUtil.getObjBySharedPre(app, SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.FUEL_PRICE_TYPE_KEY)).getPrice());
		assertTrue(choose.isFinishing());
		// Robolectric does not deliver activity results by itself, so the chooser's result is fed
		// to main by hand, after which the label shows the new price.
		shadowOf(main).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("7.80元/升", label());

		// Reopening the tab shows that the choice persists: the label and the chooser's check both
		// come back as saved.
		journey();
		assertEquals("7.80元/升", label());
		main.findViewById(R.id.lie_fuel_price).performClick();
		list = chooser();
		assertTrue(checked(list, 2) && !checked(list, 0));
	}

	@Test
	public void historyShowsTheTotalsAndTheMonths() throws Exception {
		journey();
		main.findViewById(R.id.img_history_km).performClick();
		// The history screen starts asynchronously, so the test waits until it is queued before
		// taking it.
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		final Activity history = Screens.next();
		assertEquals(TravelDetailActivity.class, history.getClass());
		Screens.waitFor(() -> ((TextView) history.findViewById(R.id.total_mile)).getText().length() > 0);
		ListView months = (ListView) history.findViewById(R.id.travel_list);
		List<String> shown = new ArrayList<String>();
		for (int id : new int[] {R.id.total_mile, R.id.total_fuel, R.id.ave_fuel}) {
			shown.add(((TextView) history.findViewById(id)).getText().toString());
		}
		// Worked: 12.3 + 10.0 + 5.0 = 27.3 km and 1.0 + 0.8 + 0.5 = 2.3 L, so 2.3 / 27.3 × 100 ≈
		// 8.42, shown as 8.4.
		assertEquals(Arrays.asList("27.3", "2.3", "8.4"), shown);
		// Month items start after the list's header views; the current month comes first, then
		// June 2015.
		int first = months.getHeaderViewsCount();
		String month = new SimpleDateFormat("yyyy年MM月").format(Calendar.getInstance().getTime());
		assertEquals(month, ((MonthTravel) months
				.getItemAtPosition(first)).getDisplayDate());
		// June row: 09:00 to 09:20 is 20 minutes, and 0.5 / 5.0 × 100 = 10.0 L/100km.
		assertEquals(Arrays.asList("2015年06月", "5.0", "20分钟", "0.5", "L", "10.0", "L/100km"),
				Screens.texts(months.getAdapter().getView(first + 1, null, months)));
	}
}
