/*
 * Tests the traffic-violation query screen. It covers the city pick, the plate prefix, which VIN
 * and engine digits each city asks for, the checks made before a query, and the answers and result
 * page a query gives. The VIN is written to the car preferences before the screen opens, and the
 * VIN field is checked against it. pick() drives the city selection activity, finds the city row
 * by its text and hands the selection's result back through receiveResult. query() fills plate and
 * engine, presses the button and returns the toast, or null when a result page was started
 * instead.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.Const;

@RunWith(RobolectricTestRunner.class)
public class PeccancyTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Its last six characters, 012345, are what the 厦门 pick puts in the VIN field, while 深圳 shows
	 * the whole VIN.
	 */
	private static final String VIN = "LSVAU2180E2012345";

	private static SharedPreferences car() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Const.SHARE_CAR_INFO, 0);
	}

	/**
	 * Depth-first search for the first TextView whose text equals text, checking a view before its
	 * children; it returns null when nothing matches.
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** picks the city through the bar's "城市" and SelectCityPlateAct, and hands the pick back */
	private static Activity pick(Activity a, int province, String city) throws Exception {
		// bar_ly_right is the city entry in the bar, and Screens.next() returns the selection
		// activity it started.
		a.findViewById(R.id.bar_ly_right).performClick();
		Activity select = Screens.next();
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.elv_select_plate);
		// Idles inside the wait so the city list can load its adapter between checks.
		Screens.waitFor(() -> {
			Screens.idle(50);
			return list.getExpandableListAdapter() != null;
		});
		// province is a group index: group 0 holds 厦门 and 泉州, group 1 holds 深圳 and group 2 holds
		// 北京, as the tests use them.
		list.expandGroup(province);
		Screens.idle(100);
		View v = find(list, city);
		// The matched text has no listener of its own, so climbing parents reaches the clickable
		// row; a city missing from the expanded group gives null and fails here.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// The click must finish the selection with a result.
		assertTrue(select.isFinishing());
		// Delivers the selection's result code and intent to the query screen as if the selection
		// had returned normally.
		shadowOf(a).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return a;
	}

	private static Activity peccancy(int province, String city) throws Exception {
		// Stores the VIN before the screen starts, so the VIN field can be filled from it.
		car().edit().putString(Const.KEY_CAR_VIN_CODE, VIN).commit();
		return pick(Screens.start(PeccancyAct.class), province, city);
	}

	private static String query(Activity a, String plate, String engine) throws Exception {
		// The reset keeps a toast from an earlier query from being taken as this query's answer.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.peccancy_et_carPlate)).setText(plate);
		((EditText) a.findViewById(R.id.peccancy_et_engineNo)).setText(engine);
		a.findViewById(R.id.peccancy_btn_query).performClick();
		// Ends on either outcome: a toast for a refused or empty answer, or a started result
		// activity, in which case the toast is null.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void cityPickFromTheMineTabSetsPlatePrefixCityAndTheVinDigitsItNeeds() throws Exception {
		GridView grid = (GridView) MineTest.mine("00001111", "123456").findViewById(R.id.mine_gv_option);
		// Cell 0 opens the car file, and the wait confirms the VIN is in the car preferences
		// before cell 2 opens the query screen.
		grid.performItemClick(null, 0, 0);
		Screens.next();
		Screens.waitFor(() -> VIN.equals(car().getString(Const.KEY_CAR_VIN_CODE, "")));
		grid.performItemClick(null, 2, 2);
		Activity a = pick(Screens.next(), 0, "厦门");
		// 厦门 gives the plate prefix 闽D, the city name in the bar and the last six VIN characters.
		assertEquals(Arrays.asList("闽D", "厦门", "012345"), Arrays.asList(text(a, R.id.peccancy_tv_carPlate),
				text(a, R.id.bar_tv_right), text(a, R.id.peccancy_et_classNo)));
		assertTrue(shown(a, R.id.peccancy_ly_classNo) && shown(a, R.id.peccancy_ly_engineNo));
	}

	@Test
	public void eachCityPickedInTurnAsksForItsOwnVinAndEngineDigits() throws Exception {
		car().edit().putString(Const.KEY_CAR_VIN_CODE, VIN).commit();
		ActivityController<PeccancyAct> c = Robolectric.buildActivity(PeccancyAct.class).setup();
		Activity a = pick(c.get(), 0, "厦门");
		// Every pick after the first resumes the screen first. 深圳 asks for the full VIN and no
		// engine number, 泉州 asks only for the engine number, and 北京 asks for the complete engine
		// number.
		pick(c.pause().resume().get(), 1, "深圳");
		assertEquals(VIN, text(a, R.id.peccancy_et_classNo));
		assertTrue(shown(a, R.id.peccancy_ly_classNo) && !shown(a, R.id.peccancy_ly_engineNo));
		pick(c.pause().resume().get(), 0, "泉州");
		assertEquals("闽C", text(a, R.id.peccancy_tv_carPlate));
		assertTrue(!shown(a, R.id.peccancy_ly_classNo) && shown(a, R.id.peccancy_ly_engineNo));
		pick(c.pause().resume().get(), 2, "北京");
		assertEquals("请输入完整的发动机号", ((TextView) a.findViewById(R.id.peccancy_et_engineNo)).getHint().toString());
	}

	@Test
	public void queryShowsThePlateCountTotalsAndEachViolation() throws Exception {
		Activity a = peccancy(0, "厦门");
		// Plate 12345 with the stored VIN yields a result page with two violations; the idle lets
		// the page finish showing them.
		query(a, "12345", "");
		Activity result = Screens.next();
		Screens.idle(1100);
		List<String> texts = Screens.texts(result.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("闽D12345", "计违章2次，", "扣3分，", "罚200元。",
				"计3分，", "罚款200元。", "机动车违反禁止标线指示的", "未获取到信息", "(未处理)", "计0分，", "罚款150元。",
				"机动车不按规定停放", "湖里交警大队", "(已处理)", "厦门")));
		assertEquals(2, ((ListView) result.findViewById(R.id.lv_peccancyreult_list)).getCount());
		// The query must leave the stored VIN unchanged.
		assertEquals(VIN, car().getString(Const.KEY_CAR_VIN_CODE, ""));
	}

	@Test
	public void wrongVinOrEngineDigitsAndTheCarTypeDecideTheAnswer() throws Exception {
		Activity a = peccancy(0, "厦门");
		// With VIN digits 012345, plate 88888 and engine digits 000000 are each refused. VIN
		// digits 123456 make plate 88888 clean. Picking car type 0, 大型车, makes plate 12345 with
		// engine A01234 clean too.
		assertEquals("输入的车辆信息有误，请查证后重新输入", query(a, "88888", ""));
		assertEquals("输入的车辆信息有误，请查证后重新输入", query(a, "12345", "000000"));
		((EditText) a.findViewById(R.id.peccancy_et_classNo)).setText("123456");
		assertEquals("恭喜，您的爱车没有任何违章记录", query(a, "88888", ""));
		((EditText) a.findViewById(R.id.peccancy_et_classNo)).setText("012345");
		a.findViewById(R.id.peccancy_tv_cartype).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_sipnner)).performItemClick(null, 0, 0);
		assertEquals("大型车", text(a, R.id.peccancy_tv_cartype));
		assertEquals("恭喜，您的爱车没有任何违章记录", query(a, "12345", "A01234"));
	}

	@Test
	public void missingPlateCityOrVinDigitsAreRefusedBeforeAnyQuery() throws Exception {
		car().edit().putString(Const.KEY_CAR_VIN_CODE, VIN).commit();
		Activity a = Screens.start(PeccancyAct.class);
		// Before any city pick, an empty plate and a plate typed with its prefix are each refused
		// with their own message.
		assertEquals("请选择车牌照", query(a, "", ""));
		assertEquals("请设置正确车牌号", query(a, "闽D12345", ""));
		a = peccancy(0, "厦门");
		assertEquals("车牌号有误，请修改", query(a, "123", ""));
		((EditText) a.findViewById(R.id.peccancy_et_classNo)).setText("2345");
		// Four VIN digits where 厦门 needs six are refused.
		assertEquals("车架号少于6位", query(a, "12345", ""));
		a = peccancy(1, "深圳");
		((EditText) a.findViewById(R.id.peccancy_et_classNo)).setText("E2012345");
		// 深圳 needs the whole VIN, so eight characters are refused.
		assertEquals("请输入完整的车架号", query(a, "12345", ""));
		// None of the refused queries may start the result page.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
