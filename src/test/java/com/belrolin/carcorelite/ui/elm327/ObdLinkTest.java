/*
 * Drives the app's OBD link end to end under Robolectric against the simulated ELM327 of the
 * ObdAdapter rule, with the Backend rule answering the login. Each test sets EngineState values
 * before the link comes up, lets the main screen connect, then checks the commands the adapter
 * recorded, what the app stored in shared preferences and the values left in ObdParse.
 * ObdAdapter.await and poll block until the adapter has answered a given command, so they set the
 * points where a reply can be asserted. Some tests replace CarCoreApplication.mSelectCarDatArray
 * mid-run to steer which PIDs the polling rounds request.
 */
package com.belrolin.carcorelite.ui.elm327;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.utils.SharedPreUtil;

@RunWith(RobolectricTestRunner.class)
public class ObdLinkTest {
	@Rule
	public Backend backend = new Backend();
	@Rule
	public ObdAdapter obd = new ObdAdapter();

	/**
	 * The twelve commands of one init run in the order the adapter must see them, ending with the
	 * VIN request 0902; connect() waits for that last entry, and the bad-reply test uses the size
	 * of 12 to find where a second init run starts.
	 */
	private static final List<String> INIT = Arrays.asList("ATZ", "ATZ", "ATE0", "ATM0", "ATL0", "ATS0", "ATH0", "ATAT1",
			"ATSP0", "0100", "ATDP", "0902");

	/**
	 * Mode 0 is private; the link test reads the adapter name, the ATDP protocol and the VIN back
	 * from these preferences.
	 */
	private SharedPreferences carInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Const.SHARE_CAR_INFO, 0);
	}

	@Test
	public void pairingFromTheDeviceListConnectsAndALostLinkIsShown() throws Exception {
		ObdAdapter.login("00001111", "123456");
		// Unlike connect(), no adapter name is saved before the screen starts, and the assertion
		// below expects the re-pair prompt.
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		// Records every text the hint view takes, in order, so the last entries show the most
		// recent link states.
		final List<String> banner = new ArrayList<String>();
		((TextView) main.findViewById(R.id.tv_hint)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				banner.add(s.toString());
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("设备未连接，请尝试重新配对设备"));
		// Confirming the prompt opens the device list, which Screens.next() returns.
		dialog.findViewById(R.id.exitapp_sure).performClick();
		Activity list = Screens.next();
		list.findViewById(R.id.button_scan).performClick();
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(other).setName("Car Kit");
		// A device that is not bonded is announced as found, and idling lets the list's receiver
		// add it to new_devices, while the bonded OBDII device from ObdAdapter lands in
		// paired_devices; each entry is "name\naddress".
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		Screens.idle(10);
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		ListView found = (ListView) list.findViewById(R.id.new_devices);
		assertEquals("OBDII\n00:1D:A5:68:98:8B", paired.getItemAtPosition(0));
		assertEquals("Car Kit\n00:11:22:33:44:55", found.getItemAtPosition(0));

		paired.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		// The list's result code and intent are handed to main explicitly.
		shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Once 0101 is answered, init has run and polling has started, so the first 12 recorded
		// commands must be exactly INIT.
		obd.await("0101");
		assertEquals(INIT, new ArrayList<String>(obd.commands).subList(0, 12));
		// ObdAdapter.before() reset this to 0.
		assertEquals(3, OBDATService.isLinkObdMode);
		assertEquals("OBDII", SharedPreUtil.getCommonInfo(main, SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.OBD_DEVICE_NAME, ""));
		// The expected name, protocol and VIN are the EngineState defaults, so they show the app
		// kept what ATDP and 0902 returned.
		assertEquals("OBDII", carInfo().getString(Const.KEY_DEVICE_INFO, ""));
		assertEquals("AUTO, ISO 15765-4 (CAN 11/500)", carInfo().getString(Const.KEY_CAR_PROTOCOL, ""));
		assertEquals("LSVAA4182E2123456", carInfo().getString(Const.KEY_CAR_VIN_CODE, ""));
		assertEquals(Arrays.asList("正在连接设备中...", "设备已连接，正在分析数据中..."), banner.subList(banner.size() - 2, banner.size()));
		assertEquals(View.GONE, main.findViewById(R.id.top_hint).getVisibility());

		// unplug() closes the adapter side of the socket; the banner must then switch to the
		// disconnected text.
		obd.unplug();
		Screens.waitFor(() -> banner.contains("设备已断开"));
		assertTrue(banner.contains("设备已断开"));
	}

	/**
	 * The saved name "Car Kit" is not among the bonded devices (only OBDII is), so the screen
	 * offers re-pairing; after the first prompt is cancelled, Bluetooth is switched off with no
	 * bonded devices, and confirming the next dialog must lead to a new prompt.
	 */
	@Test
	public void withoutTheSavedAdapterAmongTheBondedDevicesAScanEndsInTheDeviceListEachTime() throws Exception {
		ObdAdapter.login("00001111", "123456");
		SharedPreUtil.saveCommonInfo(RuntimeEnvironment.getApplication(), SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.OBD_DEVICE_NAME, "Car Kit");
		// A Callable so the same check can be passed to waitFor and then asserted.
		Callable<Boolean> offered = () -> ShadowDialog.getLatestDialog() != null && Screens
				.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("设备未连接，请尝试重新配对设备");
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		Screens.waitFor(offered);
		assertTrue(offered.call());
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.exitapp_cancel).performClick();

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		main.checkBlueToothEnable();
		ShadowDialog.getLatestDialog().findViewById(R.id.exitapp_sure).performClick();
		// Comparing against first makes sure a fresh dialog is showing, not the cancelled one.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != first && offered.call());
		assertTrue(ShadowDialog.getLatestDialog() != first && offered.call());
	}

	/**
	 * Neither protocol name here contains "15765", so Elm327 answers 0902 as five "49 02 n" frames
	 * with three leading zero bytes and 03 as 43 lines of up to three codes; the app must still
	 * read the VIN and both codes.
	 */
	@Test
	public void olderProtocolsGiveTheVinAndCodesInTheirOwnFrames() throws Exception {
		ObdAdapter.login("00001111", "123456");
		obd.engine.setProtocol("ISO 9141-2");
		obd.engine.setVin("LFV2A21K6C4012345");
		obd.engine.setTroubleCodes(Arrays.asList("P0420", "C0035"));
		obd.connect();
		// No activity was started, so the saved adapter linked without the device list.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		obd.await("03");
		obd.poll(1);
		assertEquals("ISO 9141-2", carInfo().getString(Const.KEY_CAR_PROTOCOL, ""));
		assertEquals("LFV2A21K6C4012345", carInfo().getString(Const.KEY_CAR_VIN_CODE, ""));
		assertEquals("P0420,C0035", SharedPreUtil.getCommonInfo(RuntimeEnvironment.getApplication(),
				SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TROUBLE_CODES, ""));
		// The MIL is on by default, so the 0101 reply's first data byte is 0x80 | 2 = 0x82, and
		// the app must count 2.
		assertEquals(2, ObdParse.values[ObdParse.FAUL_CODE_VALUE], 0);
	}

	@Test
	public void onlyThe0101ReplyCountsFaultsAndABadSpeedReplyRestartsTheInit() throws Exception {
		ObdAdapter.login("00001111", "123456");
		// 4160.25 × 4 = 16641 = 0x4101, so the reply is 41 0C 41 01; the app must give 4160, and
		// the data byte 0x41 must not be read as a fault count, which is why FAUL_CODE_VALUE stays
		// 0.
		obd.engine.setRpm(4160.25); // 410C4101
		obd.engine.setSpeed(50);
		obd.connect();
		// Elm327 answers these five-character commands by their third and fourth characters as the
		// PID, so "010C1" gets the 0C reply.
		CarCoreApplication.mSelectCarDatArray.clear();
		for (String cmd : new String[] { "010C1", "010D1" }) {
			CarData data = new CarData();
			data.setRequest_cmd(cmd);
			CarCoreApplication.mSelectCarDatArray.add(data);
		}
		// Waiting for a second request gives the reply to the first, sent after the list change,
		// time to be handled before the assertions.
		obd.await("010C1");
		obd.await("010C1");
		assertEquals(4160, ObdParse.values[ObdParse.ENGINE_RPM_VAULE], 0);
		assertEquals(0, ObdParse.values[ObdParse.FAUL_CODE_VALUE], 0);

		// The next 010D1 gets "NO DATA" once; the app must answer it by running the whole init
		// again.
		obd.badReplyTo = "010D1";
		obd.await("0902");
		List<String> sent = new ArrayList<String>(obd.commands);
		// The command just before the new INIT block (end - 12) must be the failed 010D1, and the
		// block itself must equal INIT.
		int end = sent.lastIndexOf("0902");
		assertEquals("010D1", sent.get(end - INIT.size()));
		assertEquals(INIT, sent.subList(end - INIT.size() + 1, end + 1));
		obd.engine.setSpeed(70);
		obd.await("010D1");
		obd.await("010D1");
		assertEquals(70, ObdParse.values[ObdParse.SPEED_VAULE], 0);

		// One byte short of the two the RPM PID needs; badReplyTo is cleared after one use, and
		// the test then only checks that the speed polling carries on to the new value 90.
		obd.badReply = "410C1A"; // a byte short
		obd.badReplyTo = "010C1";
		obd.await("010C1");
		obd.engine.setSpeed(90);
		obd.await("010D1");
		obd.await("010D1");
		assertEquals(90, ObdParse.values[ObdParse.SPEED_VAULE], 0);
	}

	@Test
	public void codesStoredWithTheLampOffAreCountedAndTheOxygenSensorGivesVoltsAndTrim() throws Exception {
		ObdAdapter.login("00001111", "123456");
		// With the MIL off, 0101's first data byte is just the count 0x02 without the 0x80 bit,
		// and the app must still count the two codes.
		obd.engine.setMil(false);
		obd.engine.setTroubleCodes(Arrays.asList("P0420", "C0035"));
		// Encoded by Elm327 as A = 0.45 × 200 = 0x5A and B = 12.5 × 128 / 100 + 128 = 144 = 0x90.
		obd.engine.setOxygenSensor(0.45, 12.5);
		obd.connect();
		obd.poll(1);
		obd.await("010B1");
		assertEquals(2, ObdParse.values[ObdParse.FAUL_CODE_VALUE], 0);

		// With isMoreData set and the list holding only 01141, the app files the voltage under
		// more_values and the trim under oxygen_voltage_second_values, both keyed by the command.
		CarCoreApplication.isMoreData = true;
		CarCoreApplication.mSelectCarDatArray.clear();
		CarData data = new CarData();
		data.setRequest_cmd("01141");
		CarCoreApplication.mSelectCarDatArray.add(data);
		obd.await("01141");
		obd.await("01141");
		assertEquals(0.45, ObdParse.more_values.get("01141"), 0);
		assertEquals(12.5, ObdParse.oxygen_voltage_second_values.get("01141"), 0);
	}

	@Test
	public void codesAreReadOnAProtocolThatIsNotIso() throws Exception {
		ObdAdapter.login("00001111", "123456");
		// Not CAN, so the single code comes back as one line; with spaces turned off by ATS0
		// during init it reads 43042000000000.
		obd.engine.setProtocol("SAE J1850 PWM");
		obd.engine.setTroubleCodes(Arrays.asList("P0420"));
		SharedPreUtil.saveCommonInfo(RuntimeEnvironment.getApplication(), SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.OBD_DEVICE_NAME, ObdAdapter.NAME);
		// Started directly rather than through connect(), so nothing waits for 0902 before
		// awaiting 03.
		Screens.start(MainFragmentAct.class);
		obd.await("03");
		obd.poll(1);
		assertEquals("P0420", SharedPreUtil.getCommonInfo(RuntimeEnvironment.getApplication(),
				SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TROUBLE_CODES, ""));
	}

	@Test
	public void aServiceEndedBeforeAnyLinkShutsDown() {
		// A separate service instance from the one ObdAdapter binds, created and destroyed without
		// ever linking.
		Robolectric.buildService(OBDATService.class).create().destroy();
		assertTrue(BluetoothService.isDesdroy);
	}
}
