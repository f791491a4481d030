package com.belrolin.carcorelite.ui.elm327;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothSocket;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;

import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.manager.BlueToothManager;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.utils.SharedPreUtil;

import carcore.obd.Elm327;
import carcore.obd.EngineState;

/**
 * The ELM327 stand-in on Robolectric's Bluetooth: a bonded device whose socket Elm327 serves, the commands it
 * answered, and OBDATService's binder handed to bindService as the system would. Forgets the OBD statics.
 */
public class ObdAdapter extends ExternalResource {
	public static final String NAME = "OBDII";
	public final EngineState engine = new EngineState();
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	/** The next command answered badReply (NO DATA unless set) once. */
	public volatile String badReplyTo;
	public volatile String badReply = "NO DATA";
	public BluetoothDevice device;
	private Elm327 elm;
	private ServiceController<OBDATService> service;

	@Override
	protected void before() throws Throwable {
		// These statics outlive a single test, so each reset keeps one test's OBD state out of the
		// next.
		ObdParse.initValue();
		ObdParse.more_values.clear();
		OBDATService.isLinkObdMode = 0;
		OBDATService.setHandler(null);
		BlueToothManager.mBiner = null;
		CarCoreApplication.isMoreData = false;
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is enabled and bonded so the app can find the device by NAME.
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice("00:1D:A5:68:98:8B");
		shadowOf(device).setName(NAME);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		service = Robolectric.buildService(OBDATService.class).create();
		// bindService for OBDATService returns this service's binder, as the system would.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OBDATService.class),
				service.get().onBind(null));
		// Elm327 reads what the app writes to this socket and feeds its replies into the app's
		// input.
		ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		elm = new Elm327(engine) {
			@Override
			public synchronized String reply(String command) {
				commands.add(command);
				// Cleared before replying, so only the next matching command gets the bad reply.
				// The "\r\r>" ends the reply the way the adapter's prompt does.
				if (command.equals(badReplyTo)) {
					badReplyTo = null;
					return badReply + "\r\r>";
				}
				return super.reply(command);
			}
		};
		elm.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
	}

	@Override
	protected void after() {
		elm.close();
		// mBiner is set only if the app bound, so the timer stop and destroy run only then.
		if (BlueToothManager.mBiner != null) {
			BlueToothManager.mBiner.stopTimer();
			service.destroy();
		}
	}

	/**
	 * Closes the adapter's streams, as if it were pulled out.
	 */
	public void unplug() {
		elm.close();
	}

	public static UserInfo login(String phone, String password) throws Exception {
		final AtomicReference<String> answer = new AtomicReference<String>();
		NetworkRequest.userLogin(phone, password, r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		UserInfo user = new UserInfo(answer.get());
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
		return user;
	}

	/** The main screen with this adapter saved as the user's device, once the init is done and polling runs. */
	public MainFragmentAct connect() throws Exception {
		// With this name saved as the user's device, the main frame connects to this adapter.
		SharedPreUtil.saveCommonInfo(RuntimeEnvironment.getApplication(), SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.OBD_DEVICE_NAME, NAME);
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		// 0902 being asked marks the end of the init, after which polling runs.
		Screens.waitFor(() -> commands.contains("0902"));
		return main;
	}

	/** Lets the app run until the adapter has answered the command (again). */
	public void await(final String command) throws Exception {
		// Counts only answers after this call, so an earlier 0902 or 0101 does not end the wait.
		final int from = commands.size();
		Screens.waitFor(() -> commands.lastIndexOf(command) >= from);
	}

	/** Lets the app run through n whole polling rounds (each ends with 0101). */
	public void poll(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each round ends with 0101, so n rounds means n further 0101 answers.
			await("0101");
		}
	}
}
