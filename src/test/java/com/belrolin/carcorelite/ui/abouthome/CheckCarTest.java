/*
 * Exercises the check-car screen and the screens it opens, using engine values set on the
 * ObdAdapter rule and the server that the Backend rule starts. It covers the data tiles and the
 * score arc, the trouble history, and the paged trouble-record list with refresh and load-more. It
 * also covers the more-data item picker, its upload when the screen is left, remote diagnosis, and
 * the OBD-port hint with its torch. checkCar connects with speed, coolant, rpm and throttle
 * already set, opens the check screen from the vehicle tab's score, and runs two poll rounds.
 * Server-side effects are checked by reading the server's store directly.
 */
package com.belrolin.carcorelite.ui.abouthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.ui.aboutjourney.HistoryTroubleActivity;
import com.belrolin.carcorelite.ui.elm327.ObdAdapter;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class CheckCarTest {
	@Rule
	public Backend backend = new Backend();
	@Rule
	public ObdAdapter obd = new ObdAdapter();

	private CheckCarActivity checkCar() throws Exception {
		ObdAdapter.login("00001111", "123456");
		obd.engine.setSpeed(60);
		obd.engine.setCoolant(95);
		obd.engine.setRpm(2000);
		obd.engine.setThrottle(40);
		MainFragmentAct main = obd.connect();
		main.findViewById(R.id.rbVehicle).performClick();
		// The tab gets 10 ms of looper time before its score view is clicked.
		Screens.idle(10);
		main.findViewById(R.id.lv_check_score).performClick();
		CheckCarActivity check = (CheckCarActivity) Screens.next();
		obd.poll(2);
		return check;
	}

	/**
	 * Joins each row's visible texts with spaces. Positions with a negative view type, the list's
	 * header and footer, are skipped.
	 */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItemViewType(i) >= 0) {
				out.add(String.join(" ", Screens.texts(a.getView(i, null, list))));
			}
		}
		return out;
	}

	/**
	 * Counts only the records for car 2001, read under the store's lock because the server writes
	 * them concurrently.
	 */
	private int records() {
		int n = 0;
		synchronized (backend.server.store()) {
			for (JsonElement r : backend.server.store().db.getAsJsonArray("troubleRecords")) {
				n += r.getAsJsonObject().get("carId").getAsString().equals("2001") ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void tilesFollowTheRepliesAndTheHistoryAndRecordsListTheUploads() throws Exception {
		CheckCarActivity check = checkCar();
		obd.engine.setTroubleCodes(Arrays.asList("P0134"));
		// Eight more poll rounds after P0134 is set, so that the code and every reading have
		// reached the tiles.
		obd.poll(8);
		List<String> tiles = new ArrayList<String>();
		for (int id : new int[] { R.id.trouble_layout, R.id.speed_layout, R.id.fuel_layout, R.id.coo_temp_layout,
				R.id.engine_speed_layout, R.id.res_layout }) {
			// The tiles are read in the order codes, speed, fuel, coolant, rpm, throttle.
			tiles.add(((TextView) check.findViewById(id).findViewById(R.id.data)).getText().toString());
		}
		// 3.5 g/s of air kept in whole grams at 60 km/h: 3 / 14.64 / 0.725 * 3.6 = 1.02 L/h, 1.7 L/100km
		assertEquals(Arrays.asList("1个", "60.0km/h", "1.7L/100km", "95.0℃", "2000.0rpm", "40.0%"), tiles);
		// With the adapter connected, the link status must read 设备已连接.
		assertEquals("设备已连接", ((TextView) check.findViewById(R.id.link_status)).getText().toString());
		// the dashboard's arc grows, a step a frame, to the score the screen gave it: 80 of 100
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		// One hundred draws give the arc enough frames to reach its end. The last drawn sweep must
		// be 288 degrees, which is 0.8 × 360 for a score of 80.
		for (int i = 0; i < 100; i++) {
			check.findViewById(R.id.common_data_layout).draw(canvas);
		}
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(288F, drawn.getDrawnArc(drawn.getArcPaintHistoryCount() - 1).sweepAngle, 0.01F);

		// Car 2001 starts with 4 records, so more than 4 means that the codes seen during this run
		// were uploaded.
		obd.engine.setTroubleCodes(Collections.<String>emptyList());
		obd.poll(1);
		Screens.waitFor(() -> records() > 4);
		assertTrue(records() > 4);

		check.findViewById(R.id.bar_iv_right).performClick();
		final Activity history = Screens.next();
		assertEquals(HistoryTroubleActivity.class, history.getClass());
		final ListView days = (ListView) history.findViewById(R.id.lv_trouble_history);
		Screens.waitFor(() -> days.getAdapter().getCount() > 0);
		// The first day row must start with today's date, then P0134 and its Chinese description.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(rows(days).get(0), rows(days).get(0).startsWith(today + " P0134 氧传感器电路无活动(第1排传感器1)"));

		// The record screen is started only after a reply, so the test waits for the started
		// intent before following it.
		check.doRightImgAction();
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity record = Screens.next();
		assertEquals(TroubleRecordActivity.class, record.getClass());
		final ListView list = (ListView) record.findViewById(R.id.trouble_layout);
		// The first page holds 10 rows, with P0134 first. A footer click must add one page of at
		// most 10 rows.
		assertEquals(10, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("P0134 "));
		record.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.waitFor(() -> rows(list).size() > 10);
		assertTrue(rows(list).size() <= 20);
	}

	@Test
	public void moreDataListsThePickedItemsAndRemoteDiagnosisSendsThem() throws Exception {
		obd.engine.setBatteryVolts(12.4);
		// The 3.5 g/s set here is listed as 3.0 g/s, and 12.4 V as 12.9 v.
		obd.engine.setMaf(3.5);
		CheckCarActivity check = checkCar();
		check.findViewById(R.id.more_btn).performClick();
		Activity select = Screens.next();
		ListView items = (ListView) select.findViewById(R.id.data_list);
		// Clicks positions 44, 45 and 48 of the item list before submitting. The rows listed below
		// must then appear on the next screen.
		for (int i : new int[] { 44, 45, 48 }) {
			items.performItemClick(null, i, i);
		}
		select.findViewById(R.id.submit_btn).performClick();
		Activity more = Screens.next();
		obd.poll(2);
		List<String> rows = rows((ListView) more.findViewById(R.id.data_list));
		for (String row : new String[] { "车速 60.0 km/h", "发动机转速 2000.0 rpm", "进气流量 3.0 g/s", "电瓶电压 12.9 v",
				"车辆协议 AUTO, ISO 15765-4 (CAN 11/500)", "设备信息 OBDII", "有无故障码 0", "汽车VIN码 LSVAA4182E2123456" }) {
			assertTrue(row + " in " + rows, rows.contains(row));
		}

		more.findViewById(R.id.ok_btn).performClick();
		final Activity remote = Screens.next();
		assertEquals(RemoteCheckActivity.class, remote.getClass());
		ShadowToast.reset();
		// Submitting with no text shows a toast and keeps the screen open. The text entered next
		// is sent with its surrounding spaces trimmed.
		remote.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
		assertFalse(remote.isFinishing());
		((EditText) remote.findViewById(R.id.et_content)).setText("  怠速时车身抖动  ");
		remote.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> remote.isFinishing());
		JsonObject q = null;
		// The loop leaves q holding the last question in the store, which is the one just sent.
		for (JsonElement e : backend.server.store().db.getAsJsonArray("questions")) {
			q = e.getAsJsonObject();
		}
		// The question must have the title 远程诊断 and the trimmed description, and its car data must
		// contain the VIN.
		assertEquals("远程诊断", q.get("title").getAsString());
		assertEquals("怠速时车身抖动", q.get("description").getAsString());
		assertTrue(q.get("carData").getAsString().contains("LSVAA4182E2123456"));
	}

	@Test
	public void moreDataUploadsWhatItCollectedWhenLeftAndReadsOnWhenBack() throws Exception {
		CheckCarActivity check = checkCar();
		check.findViewById(R.id.more_btn).performClick();
		Activity select = Screens.next();
		ListView items = (ListView) select.findViewById(R.id.data_list);
		// Clicking every default item except CAR_SPEED leaves speed as the only row that is shown.
		for (int i : ObdParse.defaultCheckArray) {
			if (i != ObdParse.CAR_SPEED) {
				items.performItemClick(null, i, i);
			}
		}
		select.findViewById(R.id.submit_btn).performClick();
		// Built through a controller rather than Screens.next, so that the test can pause and
		// resume this screen.
		ActivityController<CheckcarMoreDataAcitivity> more = Robolectric.buildActivity(CheckcarMoreDataAcitivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView list = (ListView) more.get().findViewById(R.id.data_list);
		for (int i = 0; i < 12; i++) { // the speed alone is asked for, so more than 10 readings come in
			// Waits until the speed command has been answered 12 times.
			obd.await(ObdParse.commands[ObdParse.CAR_SPEED]);
		}
		assertEquals(Arrays.asList("车速 60.0 km/h"), rows(list));
		more.pause(); // leaving the screen uploads what it collected
		// The checkData upload must contain the speed reading as "60.0-".
		Screens.waitFor(() -> backend.server.store().db.getAsJsonArray("checkData").size() > 0);
		assertTrue(backend.server.store().db.getAsJsonArray("checkData").toString().contains("60.0-"));

		obd.engine.setSpeed(80);
		more.resume(); // back from e.g. remote diagnosis, the screen reads on
		// After resume, two speed answers at 80 must replace the shown reading.
		obd.await(ObdParse.commands[ObdParse.CAR_SPEED]);
		obd.await(ObdParse.commands[ObdParse.CAR_SPEED]);
		assertEquals(Arrays.asList("车速 80.0 km/h"), rows(list));
	}

	@Test
	public void troubleRecordsRefreshFromTheFirstPageAndLoadEveryPage() throws Exception {
		ObdAdapter.login("00001111", "123456");
		// car 2001 has 4 records: 96 more make 10 pages of 10
		String[] codes = new String[96];
		// 96 copies of P0133 are sent in one comma-joined upload, and the wait ends once car 2001
		// has 100 records.
		Arrays.fill(codes, "P0133");
		NetworkRequest.uploadObdTroule("1001", "2001", String.join(",", codes), "", r -> {}, e -> {});
		Screens.waitFor(() -> records() == 100);
		Screens.start(CheckCarActivity.class).doRightImgAction();
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity record = Screens.next();
		final ListView list = (ListView) record.findViewById(R.id.trouble_layout);
		// pulled down, the list reloads its first page; then each page loads in turn, the last one too
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The pointer moves 1000 px down from y = 0, then is released at the same place.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		// The refresh counts as done once the header's progress bar is hidden, and it must have
		// reloaded only the first 10 rows.
		Screens.waitFor(() -> !record.findViewById(R.id.xlistview_header_progressbar).isShown());
		assertEquals(10, rows(list).size());
		// Each footer click must add exactly one page, giving 20, 30 and so on up to 100 rows, so
		// the last page loads too.
		for (int page = 2; page <= 10; page++) {
			final int shown = page * 10;
			record.findViewById(R.id.xlistview_footer_content).performClick();
			Screens.waitFor(() -> rows(list).size() == shown);
			assertEquals(shown, rows(list).size());
		}
	}

	@Test
	public void portHintLightsTheTorchAndShowsWhereToPlugIn() throws Exception {
		ObdAdapter.login("00001111", "123456");
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		// Waits until car_info is stored in SHARE_CAR_INFO before using the first-connect button.
		Screens.waitFor(() -> main.getSharedPreferences(Const.SHARE_CAR_INFO, 0).contains("car_info"));
		main.findViewById(R.id.btn_first_time_connect).performClick();
		Activity hint = Screens.next();
		assertEquals(FindObdPositionHint.class, hint.getClass());
		hint.findViewById(R.id.find_image_layout).performClick();
		assertEquals(ShowPositionImageAct.class, Screens.next().getClass());
		// tb_openLight must leave the static camera in torch mode. next_layout must release it
		// (camera null) and open ShowCarImageAct.
		hint.findViewById(R.id.tb_openLight).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, FindObdPositionHint.camera.getParameters().getFlashMode());
		hint.findViewById(R.id.next_layout).performClick();
		assertNull(FindObdPositionHint.camera);
		assertEquals(ShowCarImageAct.class, Screens.next().getClass());
		// leaving by the title's back or the back key puts the torch out
		hint.findViewById(R.id.tb_openLight).performClick();
		hint.findViewById(R.id.bar_iv_left).performClick();
		assertNull(FindObdPositionHint.camera);
		hint.findViewById(R.id.tb_openLight).performClick();
		// The back key is sent straight to onKeyDown, which must also clear the camera.
		hint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(FindObdPositionHint.camera);
	}
}
