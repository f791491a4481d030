/*
 * Drives the self-check, fault-detail, consult-list and question-detail screens on Robolectric
 * against the server that the Backend rule starts, logging in as the demo account before each
 * test. The helpers find views by their visible text, poll until the expected texts appear, tap
 * rows and dialog buttons, and follow the activity each tap starts through Screens.next. The tests
 * assert the texts the server returns, the unread count behind the vehicle tab's badge, and how
 * accepting an answer or asking a follow-up changes what the next load shows.
 */
package com.belrolin.carcorelite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.BigImageActivity;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.ServerConfig;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResult;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.utils.JsonParser;

/** Self-check questions, fault detail, consult list and question detail against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
	@Rule
	public Backend backend = new Backend();

	@Before
	public void login() throws Exception {
		// On error the answer is set to "{}", so waitFor ends either way. init then stores
		// whatever user the reply gives.
		AtomicReference<String> answer = new AtomicReference<String>();
		NetworkRequest.userLogin("00001111", "123456", r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(new UserInfo(answer.get()),
				RuntimeEnvironment.getApplication());
	}

	/** the screen the vehicle tab's tile opens */
	private static Activity fromVehicleTab(int tile) {
		// The vehicle tab is picked first and given 100 ms of looper time before its tile is
		// clicked.
		Activity main = Screens.start(MainFragmentAct.class);
		main.findViewById(R.id.rbVehicle).performClick();
		Screens.idle(100);
		main.findViewById(tile).performClick();
		return Screens.next();
	}

	/** the unread count the vehicle tab's badge shows */
	private static String unread() throws Exception {
		AtomicReference<String> answer = new AtomicReference<String>();
		// Asks for the unread consult count for id 1001. The reply carries the count in respDesc,
		// not in a field of its own.
		NetworkRequest.getConsultNoReadMsgNum("1001", r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		return JsonParser.deserializeByJson(answer.get(), BaseResult.class).getRespDesc();
	}

	private static <T extends View> T shows(T v, String... texts) throws Exception {
		// Each poll also runs 20 ms of the main looper so that delayed posts fire. If the texts
		// never appear, the assert after the wait fails and lists what was shown.
		Screens.waitFor(() -> {
			Screens.idle(20);
			return Screens.texts(v).containsAll(Arrays.asList(texts));
		});
		assertTrue(Screens.texts(v) + " lacks " + Arrays.toString(texts), Screens.texts(v).containsAll(Arrays.asList(texts)));
		return v;
	}

	private static Activity shows(Activity a, String... texts) throws Exception {
		shows(a.getWindow().getDecorView(), texts);
		return a;
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the given text, hidden
	 * views included. Returns null if there is none.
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

	/** the row of the list that shows the text */
	private static View row(ListView list, String text) {
		View v = find(list, text);
		// Climbs from the matched text up to the ListView's direct child, which is the row. The
		// text must be in the list, or v is null here.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static Activity tap(Activity a, String text) {
		find(a.getWindow().getDecorView(), text).performClick();
		return Screens.next();
	}

	private static void tapRow(ListView list, String text) {
		View row = row(list, text);
		// getPositionForView gives the row's adapter position, so the item click listener sees the
		// position that row really holds.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** clicks the answer's action, then the dialog's OK (with the text typed, for a follow-up) */
	private static void answer(ListView list, String answer, int action, String text) {
		// Remembers the latest dialog, so the check below proves that this click opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		row(list, answer).findViewById(action).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != before && d.isShowing());
		if (text != null) {
			((EditText) d.findViewById(R.id.et_content)).setText(text);
		}
		// Clears earlier toasts, so toasts() sees only the one that the OK click produces.
		ShadowToast.reset();
		d.findViewById(R.id.exitapp_sure).performClick();
	}

	private static void toasts(String text) throws Exception {
		// Waits for any toast to appear, then compares its text.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static boolean resolved(ListView list, String answer) {
		// The answer row's img_resolved mark shows whether that answer is the accepted one.
		return row(list, answer).findViewById(R.id.img_resolved).getVisibility() == View.VISIBLE;
	}

	@Test
	public void selfCheckShowsTheFaultsOfThePickedSystem() throws Exception {
		// The first system's faults are shown without a tap. Tapping the braking system replaces
		// them, so the idle-shake fault must be gone.
		Activity check = shows(fromVehicleTab(R.id.rl_self_check_question), "发动机", "制动系统", "空调系统");
		shows((ListView) check.findViewById(R.id.lv_quest_subtitle), "怠速抖动", "冷车难启动", "加速无力");
		tapRow((ListView) check.findViewById(R.id.lv_quest_title), "制动系统");
		ListView faults = shows((ListView) check.findViewById(R.id.lv_quest_subtitle), "刹车异响", "刹车跑偏");
		assertFalse(Screens.texts(faults).contains("怠速抖动"));
	}

	@Test
	public void faultDetailShowsSymptomsAndCausesWithoutAConsultButton() throws Exception {
		Activity check = shows(fromVehicleTab(R.id.rl_self_check_question), "怠速抖动");
		// Besides the texts, the title bar's right-hand part (bar_ly_right) must stay hidden on
		// this screen.
		Activity detail = shows(tap(check, "怠速抖动"), "怠速抖动", "抖动", "怠速不稳", "转速波动", "火花塞", "60%",
				"发动机脚垫", "15%");
		assertFalse(detail.findViewById(R.id.bar_ly_right).isShown());

		// FaultID 99 has no data. The scroll view must be hidden and tv_none_data shown in its
		// place.
		Activity none = Screens.start(SelfCheckDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelfCheckDetailActivity.class).putExtra("FaultID", 99));
		shows(none, "暂无数据");
		assertFalse(none.findViewById(R.id.scrollView1).isShown());
		assertTrue(none.findViewById(R.id.tv_none_data).isShown());
	}

	@Test
	public void consultListOpensTheQuestionDetailAndMarksItRead() throws Exception {
		// Two answers are unread before the list is opened. Opening Q1's detail must bring the
		// count to 0, which is polled because the update reaches the server asynchronously.
		assertEquals("2", unread());
		Activity list = shows(fromVehicleTab(R.id.rl_consult_engineer), Q1, "2个回答", "3小时之前", Q2, "1个回答", "2天之前");
		tapRow((ListView) list.findViewById(R.id.list_consult), Q1);
		shows(Screens.next(), Q1, "3小时之前咨询", "刘师傅", "技师", A1, "火花塞多久换一次？", "普通镍合金火花塞一般2万公里更换。", "周工", A2);
		Screens.waitFor(() -> "0".equals(unread()));
		assertEquals("0", unread());
	}

	@Test
	public void acceptAndAskAgainChangeTheNextLoad() throws Exception {
		// Opened directly with questionId 501, which shows Q1 and its answers A1 and A2. img_2
		// must be shown and img_3 hidden.
		Activity detail = shows(Screens.start(ConsultQuestDeatilctivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ConsultQuestDeatilctivity.class).putExtra("questionId", 501)), Q1, A1, A2);
		ListView list = (ListView) detail.findViewById(R.id.list_consult_detail);
		assertTrue(detail.findViewById(R.id.img_2).isShown() && !detail.findViewById(R.id.img_3).isShown());
		detail.findViewById(R.id.img_2).performClick();
		Activity big = Screens.next();
		assertEquals(BigImageActivity.class, big.getClass());
		// The big-image screen must receive the full URL: the server address, then the base path,
		// then file/consult_501_2.jpg.
		assertEquals(ServerConfig.SERVER_IP + ServerConfig.HTTP_URL + "file/consult_501_2.jpg", big.getIntent().getStringExtra("imgUrl"));
		assertFalse(resolved(list, A1) || resolved(list, A2));

		// Accepting A2 must succeed and mark only A2 as resolved. Accepting A1 afterward must be
		// refused, because the question already has an accepted answer.
		answer(list, A2, R.id.ll_answer_accept, null);
		toasts("采纳成功");
		Screens.waitFor(() -> resolved(list, A2));
		assertTrue(resolved(list, A2) && !resolved(list, A1));
		answer(list, A1, R.id.ll_answer_accept, null);
		toasts("该问题已采纳过答案");

		// An empty follow-up is refused with a toast. A non-empty one must show in the list at
		// once, and again after the detail is rebuilt from the same intent, which proves the
		// server kept it.
		answer(list, A1, R.id.ll_again_quest_click, "");
		toasts("追问内容不能为空");
		answer(list, A1, R.id.ll_again_quest_click, "火花塞换完还抖怎么办？");
		toasts("追问成功");
		shows(list, "火花塞换完还抖怎么办？");
		shows(Screens.start(ConsultQuestDeatilctivity.class, detail.getIntent()), "火花塞换完还抖怎么办？");
	}

	/**
	 * The texts of the two listed questions and of question 501's two answers, as the server
	 * returns them.
	 */
	private static final String Q1 = "冷车启动后怠速抖动厉害，热车后好转，是什么原因？";
	private static final String Q2 = "仪表盘发动机故障灯亮了，读出故障码P0133，能继续开吗？";
	private static final String A1 = "冷车抖动多为火花塞积碳或点火线圈老化，建议先检查火花塞。";
	private static final String A2 = "也可能是节气门脏，清洗节气门后再观察。";
}
