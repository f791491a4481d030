/*
 * Tests friend features against the users seeded in the Backend rule. It covers the pinyin sort
 * behind the friends list, the list's side-bar jump and long-press delete, phone search leading to
 * a user's details, adding friends and sending messages from that screen, and the nearby-owners
 * map and list. The static helpers call NetworkRequest directly and block on the reply. This lets
 * tests log in, fill the session and read server-side friend lists without the UI, while the UI
 * helpers reach each screen from the Mine tab. Each test logs in first, so the screens load that
 * user's data.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.belrolin.carcorelite.AddFriendActivity;
import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseFriendInfo;
import com.belrolin.carcorelite.object.FriendInfo;
import com.belrolin.carcorelite.object.SortModel;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.view.SideBar;
import com.belrolin.carcorelite.utils.CharacterParser;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.PinyinComparator;
import com.google.gson.JsonElement;

/** Friends list, add a friend, friend details and nearby car owners (seed: 1002 李明, 1003 王芳, 1004 张伟, 1005 赵磊). */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	@Rule
	public Backend backend = new Backend();

	/** The answer of a NetworkRequest call made with (listener, errorListener). */
	interface Call {
		/**
		 * Matches the (listener, errorListener) end of a NetworkRequest call, so answer can wrap
		 * any request in a lambda.
		 */
		void run(Response.Listener<String> l, Response.ErrorListener e);
	}

	static String answer(Call call) throws Exception {
		final AtomicReference<String> answer = new AtomicReference<String>();
		// An error becomes "error " plus its text, so the wait also ends on failure and the text
		// shows in later assertions.
		call.run(r -> answer.set(r), e -> answer.set("error " + e));
		Screens.waitFor(() -> answer.get() != null);
		return answer.get();
	}

	static void login(String phone, String password) throws Exception {
		// Installs the server's login reply as the session user, so later screens act for that
		// account.
		UserInfo user = new UserInfo(answer((l, e) -> NetworkRequest.userLogin(phone, password, l, e)));
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
	}

	/** The Mine tab of the main screen. */
	static Activity mine() {
		Activity main = Screens.start(MainFragmentAct.class);
		main.findViewById(R.id.rbMine).performClick();
		Screens.idle(100);
		return main;
	}

	/**
	 * Acts on the latest dialog. A non-null text is typed into its et_content field first; null
	 * skips that, as for the delete confirmation.
	 */
	static void confirm(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) dialog.findViewById(R.id.et_content)).setText(text);
		}
		dialog.findViewById(R.id.exitapp_sure).performClick();
	}

	static void waitForToast(String text) throws Exception {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private FriendsListActivity friendsList() throws Exception {
		mine().findViewById(R.id.ly_left).performClick();
		FriendsListActivity list = (FriendsListActivity) Screens.next();
		ListView lv = (ListView) list.findViewById(R.id.country_lvcountry);
		// Waits for more than one text, because the first rows carry both a letter header and a
		// name.
		Screens.waitFor(() -> Screens.texts(lv).size() > 1);
		return list;
	}

	private FriendsDetailsAct details(String phone, String name) throws Exception {
		friendsList().findViewById(R.id.bar_ly_right).performClick();
		AddFriendActivity add = (AddFriendActivity) Screens.next();
		((EditText) add.findViewById(R.id.et_content)).setText(phone);
		add.findViewById(R.id.tv_search).performClick();
		// Waits for either the not-found toast or a started activity. When nothing started,
		// Screens.next gives null, so this returns null for unknown phones.
		Screens.waitFor(() -> "未找到该用户".equals(ShadowToast.getTextOfLatestToast())
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		FriendsDetailsAct details = (FriendsDetailsAct) Screens.next();
		if (details != null) {
			TextView tvName = (TextView) details.findViewById(R.id.tv_user_name);
			// The details load asynchronously, so this waits until the name label shows the
			// expected name.
			Screens.waitFor(() -> name.equals(tvName.getText().toString()));
		}
		return details;
	}

	static List<String> friendsOf(String userId) throws Exception {
		List<String> ids = new ArrayList<String>();
		String json = answer((l, e) -> NetworkRequest.getFriendsListData(userId, l, e));
		// Collects the friend ids in the server's reply for userId.
		for (FriendInfo f : JsonParser.deserializeByJson(json, BaseFriendInfo.class).getResults()) {
			ids.add(f.getFriendId());
		}
		return ids;
	}

	@Test
	public void pinyinSortPutsLettersAToZAndOthersLast() {
		// getSelling turns Chinese characters into lowercase pinyin without spaces and leaves
		// Latin letters and digits as they are.
		assertEquals("zhangwei", CharacterParser.getInstance().getSelling("张伟"));
		assertEquals("Bob7", CharacterParser.getInstance().getSelling("Bob7"));
		List<SortModel> models = new ArrayList<SortModel>();
		for (String letter : new String[] {"#", "Z", "A", "#", "L"}) {
			SortModel m = new SortModel();
			m.setSortLetters(letter);
			models.add(m);
		}
		Collections.sort(models, new PinyinComparator());
		List<String> sorted = new ArrayList<String>();
		for (SortModel m : models) {
			sorted.add(m.getSortLetters());
		}
		// Letters sort A to Z, and every "#" sorts after them.
		assertEquals(Arrays.asList("A", "L", "Z", "#", "#"), sorted);
	}

	@Test
	public void friendsListSortsByPinyinJumpsByLetterAndDeletesOnLongPress() throws Exception {
		login("13700137000", "zw2015");
		FriendsListActivity list = friendsList();
		ListView lv = (ListView) list.findViewById(R.id.country_lvcountry);
		// Each row carries its own letter header, so user 1004's three friends give six texts.
		assertEquals(Arrays.asList("L", "李明", "W", "王芳", "Z", "赵磊"), Screens.texts(lv));

		SideBar bar = (SideBar) list.findViewById(R.id.sidrbar);
		// The touch lands at 25.5/27 of the bar's height, the middle of its 26th band out of 27.
		// The list then selects adapter position 2, the third friend, whose row holds the Z
		// header.
		float zY = bar.getHeight() * 25.5f / 27;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, zY, 0));
		assertEquals(2, lv.getSelectedItemPosition());

		// Long-pressing the first row and confirming deletes user 1002. The server then drops 1004
		// from 1002's list but keeps 1002's other friend, 1001.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		confirm(null);
		waitForToast("删除成功");
		Screens.waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("W", "王芳", "Z", "赵磊"), Screens.texts(lv));
		assertFalse(friendsOf("1002").contains("1004"));
		assertTrue(friendsOf("1002").contains("1001"));
	}

	@Test
	public void addFriendFindsAnAccountByPhoneAndOpensItsDetails() throws Exception {
		login("13800138000", "abc123");
		FriendsDetailsAct details = details("13900139000", "王芳");
		assertTrue(Screens.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("王芳", "加为好友")));
		assertEquals(View.VISIBLE, details.findViewById(R.id.iv_female).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.iv_male).getVisibility());
		assertTrue(((TextView) details.findViewById(R.id.tv_friend_distance)).getText().toString().endsWith("km"));

		assertNull(details("13012345678", null));
		assertEquals("未找到该用户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsAddFriendAsTheTargetsSwitchSaysAndSendMessages() throws Exception {
		login("13800138000", "abc123");
		for (JsonElement u : backend.server.store().db.getAsJsonArray("users")) {
			if ("1003".equals(u.getAsJsonObject().get("userId").getAsString())) {
				// Gives user 1003 a picture on the test server's own port, so the details album
				// has an image to load.
				u.getAsJsonObject().getAsJsonArray("picList").add("http://127.0.0.1:" + backend.server.port() + "/carcore/file/a.png");
			}
		}
		FriendsDetailsAct wang = details("13900139000", "王芳");
		// User 1003 is added at once, with no dialog. User 1005 below needs a request message
		// first, and its details still show the add button until the request is accepted.
		wang.findViewById(R.id.btn_add_to_friend).performClick();
		Screens.idle(10);
		waitForToast("添加好友成功");
		Screens.waitFor(() -> wang.findViewById(R.id.btn_add_to_friend).getVisibility() == View.GONE);
		assertNotNull(((ImageView) wang.findViewById(R.id.iv_album1)).getDrawable());
		assertTrue(friendsOf("1002").contains("1003"));

		wang.findViewById(R.id.btn_sendmsg).performClick();
		Screens.idle(10);
		// An empty message is refused before anything is sent.
		confirm("");
		waitForToast("消息内容不能为空");
		wang.findViewById(R.id.btn_sendmsg).performClick();
		Screens.idle(10);
		confirm("周六一起自驾");
		waitForToast("发送成功");

		FriendsDetailsAct zhao = details("13600136000", "赵磊");
		zhao.findViewById(R.id.btn_add_to_friend).performClick();
		Screens.idle(10);
		confirm("我是李明");
		waitForToast("好友申请已发送，请等待对方验证");
		assertFalse(friendsOf("1002").contains("1005"));

		String requests = answer((l, e) -> NetworkRequest.userMsg("1005", "friend", l, e));
		// The request to 1005 is stored as pending with its message. Splitting on "imailId" gives
		// exactly two parts only when 1003 has one letter.
		assertTrue(requests, requests.contains("\"content\":\"我是李明\"") && requests.contains("pending"));
		String letters = answer((l, e) -> NetworkRequest.userMsg("1003", "letter", l, e));
		assertTrue(letters, letters.contains("周六一起自驾") && letters.split("imailId").length == 2);
	}

	@Test
	public void nearbyOwnersAreListedAndMarkedFromMyPlaceAndReloadOnMyLocation() throws Exception {
		login("13800138000", "abc123");
		Activity main = mine();
		((GridView) main.findViewById(R.id.mine_gv_option)).performItemClick(null, 3, 3);
		FriendsNearByAct nearby = (FriendsNearByAct) Screens.next();
		ListView lv = (ListView) nearby.findViewById(R.id.nearby_lv_friends);
		Screens.waitFor(() -> Screens.texts(lv).size() > 1);
		// After the pull-refresh header, each owner shows a name, a distance and a view button,
		// nearest first.
		assertEquals(Arrays.asList("下拉刷新", "王芳", "5.0km", "查看", "体验用户", "10.3km", "查看", "张伟", "12.4km", "查看"),
				Screens.texts(lv));

		BaiduMap map = ((MapView) nearby.findViewById(R.id.bmapView)).getMap();
		List<Overlay> markers = map.getOverlays();
		// Each of the three owners gets one marker carrying its FriendInfo under "friendInfo";
		// clicking a marker opens the info window.
		assertEquals(3, markers.size());
		assertEquals("王芳", ((FriendInfo) markers.get(0).getExtraInfo().get("friendInfo")).getNickName());
		assertNull(map.getInfoWindow());
		map.getOnMarkerClickListener().onMarkerClick((Marker) markers.get(0));
		assertNotNull(map.getInfoWindow());

		// These properties give a different current location. Tapping my-location reloads the list
		// from there and changes the order, and the finally block clears them so later code does
		// not see them.
		System.setProperty("carcore.location.latitude", "24.4798");
		System.setProperty("carcore.location.longitude", "118.0894");
		try {
			nearby.findViewById(R.id.nearby_iv_myloc).performClick();
			Screens.waitFor(() -> Screens.texts(lv).get(1).equals("体验用户"));
		} finally {
			System.clearProperty("carcore.location.latitude");
			System.clearProperty("carcore.location.longitude");
		}
		assertEquals(Arrays.asList("下拉刷新", "体验用户", "0.0km", "查看", "张伟", "2.2km", "查看", "王芳", "6.7km", "查看"),
				Screens.texts(lv));

		nearby.onRefresh();
		// The refresh puts the first owner of the original list back at the top, and the location
		// client is stopped afterwards.
		Screens.waitFor(() -> Screens.texts(lv).get(1).equals("王芳"));
		assertEquals("王芳", Screens.texts(lv).get(1));
		assertFalse(((CarCoreApplication) nearby.getApplication()).mLocClient.isStarted());
	}
}
