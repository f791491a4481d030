/*
 * Checks the main screen's vehicle tab, using engine values set on the ObdAdapter rule and the
 * server that the Backend rule starts. It covers the gauge readings, the score and its text, the
 * trouble-code tip, and the unread-answer badge. It also follows stored trouble codes as they are
 * saved, uploaded, counted, listed and explained on a detail screen. One test checks that an
 * unread-count failure arriving after the main screen is destroyed is dropped.
 */
package com.belrolin.carcorelite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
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
import com.belrolin.carcorelite.ui.abouthome.TroubleDetailActivity;
import com.belrolin.carcorelite.ui.abouthome.TroubleListActivity;
import com.belrolin.carcorelite.ui.elm327.ObdAdapter;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.google.gson.JsonElement;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest {
	@Rule
	public Backend backend = new Backend();
	@Rule
	public ObdAdapter obd = new ObdAdapter();

	private MainFragmentAct vehicleTab() throws Exception {
		ObdAdapter.login("00001111", "123456");
		MainFragmentAct main = obd.connect();
		main.findViewById(R.id.rbVehicle).performClick();
		// Runs two rounds of adapter replies, then 600 ms of main-looper time so that posted
		// updates reach the views.
		obd.poll(2);
		Screens.idle(600);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String troubleRecords() {
		// Reads under the store's lock, because uploads from the app write troubleRecords on the
		// server's side while the test is reading.
		synchronized (backend.server.store()) {
			return backend.server.store().db.getAsJsonArray("troubleRecords").toString();
		}
	}

	@Test
	public void gaugesShowTheEngineAndTheBadgeTheUnreadAnswers() throws Exception {
		obd.engine.setBatteryVolts(12.4);
		obd.engine.setCoolant(95);
		obd.engine.setThrottle(40);
		obd.engine.setRpm(2000);
		obd.engine.setCatalystTemp(500);
		final MainFragmentAct main = vehicleTab();
		ViewGroup gauges = (ViewGroup) main.findViewById(R.id.system_data_layout);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < gauges.getChildCount(); i++) {
			shown.add(((TextView) gauges.getChildAt(i).findViewById(R.id.current_val)).getText().toString());
		}
		// The gauges are in the order battery, coolant, throttle, rpm, catalyst. The battery shows
		// 12.9 although the engine was set to 12.4.
		assertEquals(Arrays.asList("12.9", "95", "40", "2000", "500"), shown);
		// With no trouble codes the score is 99 and the trouble tip is gone. The badge shows the
		// server's unread count of 2 once that reply arrives.
		assertEquals("99", text(main, R.id.tv_vehicle_score));
		assertEquals("状态良好，继续保持", text(main, R.id.tv_score_desc));
		assertEquals(View.GONE, main.findViewById(R.id.tv_trouble_tips).getVisibility());
		Screens.waitFor(() -> main.findViewById(R.id.tv_noread_msg_num).getVisibility() == View.VISIBLE);
		assertEquals("2", text(main, R.id.tv_noread_msg_num));
	}

	@Test
	public void anUnreadCountFailingAfterTheMainScreenClosedIsDropped() throws Exception {
		ObdAdapter.login("00001111", "123456");
		ActivityController<MainFragmentAct> main = Robolectric.buildActivity(MainFragmentAct.class).setup();
		main.get().findViewById(R.id.rbVehicle).performClick();
		// Port 1 has nothing listening, so every request made from here on fails.
		ServerConfig.SERVER_IP = "http://127.0.0.1:1"; // nothing listens: the next unread count fails
		// The screen is taken through its whole lifecycle to destroy while requests to the dead
		// address may still be pending.
		main.pause().resume().pause().stop().destroy();
		AtomicBoolean failed = new AtomicBoolean();
		// This test's own request fails the same way. Waiting for it gives the screen's failing
		// request time to return after destroy, and the test must end without a crash.
		NetworkRequest.getConsultNoReadMsgNum("1001", r -> {}, e -> failed.set(true));
		Screens.waitFor(() -> failed.get());
		assertTrue(failed.get());
	}

	@Test
	public void storedCodesAreReadUploadedCountedAndExplained() throws Exception {
		obd.engine.setTroubleCodes(Arrays.asList("P0133", "P0134"));
		MainFragmentAct main = vehicleTab();
		// The codes read from the adapter are saved comma-joined under TROUBLE_CODES.
		assertEquals("P0133,P0134", SharedPreUtil.getCommonInfo(main, SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.TROUBLE_CODES, ""));
		Screens.waitFor(() -> troubleRecords().contains("P0134"));
		// The codes are uploaded as records for car 2001. Two codes drop the score from 99 to 80,
		// and the tip ends with the count " 2个".
		assertTrue(troubleRecords().contains("\"2001\",\"code\":\"P0134\""));
		assertEquals("80", text(main, R.id.tv_vehicle_score));
		assertEquals("车况亚健康，建议进行相关保养", text(main, R.id.tv_score_desc));
		assertTrue(text(main, R.id.tv_trouble_tips).endsWith(" 2个"));

		main.findViewById(R.id.tv_trouble_tips).performClick();
		Activity list = Screens.next();
		assertEquals(TroubleListActivity.class, list.getClass());
		ListView codes = (ListView) list.findViewById(R.id.lv_trouble_num);
		assertEquals(2, codes.getAdapter().getCount());
		// getView builds row 1 directly, so its texts can be read without layout. The row shows
		// only P0134.
		assertEquals(Arrays.asList("P0134"), Screens.texts(codes.getAdapter().getView(1, null, codes)));
		// Clicking position 1 with a null view must open TroubleDetailActivity for P0134.
		codes.performItemClick(null, 1, 1);
		final Activity detail = Screens.next();
		assertEquals(TroubleDetailActivity.class, detail.getClass());
		Screens.waitFor(() -> text(detail, R.id.tv_trouble_num).length() > 0);
		// The detail's Chinese definition and its background text must equal P0134's entry in the
		// server's troubleCodes table.
		for (JsonElement c : backend.server.store().db.getAsJsonArray("troubleCodes")) {
			if (c.getAsJsonObject().get("code").getAsString().equals("P0134")) {
				assertEquals(c.getAsJsonObject().get("chDefinition").getAsString(), text(detail, R.id.tv_china_define));
				assertEquals(c.getAsJsonObject().get("meaning").getAsString(), text(detail, R.id.tv_bg_knowledge));
			}
		}
		assertEquals("P0134", text(detail, R.id.tv_trouble_num));
	}
}
