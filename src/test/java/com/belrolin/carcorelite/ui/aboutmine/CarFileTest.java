/*
 * Tests the car-file screens. It covers showing a logged-in user's file and keeping the saved copy
 * when the server has no usable answer or the device is offline. It also covers editing the model,
 * plate, VIN, mileage and fuel type, and the first-connect flow from home. Tests log in through
 * NetworkRequest with call, install the reply with session, start a screen, and poll its rendered
 * text with shows. open taps the row that shows a text and returns the screen it starts. Because
 * the test drives each activity itself, back hands a finished child's result to its parent. Edits
 * are checked on screen and in the car_info preference that saved reads.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.ServerConfig;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.object.FilesInfo;
import com.belrolin.carcorelite.object.FuelTypePrice;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.abouthome.FindObdPositionHint;
import com.belrolin.carcorelite.utils.JsonParser;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class CarFileTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Holds the reply of the latest request. It is reset to null before each call so the wait sees
	 * only the new reply; an error stores "{}".
	 */
	private final AtomicReference<String> answer = new AtomicReference<String>();

	/**
	 * With login true, a[0] is the phone and a[1] the password. Otherwise a[0] is passed twice to
	 * the QQ third-party login along with an empty string, and a[1] is unused.
	 */
	private String call(boolean login, String... a) throws Exception {
		answer.set(null);
		if (login) {
			NetworkRequest.userLogin(a[0], a[1], r -> answer.set(r), e -> answer.set("{}"));
		} else {
			NetworkRequest.loginThirdParty(a[0], a[0], "", "qq", r -> answer.set(r), e -> answer.set("{}"));
		}
		Screens.waitFor(() -> answer.get() != null);
		return answer.get();
	}

	private static UserInfo session(String json) {
		return session(new UserInfo(json));
	}

	private static UserInfo session(UserInfo user) {
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
		return user;
	}

	/** the car file of user 1002 (卡罗拉, 闽D88888), shown */
	private Activity carFile() throws Exception {
		session(call(true, "13800138000", "abc123"));
		return shows(Screens.start(CarFileActivity.class), "闽D88888");
	}

	private static Activity shows(Activity a, String... texts) throws Exception {
		// Each poll idles 20 ms before reading every text under the decor view; the assertion
		// after the wait lists what was actually shown.
		Screens.waitFor(() -> {
			Screens.idle(20);
			return Screens.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
		});
		List<String> shown = Screens.texts(a.getWindow().getDecorView());
		assertTrue(Arrays.toString(texts) + " not all in " + shown, shown.containsAll(Arrays.asList(texts)));
		return a;
	}

	/**
	 * Depth-first search for a TextView whose text equals the given text exactly. It returns the
	 * first match in child order, or null when none exists.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** clicks the row that shows the text, then builds the screen it starts */
	private static Activity open(Activity a, String text) {
		// The label itself usually has no click listener, so the search climbs to the nearest
		// ancestor that has one. A text that is not shown leaves v null and throws here.
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Null when the click started nothing; rowsTappedWithNoCarInfoOpenNothing relies on this.
		return Screens.next();
	}

	private static void back(Activity parent, Activity child) {
		// The child must already be finishing. Its result code and intent go to the parent's
		// onActivityResult, with the child's own intent as the request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static CarFileInfo saved() {
		// Reads the car info saved under "car_info" in the SHARE_CAR_INFO preferences, passing ""
		// when the key is absent.
		return JsonParser.deserializeByJson(RuntimeEnvironment.getApplication()
				.getSharedPreferences(Const.SHARE_CAR_INFO, 0).getString("car_info", ""), CarFileInfo.class);
	}

	@Test
	public void carFileFromTheMineGridAndItsSavedCopy() throws Exception {
		UserInfo user = session(call(true, "13800138000", "abc123"));
		Activity main = Screens.start(MainFragmentAct.class);
		main.findViewById(R.id.rbMine).performClick();
		Screens.idle(100);
		((GridView) main.findViewById(R.id.mine_gv_option)).performItemClick(null, 0, 0);
		// The first load from the server shows the full file and also saves a copy of it.
		shows(Screens.next(), "闽D88888", "卡罗拉 1.8L CVT GL-i", "2013", "1.8L", "95#", "LFMAPE2C3D0123456",
				"参考油价", "10000.0", "45210.0", "40000.0");

		// With an unknown car id, the screen still shows the plate and model from the copy saved
		// above.
		user.setCarId("nope");
		session(user);
		shows(Screens.start(CarFileActivity.class), "闽D88888", "卡罗拉 1.8L CVT GL-i");
		// A second local server answers 200 with no body on every path. SERVER_IP is pointed at
		// it, so the car-file request gets an empty reply, yet the saved copy still shows and no
		// dialog is left showing.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		ServerConfig.SERVER_IP = "http://127.0.0.1:" + empty.getAddress().getPort();
		shows(Screens.start(CarFileActivity.class), "闽D88888", "卡罗拉 1.8L CVT GL-i");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		empty.stop(0);
		// Finally, with no network at all, the saved copy is shown again.
		offline();
		shows(Screens.start(CarFileActivity.class), "闽D88888", "卡罗拉 1.8L CVT GL-i");
	}

	private static void offline() {
		// A null active network makes the app see the device as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void rowsTappedWithNoCarInfoOpenNothing() throws Exception {
		session(call(true, "13800138000", "abc123"));
		// Offline and with nothing saved yet, the VIN row, the mileage row and the plate each
		// start no screen.
		offline();
		Activity file = Screens.start(CarFileActivity.class);
		assertNull(open(file, "VIN码"));
		assertNull(open(file, "当前里程"));
		file.findViewById(R.id.car_num).performClick();
		assertNull(Screens.next());
	}

	@Test
	public void vinLookUpDecodesTheModel() throws Exception {
		// A 17-character VIN, given in lower case, decodes to a model with respCode "0"; the
		// 8-character prefix below gets any other code.
		NetworkRequest.getCarFileFromVincode("lhgfa1650g8000001", 0, r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		CarFileInfo car = JsonParser.deserializeByJson(answer.getAndSet(null), CarFileInfo.class);
		assertEquals("0", car.getRespCode());
		assertEquals("思域 1.8L 自动 经典版", car.getModelName());
		assertEquals("本田", car.getBrandName());
		NetworkRequest.getCarFileFromVincode("LHGFA165", 0, r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		assertFalse("0".equals(JsonParser.deserializeByJson(answer.get(), CarFileInfo.class).getRespCode()));
	}

	@Test
	public void pickingAModelUpdatesTheCarFileOnly() throws Exception {
		Activity file = carFile();
		file.findViewById(R.id.car_label).performClick();
		// Picker chain: brand list, then set list with letter headers, then model list.
		Activity brand = shows(Screens.next(), "大众", "丰田", "本田");
		Activity set = shows(open(brand, "本田"), "C", "CR-V", "S", "思域", "Y", "雅阁");
		Activity model = shows(open(set, "雅阁"), "雅阁 2.0L 自动 舒适版", "雅阁 2.4L 自动 豪华版");
		open(model, "雅阁 2.4L 自动 豪华版");
		Screens.waitFor(() -> model.isFinishing());
		// Results are passed back child first: the model reaches the set, the set reaches the
		// brand, and the brand reaches the file.
		back(set, model);
		back(brand, set);
		back(file, brand);
		shows(file, "雅阁 2.4L 自动 豪华版", "2016", "2.4L", "闽D88888");
		// Changing the model keeps the other fields, such as the engine number and body colour, in
		// the saved copy.
		assertEquals("1ZR0567890", saved().getEngineNumber());
		assertEquals("黑色", saved().getBodyColor());
	}

	@Test
	public void firstConnectFromHomeEndsInTheObdPortHint() throws Exception {
		// A new QQ user has no car yet; the test waits until the home screen has saved a car-info
		// copy before tapping first connect.
		session(call(false, "qq-new-owner"));
		Activity main = Screens.start(MainFragmentAct.class);
		Screens.waitFor(() -> saved() != null);
		main.findViewById(R.id.btn_first_time_connect).performClick();
		Activity set = open(shows(Screens.next(), "大众"), "大众");
		Activity model = open(shows(set, "速腾"), "速腾");
		open(shows(model, "速腾 1.4TSI 自动 豪华型"), "速腾 1.4TSI 自动 豪华型");
		Screens.waitFor(() -> model.isFinishing());
		// After the model list finishes, the OBD port hint opens. The car file then shows the
		// chosen model and the add-plate placeholder.
		assertEquals(FindObdPositionHint.class, Screens.next().getClass());
		shows(Screens.start(CarFileActivity.class), "速腾 1.4TSI 自动 豪华型", "点击添加车牌号");
	}

	@Test
	public void plateNumberTakesAPrefixFromTheProvinceList() throws Exception {
		Activity file = carFile();
		// The plate screen splits "闽D88888" into its prefix "闽D" and its number "88888".
		Activity modify = shows(open(file, "闽D88888"), "闽D", "88888");
		modify.findViewById(R.id.tv_carnum).performClick();
		Activity select = shows(Screens.next(), "北京");
		((ExpandableListView) select.findViewById(R.id.elv_select_plate)).expandGroup(0);
		shows(select, "京B");
		open(select, "京B");
		back(modify, select);
		((EditText) modify.findViewById(R.id.et_carnum)).setText("a1234");
		modify.findViewById(R.id.bar_ly_right).performClick();
		Screens.waitFor(() -> modify.isFinishing());
		back(file, modify);
		// The prefix picked from the list joins the typed number, upper-cased from "a1234" to
		// "京BA1234".
		shows(file, "京BA1234");
	}

	@Test
	public void emptyOrMalformedPlatesAreRefused() throws Exception {
		Activity modify = open(carFile(), "闽D88888");
		EditText number = (EditText) modify.findViewById(R.id.et_carnum);
		// An empty number and the four-character "AB12" are each refused with their own toast, and
		// the screen stays open; "88888" is accepted and closes it.
		String[][] cases = {{"", "请输入车牌号"}, {"AB12", "车牌号有误，请修改"}};
		for (String[] c : cases) {
			number.setText(c[0]);
			modify.findViewById(R.id.bar_ly_right).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertFalse(modify.isFinishing());
		}
		number.setText("88888");
		modify.findViewById(R.id.bar_ly_right).performClick();
		assertTrue(modify.isFinishing());
	}

	@Test
	public void vinAndMileageEditsAreStoredAndDatesKeepTheirFormat() throws Exception {
		Activity file = carFile();
		// The edit screen labels the VIN row "车架号" and starts with the current value.
		Activity edit = shows(open(file, "VIN码"), "车架号", "LFMAPE2C3D0123456");
		((EditText) edit.findViewById(R.id.etFilesData)).setText("LFMAPE2C3D0654321");
		edit.findViewById(R.id.bar_ly_right).performClick();
		Screens.waitFor(() -> edit.isFinishing());
		back(file, edit);
		shows(file, "LFMAPE2C3D0654321");

		Activity mileage = shows(open(file, "当前里程"), "45210");
		((EditText) mileage.findViewById(R.id.etFilesData)).setText("四万");
		mileage.findViewById(R.id.bar_ly_right).performClick();
		assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
		assertFalse(mileage.isFinishing());
		((EditText) mileage.findViewById(R.id.etFilesData)).setText("46000");
		mileage.findViewById(R.id.bar_ly_right).performClick();
		Screens.waitFor(() -> mileage.isFinishing());
		back(file, mileage);
		shows(file, "46000.0", "LFMAPE2C3D0654321", "10000.0");
		assertEquals("2013-09-01", saved().getRegistDate());
		// The registration date keeps its yyyy-MM-dd form, and an unset inspection date stays "".
		assertEquals("", saved().getInspectDate());

		// The edit screen is started directly for the registDate field. Tapping the field opens a
		// date picker on 2013-09-01; the month reads 8 because DatePicker months count from 0.
		Activity date = Screens.start(MyCarFilesEditAct.class, MyCarFilesEditAct.createIntent(saved(),
				new FilesInfo("注册日期", saved().getRegistDate(), "registDate", false, false)));
		date.findViewById(R.id.etFilesData).performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals(Arrays.asList(2013, 8, 1), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
	}

	@Test
	public void fuelTypeChoiceShowsInTheCarFile() throws Exception {
		Activity file = carFile();
		Activity fuel = open(file, "参考油价");
		((ListView) fuel.findViewById(R.id.fuel_price_list)).performItemClick(null, 2, 2);
		fuel.findViewById(R.id.bar_iv_right).performClick();
		back(file, fuel);
		shows(file, "7.80元/升");
		Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh screen shows the saved fuel type, and the price list it passes on has index 2
		// still checked.
		Activity again = shows(Screens.start(CarFileActivity.class), "98#", "7.80元/升");
		FuelTypePrice prices = (FuelTypePrice) open(again, "参考油价").getIntent().getSerializableExtra("fuel_type_price");
		assertTrue(prices.getResult().getFuelType().get(2).isCheck());
	}
}
