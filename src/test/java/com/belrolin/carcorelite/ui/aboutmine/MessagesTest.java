/*
 * Drives the Mine tab's message centre under Robolectric against the Backend rule's server, logged
 * in as user 1002 through the login helper shared with FriendsTest. badge() builds the main
 * activity and shows the Mine tab. open() goes from that tab through the centre to the list of one
 * message type. resumeMine() pauses and resumes the same activity so the unread badge is read
 * again. The main field is set only by badge(), so badge() must run before open() or resumeMine().
 * One test reads and answers system and private messages while the badge count falls; the other
 * accepts and refuses friend requests and checks both sides' friend lists.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import static com.belrolin.carcorelite.ui.aboutmine.FriendsTest.answer;
import static com.belrolin.carcorelite.ui.aboutmine.FriendsTest.confirm;
import static com.belrolin.carcorelite.ui.aboutmine.FriendsTest.login;
import static com.belrolin.carcorelite.ui.aboutmine.FriendsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.ServerConfig;
import com.belrolin.carcorelite.networktools.NetworkRequest;

/** The message centre of the Mine tab, as 1002 李明 (seed: a fault and a read report, a letter from 张伟, a request from 赵磊). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Main activity controller, null until badge() builds it; it is kept so resumeMine() can pause
	 * and resume the very same activity.
	 */
	private ActivityController<MainFragmentAct> main;

	/**
	 * Builds and sets up a fresh main activity, switches to the Mine tab and returns the
	 * unread-count view, which callers wait on before reading.
	 */
	private TextView badge() throws Exception {
		main = Robolectric.buildActivity(MainFragmentAct.class).setup();
		main.get().findViewById(R.id.rbMine).performClick();
		Screens.idle(100);
		return (TextView) main.get().findViewById(R.id.mine_tv_message_value);
	}

	/** The message list of one type, opened through the message centre. */
	private ListView open(int type, int rows) throws Exception {
		// Clicking the right box of the Mine tab starts the centre, and Screens.next() returns
		// that started activity.
		main.get().findViewById(R.id.ly_right).performClick();
		ProfileMyMessageAct centre = (ProfileMyMessageAct) Screens.next();
		// The centre shows its title and exactly three types in this order, so type is a row
		// index: 0 system, 1 private letters, 2 friend requests.
		assertEquals(Arrays.asList("我的消息", "系统消息", "私信", "好友请求"),
				Screens.texts(centre.getWindow().getDecorView()));
		ListView types = (ListView) centre.findViewById(R.id.lv_msg);
		// getChildAt(type) needs the centre's rows already laid out; the index is passed as both
		// position and id.
		types.performItemClick(types.getChildAt(type), type, type);
		ListView lv = (ListView) Screens.next().findViewById(R.id.plv_data);
		// The adapter is set only once the list's data has loaded, so waiting on it keeps the row
		// count check from racing the load.
		Screens.waitFor(() -> lv.getAdapter() != null);
		assertEquals(rows, lv.getChildCount());
		return lv;
	}

	/**
	 * A pause and resume of the same main activity makes the badge refresh; across the first test
	 * it is expected to drop by one per message read, 3 to 2 to 1.
	 */
	private void resumeMine(TextView badge, String count) throws Exception {
		main.pause().resume();
		Screens.waitFor(() -> count.equals(badge.getText().toString()));
		assertEquals(count, badge.getText().toString());
	}

	@Test
	public void systemAndPrivateMessagesAreMarkedReadAndLettersAnswered() throws Exception {
		login("13800138000", "abc123");
		TextView badge = badge();
		Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The seeded unread total is 3, and it falls to 2 after the fault and to 1 after the
		// letter.
		assertEquals("3", badge.getText().toString());

		// The system list has two rows, the read report first and the unread fault second, and
		// only the fault shows the red mark.
		ListView sys = open(0, 2);
		View report = sys.getChildAt(0), fault = sys.getChildAt(1);
		assertEquals("本周车况体检得分92分。", ((TextView) report.findViewById(R.id.tv_desc)).getText().toString());
		assertEquals(View.GONE, report.findViewById(R.id.iv_red_logo).getVisibility());
		assertEquals(View.VISIBLE, fault.findViewById(R.id.iv_red_logo).getVisibility());
		// Clicking the fault marks it read; the mark hides only after that round trip, hence the
		// wait.
		fault.performClick();
		Screens.waitFor(() -> fault.findViewById(R.id.iv_red_logo).getVisibility() == View.GONE);
		assertEquals(View.GONE, fault.findViewById(R.id.iv_red_logo).getVisibility());
		resumeMine(badge, "2");

		// The private list has one letter whose title carries a left drawable while it is unread.
		View letter = open(1, 1).getChildAt(0);
		TextView unread = (TextView) letter.findViewById(R.id.tv_title);
		assertEquals("明天一起洗车？", ((TextView) letter.findViewById(R.id.tv_desc)).getText().toString());
		assertNotNull(unread.getCompoundDrawables()[0]);
		// The click opens a reply prompt that confirm() answers; the success toast comes before
		// the unread drawable clears.
		letter.performClick();
		Screens.idle(10);
		confirm("好啊");
		waitForToast("发送成功");
		Screens.waitFor(() -> unread.getCompoundDrawables()[0] == null);
		assertNull(unread.getCompoundDrawables()[0]);
		resumeMine(badge, "1");
		// Reads user 1004's letters straight from the server to prove the reply was stored with
		// 1002 as sender.
		String toZhang = answer((l, e) -> NetworkRequest.userMsg("1004", "letter", l, e));
		assertTrue(toZhang, toZhang.contains("\"content\":\"好啊\"") && toZhang.contains("\"senderId\":\"1002\""));

		// With the server address pointing at an unreachable port, the next reply must end in the
		// service_error toast instead of the success one.
		ServerConfig.SERVER_IP = "http://127.0.0.1:1";
		letter.performClick();
		Screens.idle(10);
		confirm("还在吗");
		waitForToast(letter.getContext().getString(R.string.service_error));
	}

	@Test
	public void friendRequestsAreAcceptedOrRefused() throws Exception {
		login("13800138000", "abc123");
		// User 1003 sends 1002 a request first, so the list holds two rows: the new one from 1003
		// on top and the seeded one from 1005 below.
		answer((l, e) -> NetworkRequest.sendAddFriend("1003", "我是王芳", "1002", l, e));
		// Called only to build main and show the Mine tab for open().
		badge();
		ListView lv = open(2, 2);
		View wang = lv.getChildAt(0), zhao = lv.getChildAt(1);
		// iv_no_read is a TextView that shows an unread drawable before an answer and the answer's
		// text afterwards.
		TextView zhaoStatus = (TextView) zhao.findViewById(R.id.iv_no_read);
		assertEquals("我是赵磊", ((TextView) zhao.findViewById(R.id.tv_desc)).getText().toString());
		assertNotNull(zhaoStatus.getCompoundDrawables()[0]);

		zhao.performClick();
		Screens.idle(10);
		// The latest dialog is the accept-or-refuse prompt that the row click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
		waitForToast("已同意好友申请");
		assertEquals("已接受", zhaoStatus.getText().toString());
		// Acceptance must add the friendship in both directions.
		assertTrue(FriendsTest.friendsOf("1005").contains("1002"));
		assertTrue(FriendsTest.friendsOf("1002").contains("1005"));

		wang.performClick();
		Screens.idle(10);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse).performClick();
		waitForToast("已拒绝好友申请");
		assertEquals("已拒绝", ((TextView) wang.findViewById(R.id.iv_no_read)).getText().toString());
		// Refusal must leave 1003 out of 1002's friends.
		assertFalse(FriendsTest.friendsOf("1002").contains("1003"));
	}
}
