/*
 * Drives trips from start to detail. RouteLiveAct opens from home's go button while the ObdAdapter
 * rule's engine supplies rpm, speed and MAF. The tests cover the rules for finishing a trip, the
 * upload into the Backend's trips array with the home rows it adds, OneTravelDetailActivity with
 * its score page, and sharing to Wechat. The position comes from the carcore.location.latitude and
 * longitude properties, which here() moves mid-trip. These properties and carcore.stubs.dir are
 * cleared after each test. The setup resets RouteLiveAct's static trip state, because it lives on
 * across tests in one JVM. The trips array holds five entries before any upload, so a newly
 * uploaded trip sits at index 5.
 */
package com.belrolin.carcorelite.ui.abouthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.object.FuelTypePrice.FuelTypeResult.FuelType;
import com.belrolin.carcorelite.object.HomeInfo;
import com.belrolin.carcorelite.object.RouteLiveInfo;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdAdapter;
import com.belrolin.carcorelite.utils.AlgorithmUtil;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class TripTest {
	@Rule
	public Backend backend = new Backend();
	@Rule
	public ObdAdapter obd = new ObdAdapter();

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity screen;
	private ActivityController<RouteLiveAct> liveScreen;

	@Before
	public void driver() throws Exception {
		CarCoreApplication.cityName = null;
		RouteLiveAct.isStartNewTrip = true;
		RouteLiveAct.mCurrentTripIndex = 0;
		RouteLiveAct.locationStr = "";
		ObdAdapter.login("13800138000", "abc123");
		// Gives the app the same ANDROID_ID on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// This start position becomes the first track point and the start marker.
		here("24.4865", "118.1012");
	}

	@After
	public void away() {
		for (String k : new String[] {"carcore.location.latitude", "carcore.location.longitude", "carcore.stubs.dir"}) {
			System.clearProperty(k);
		}
	}

	private static void here(String lat, String lng) {
		System.setProperty("carcore.location.latitude", lat);
		System.setProperty("carcore.location.longitude", lng);
	}

	/** The live screen, opened from home's go button once the adapter is connected. */
	private RouteLiveAct drive(double rpm, double speed) throws Exception {
		// The engine values are set before connecting, so the first readings after connect already
		// carry them.
		obd.engine.setRpm(rpm);
		obd.engine.setSpeed(speed);
		obd.engine.setMaf(150);
		final MainFragmentAct main = obd.connect();
		// the weather answer (none without a position) stops the shared location client: let it come first
		Screens.waitFor(() -> ((TextView) main.findViewById(R.id.tv_Weather)).getText().length() > 0
				|| System.getProperty("carcore.location.latitude") == null);
		// The intent that go starts is built into RouteLiveAct by hand. The controller is kept in
		// liveScreen so a test can pause, stop and destroy the screen later.
		main.findViewById(R.id.home_ly_go).performClick();
		liveScreen = Robolectric.buildActivity(RouteLiveAct.class, shadowOf(app).getNextStartedActivity()).setup();
		RouteLiveAct live = liveScreen.get();
		screen = live;
		return live;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private double number(int id) {
		// Throws NumberFormatException if the field is empty or not numeric, so callers only use
		// it on filled fields or inside a wait.
		return Double.parseDouble(text(id));
	}

	private static void assertAt(double lat, double lng, LatLng ll) {
		assertEquals(lat, ll.latitude, 1e-9);
		assertEquals(lng, ll.longitude, 1e-9);
	}

	private JsonArray trips() {
		// This is the backend's live array, so edits made to it, as in the labelled-track test,
		// are what the server then returns.
		return backend.server.store().db.getAsJsonArray("trips");
	}

	@Test
	public void liveTripDrawsTheTrackAndShowsFuelCostSpeedMileageAndDuration() throws Exception {
		// With a 98# price of 7.80 saved, the shown cost should be the shown fuel times 7.8.
		SharedPreUtil.saveSharedPreObj(app, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.FUEL_PRICE_TYPE_KEY,
				new Gson().fromJson("{\"type\":\"98#\",\"price\":\"7.80\"}", FuelType.class));
		RouteLiveAct live = drive(3000, 60);
		Screens.waitFor(() -> number(R.id.routelive_tv_value_fuel) > 0 && number(R.id.routelive_tv_value_distance) > 0
				&& !text(R.id.routelive_tv_value_duration).equals("00:00"));
		// Moves the phone mid-trip and idles 5 s so the new position is added to the track.
		here("24.55", "118.15");
		Screens.idle(5000);

		BaiduMap map = ((MapView) live.findViewById(R.id.bmapView)).getMap();
		List<Overlay> overlays = map.getOverlays();
		// The first overlay marks the start, the last overlay is the track from the start to the
		// new point, and the map centre follows the latest point.
		assertAt(24.4865, 118.1012, ((Marker) overlays.get(0)).getPosition());
		List<LatLng> track = ((Polyline) overlays.get(overlays.size() - 1)).getPoints();
		assertAt(24.4865, 118.1012, track.get(0));
		assertAt(24.55, 118.15, track.get(track.size() - 1));
		assertAt(24.55, 118.15, map.getMapStatus().target);

		// Both shown numbers are rounded, hence the 0.05 tolerance.
		assertEquals(number(R.id.routelive_tv_value_fuel) * 7.8, number(R.id.routelive_tv_value_price), 0.05);
		assertEquals("60.00", text(R.id.routelive_tv_value_speed));
		// The average speed is listavg formatted with two decimals, and its last sample is the
		// current 60.
		assertEquals(String.format("%.2f", AlgorithmUtil.calculateAverage(live.listavg)), text(R.id.routelive_tv_avg_speed));
		assertEquals(60.0, live.listavg.get(live.listavg.size() - 1), 0);
		assertTrue(text(R.id.routelive_tv_value_duration).matches("00:\\d\\d"));
	}

	@Test
	public void finishRefusesATripNotStartedTooShortOrWithoutAPosition() throws Exception {
		// With no position set, drive() does not wait for a weather answer.
		away();
		System.setProperty("carcore.stubs.dir", "no-such-dir");
		RouteLiveAct live = drive(0, 0);
		obd.poll(1);
		// At 0 rpm the trip has not started, so finishing does nothing and shows no toast.
		live.findViewById(R.id.btn_finish).performClick();
		assertEquals(null, ShadowToast.getLatestToast());
		// At 900 rpm the trip starts, which clears isStartNewTrip. Finishing with no distance yet
		// is refused as too short.
		obd.engine.setRpm(900);
		Screens.waitFor(() -> !RouteLiveAct.isStartNewTrip);
		live.findViewById(R.id.btn_finish).performClick();
		assertEquals("行驶距离太短，无法形成行程", ShadowToast.getTextOfLatestToast());
		// Speed now adds distance, but with no coordinates the finish is refused. Nothing is
		// uploaded, so the count stays at 5. No home rows are added and the screen stays open.
		obd.engine.setSpeed(50);
		Screens.waitFor(() -> number(R.id.routelive_tv_value_distance) > 0);
		live.findViewById(R.id.btn_finish).performClick();
		assertEquals("未能获取坐标，无法形成行程，请确认网络和GPS正常", ShadowToast.getTextOfLatestToast());
		Screens.idle(1000);
		assertEquals(5, trips().size());
		assertEquals(0, DBUtil.queryAllHomeInfo(app).size());
		assertFalse(live.isFinishing());
	}

	@Test
	public void finishedTripIsStoredAddsItsHomeRowsAndOpensItsDetail() throws Exception {
		RouteLiveAct live = drive(2500, 72);
		Screens.waitFor(() -> number(R.id.routelive_tv_value_distance) > 0.05);
		here("24.55", "118.15");
		Screens.idle(5000);
		// mLatlngs is a "lat,lng;" list, and finishing waits until the moved position is its last
		// entry.
		Screens.waitFor(() -> RouteLiveAct.mLatlngs.toString().endsWith(";24.55,118.15;"));
		live.findViewById(R.id.btn_finish).performClick();
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		// The newly uploaded trip is the sixth entry, at index 5.
		JsonObject trip = trips().get(5).getAsJsonObject();
		assertEquals("2002", trip.get("carId").getAsString());
		String latlngs = trip.get("latlngs").getAsString();
		assertTrue(latlngs, latlngs.startsWith("24.4865,118.1012;") && latlngs.endsWith(";24.55,118.15;"));
		double mileage = trip.get("mileage").getAsDouble();
		assertTrue(mileage > 0.05);
		String trackId = trip.get("trackId").getAsString();

		// Finishing adds three home rows. The first is the trip, named by trackId. The second is
		// the parking address with the last coordinates. The third is a check-up scoring 99.
		List<HomeInfo> rows = DBUtil.queryAllHomeInfo(app);
		assertEquals(3, rows.size());
		assertEquals(trackId, rows.get(0).getHOME_SHOW_NAME());
		String[] value = rows.get(0).getHOME_SHOW_VALUE().split(",");
		assertEquals(String.format("%.1f", mileage), value[0]);
		// No fuel price is saved in this test, and the cost in the row matches the uploaded fuel
		// times 6.5.
		assertEquals(String.format("%.1f", trip.get("fuel").getAsDouble() * 6.5), value[1]);
		int fuelScore = (int) AlgorithmUtil.calculateAverage(live.listScore);
		assertEquals(fuelScore, trip.get("fuelScore").getAsInt());
		// The row score is (fuelScore + 100 − speedAddTimes − speedMinusTimes) / 2 with integer
		// division. For example, 80, 3 and 1 give (80 + 100 − 3 − 1) / 2 = 88.
		assertEquals(String.valueOf((fuelScore + 100 - OBDATService.speedAddTimes - OBDATService.speedMinusTimes) / 2), value[2]);
		assertEquals("福建省厦门市思明区观日路44号", rows.get(1).getHOME_SHOW_NAME());
		assertEquals("24.55,118.15", rows.get(1).getHOME_SHOW_VALUE());
		assertEquals(Arrays.asList(1, "自动体检结果", "99"),
				Arrays.<Object>asList(rows.get(2).getHOME_SHOW_TYPE(), rows.get(2).getHOME_SHOW_NAME(), rows.get(2).getHOME_SHOW_VALUE()));

		// The activity started after finishing is the detail of this trip, with the mileage shown
		// to one decimal place.
		screen = Screens.next();
		assertEquals(trackId, screen.getIntent().getStringExtra("travel_id"));
		Screens.waitFor(() -> text(R.id.tv_distance).length() > 0);
		assertEquals(String.format("%.1f", mileage), text(R.id.tv_distance));
	}

	@Test
	public void tripAfterTwentyIsUploadedWithItsOwnStartAndEndedScreenStopsTheLocationClient() throws Exception {
		// The trip index is set at MAX_TRIP_SIZE, and slot 0 holds an older trip from 20150601.
		// The uploaded start must still be this trip's own time, not that slot's.
		RouteLiveAct.mCurrentTripIndex = RouteLiveAct.MAX_TRIP_SIZE;
		RouteLiveInfo first = new RouteLiveInfo();
		first.setStartTime("20150601080000");
		RouteLiveAct.mRouteLiveInfoArray[0] = first;
		// Truncated to whole seconds so that a start stored without milliseconds still compares as
		// not earlier.
		long begun = System.currentTimeMillis() / 1000 * 1000;
		RouteLiveAct live = drive(2500, 72);
		Screens.waitFor(() -> number(R.id.routelive_tv_value_distance) > 0.05);
		live.findViewById(R.id.btn_finish).performClick();
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(6, trips().size());
		assertTrue(trips().get(5).getAsJsonObject().get("start").getAsLong() >= begun);

		// Destroying the live screen leaves the shared location client stopped.
		liveScreen.pause().stop().destroy();
		assertFalse(((CarCoreApplication) app).mLocClient.isStarted());
	}

	/** The detail of the stored trip 6004, opened from its home row. */
	private OneTravelDetailActivity detail() throws Exception {
		// Inserts a home row for the backend's trip 6004, scored 55. It then opens home and taps
		// that row, which is the only row and therefore the first child.
		HomeInfo row = new HomeInfo();
		row.setHOME_DATE("20150601083000");
		row.setHOME_SHOW_TYPE(3);
		row.setHOME_SHOW_NAME("6004");
		row.setHOME_SHOW_VALUE("31.2,18.1,55");
		DBUtil.insertHomeInfo(app, row);
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		((ViewGroup) main.findViewById(R.id.home_layout)).getChildAt(0).performClick();
		screen = Screens.next();
		Screens.waitFor(() -> text(R.id.tv_score).length() > 0);
		return (OneTravelDetailActivity) screen;
	}

	@Test
	public void tripDetailShowsTheStoredTripAndItsScoreDetails() throws Exception {
		OneTravelDetailActivity detail = detail();
		// The trip lasted 50 minutes over 31.2 km and cost 18.1 yuan.
		assertEquals(Arrays.asList("55", "50", "分钟", "31.2", "km", "18.1", "元"), Arrays.asList(text(R.id.tv_score),
				text(R.id.tv_duration), text(R.id.tv_duration_unit), text(R.id.tv_distance), text(R.id.tv_distance_unit),
				text(R.id.tv_price), text(R.id.tv_price_unit)));
		List<String> counts = new ArrayList<String>();
		// Each layout yields a count followed by its label: 6 accelerations, 5 brakings and 2
		// turns.
		for (int id : new int[] {R.id.speed_up_layout, R.id.speeddown_layout, R.id.turn_layout}) {
			counts.addAll(Screens.texts(detail.findViewById(id)));
		}
		assertEquals(Arrays.asList("6", "急加速", "5", "急减速", "2", "急转弯"), counts);
		// The map shows a start marker, an end marker at 24.61,118.2 and a three-point polyline.
		List<Overlay> overlays = ((MapView) detail.findViewById(R.id.mapview)).getMap().getOverlays();
		assertEquals(3, overlays.size());
		assertAt(24.4865, 118.1012, ((Marker) overlays.get(0)).getPosition());
		assertAt(24.61, 118.2, ((Marker) overlays.get(1)).getPosition());
		assertEquals(3, ((Polyline) overlays.get(2)).getPoints().size());

		assertTrue(detail.findViewById(R.id.img_score_hint).isShown());
		// The guide hint shows on first use. Tapping it hides it and saves TRAVEL_NEED_GUIDE as
		// false.
		detail.findViewById(R.id.img_score_hint).performClick();
		assertFalse(detail.findViewById(R.id.img_score_hint).isShown());
		assertFalse(app.getSharedPreferences(Const.SHARE_CAR_INFO, 0).getBoolean(Const.TRAVEL_NEED_GUIDE, true));

		detail.findViewById(R.id.ll_score).performClick();
		screen = Screens.next();
		// A score of 55 shows as three stars on the score page.
		assertEquals(3f, ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals(Arrays.asList("55", "驾驶习惯较差，请避免急加速和急刹车", "75分", "35分", "31.2", "50", "分钟", "2.60", "6.0",
				"105", "4200", "37.4", "8.3", "15", "分钟", "30", "分钟", "2", "分钟", "6", "5", "2"),
				Arrays.asList(text(R.id.tv_car_drive_score), text(R.id.score_desc), text(R.id.tv_oil_score),
						text(R.id.tv_safe_score), text(R.id.tv_trip_data_distance), text(R.id.tv_trip_data_duration),
						text(R.id.tv_trip_duration_unit), text(R.id.tv_trip_data_oil), text(R.id.tv_trip_data_co2),
						text(R.id.tv_trip_data_max_speed), text(R.id.tv_trip_data_max_rev),
						text(R.id.tv_trip_data_avg_speed), text(R.id.tv_trip_data_avg_oil),
						text(R.id.tv_trip_data_highspeed_duration), text(R.id.tv_trip_data_highspeed_duration_unit),
						text(R.id.tv_trip_data_eco_drive_duration), text(R.id.tv_trip_data_eco_drive_duration_unit),
						text(R.id.tv_trip_data_idle_duration), text(R.id.tv_trip_data_idle_duration_unit),
						text(R.id.tv_trip_data_speedup_count), text(R.id.tv_trip_data_brake_count),
						text(R.id.tv_trip_data_swerve_count)));
	}

	@Test
	public void tripDetailDrawsATrackGivenWithLongitudeAndLatitudeLabels() throws Exception {
		// Rewrites trip 6004 on the backend into the labelled form, with longitude before
		// latitude. The points must still land at the same latitude and longitude.
		for (JsonElement t : trips()) {
			if (t.getAsJsonObject().get("trackId").getAsString().equals("6004")) {
				t.getAsJsonObject().addProperty("latlngs", "经度:118.1012纬度:24.4865;经度:118.2纬度:24.61;");
			}
		}
		List<Overlay> overlays = ((MapView) detail().findViewById(R.id.mapview)).getMap().getOverlays();
		assertAt(24.4865, 118.1012, ((Marker) overlays.get(0)).getPosition());
		assertAt(24.61, 118.2, ((Polyline) overlays.get(2)).getPoints().get(1));
	}

	@Test
	public void shareUploadsTheMapSnapshotAndSharesItsUrl() throws Exception {
		OneTravelDetailActivity detail = detail();
		final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();
		// The Wechat listener records each completed share's parameters for the assertions.
		ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				shared.add(res);
			}

			public void onError(Platform p, int action, Throwable t) {
			}

			public void onCancel(Platform p, int action) {
			}
		});
		detail.findViewById(R.id.bar_iv_right).performClick();
		// The share button opens a chooser dialog, and item 0 shares to the platform whose
		// listener is set above.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("CarCore Air，记录我的1趟路程", shadowOf(choose).getTitle().toString());
		shadowOf(choose).clickOnItem(0);
		Screens.idle(100);

		HashMap<String, Object> res = shared.get(0);
		assertEquals("行程31.2Km，用时50分钟，耗费18.1元，综合驾评得分55分。 http://app.example", res.get("text"));
		File png = new File(Environment.getExternalStorageDirectory(), "CarCore/shareTravelRecord.jpg");
		assertEquals(png.getAbsolutePath(), res.get("imagePath"));
		// The shared URL must serve exactly the bytes of the snapshot saved on external storage.
		// InputStream.readAllBytes needs Java 9 or later.
		try (InputStream in = new URL((String) res.get("url")).openStream()) {
			assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), in.readAllBytes()));
		}
	}
}
