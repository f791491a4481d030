/*
 * Tests the Mine tab itself and supplies the login and navigation helpers that the other Mine-tab
 * tests share. login() posts the credentials through NetworkRequest, polls until a callback fills
 * the answer and builds a UserInfo from it, and can store that user in SessionManager. mine() does
 * this with a session, starts MainFragmentAct, waits until the home screen has saved the total
 * mileage and then switches to the Mine tab. opened() takes the next activity the app started, so
 * it reflects one click per call. The tests check name, mileage, badge, where every grid cell and
 * box leads, and both ranking orders.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.abouthome.SubscribeList;
import com.belrolin.carcorelite.ui.aboutjourney.ParkingMemoAct;
import com.belrolin.carcorelite.utils.SharedPreUtil;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	@Rule
	public Backend backend = new Backend();

	/** the login answer; with session, kept as LoginAct keeps it */
	static UserInfo login(String phone, String password, boolean session) throws Exception {
		final AtomicReference<String> answer = new AtomicReference<String>();
		// An error stores "{}", so the wait below ends on failure too and UserInfo is built from
		// that empty object.
		NetworkRequest.userLogin(phone, password, r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		UserInfo user = new UserInfo(answer.get());
		// Without a session the answer is only returned, which lets tests read the server's
		// current profile without changing the logged-in user.
		if (session) {
			SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
		}
		return user;
	}

	/** logs in, opens the main frame once Home has read the trips, and shows the Mine tab */
	static Activity mine(String phone, String password) throws Exception {
		login(phone, password, true);
		Activity main = Screens.start(MainFragmentAct.class);
		// The total mileage key appears in preferences only after the home screen has read the
		// trips, so the Mine tab shown next has a mileage to display.
		Screens.waitFor(() -> main.getSharedPreferences(SharedPreUtil.SHARED_PRE_KEY, 0).contains(SharedPreUtil.TOTAL_MILEAGE));
		main.findViewById(R.id.rbMine).performClick();
		Screens.idle(100);
		return main;
	}

	/**
	 * Each call consumes the next queued start from the application, so it must be called once per
	 * click that starts an activity.
	 */
	static String opened() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mineTabShowsUserMileageAndUnreadCountAndOpensItsScreens() throws Exception {
		Activity main = mine("00001111", "123456");
		final TextView badge = (TextView) main.findViewById(R.id.mine_tv_message_value);
		Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("体验用户", ((TextView) main.findViewById(R.id.mine_tv_username)).getText().toString());
		assertEquals("123.9", ((TextView) main.findViewById(R.id.mine_tv_mileage_value)).getText().toString());
		assertEquals("3", badge.getText().toString());

		// Grid cell i must start grid[i]; performItemClick with a null view goes straight to the
		// grid's item listener.
		Class<?>[] grid = {CarFileActivity.class, SubscribeList.class, PeccancyAct.class, FriendsNearByAct.class,
				RankingListActivity.class, ParkingMemoAct.class};
		GridView options = (GridView) main.findViewById(R.id.mine_gv_option);
		for (int i = 0; i < grid.length; i++) {
			options.performItemClick(null, i, i);
			assertEquals(grid[i].getName(), opened());
		}
		// boxes[i] and screens[i] pair up by index.
		int[] boxes = {R.id.iv_user_head, R.id.ly_left, R.id.ly_right, R.id.bar_ly_right};
		Class<?>[] screens = {PersonalAct.class, FriendsListActivity.class, ProfileMyMessageAct.class, SettingsAct.class};
		for (int i = 0; i < boxes.length; i++) {
			main.findViewById(boxes[i]).performClick();
			assertEquals(screens[i].getName(), opened());
		}
	}

	@Test
	public void rankingIsComputedFromTheStoredTrips() throws Exception {
		// Pushes one more trip for user 1003 before the ranking opens, so the mileage ranking must
		// include it; an error stores an empty string so the wait still ends.
		final AtomicReference<String> pushed = new AtomicReference<String>();
		NetworkRequest.pushTripInfo("1003", "OBD13900139000", "24.51,118.14;24.60,118.20", "20150601080000",
				"20150601110000", 200, 16, 0, 60, "", 0, 0, 0, 0, 0, 0, 0, 100, 3000, r -> pushed.set(r),
				e -> pushed.set(""));
		Screens.waitFor(() -> pushed.get() != null);

		Activity main = mine("13800138000", "abc123");
		((GridView) main.findViewById(R.id.mine_gv_option)).performItemClick(null, 4, 4);
		// Cell 4 is the ranking screen, following the grid order checked in the first test.
		Activity ranking = Screens.next();
		final ListView list = (ListView) ranking.findViewById(R.id.lv_rank_list);
		Screens.waitFor(() -> list.getAdapter() != null);
		// The default view ranks by mileage, highest first, with rank, name and distance in each
		// row.
		assertEquals(Arrays.asList("排行榜", "里程排行", "驾驶评分", "1", "王芳", "208.4km", "2", "体验用户", "123.9km", "3",
				"李明", "31.2km"), Screens.texts(ranking.getWindow().getDecorView()));

		// The score button swaps the rows for driving scores; the wait looks for a score view in
		// the first row, since the adapter may still hold mileage rows until the swap.
		ranking.findViewById(R.id.btn_km_pj).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildAt(0) != null
				&& list.getChildAt(0).findViewById(R.id.tv_driver_score) != null);
		assertEquals(Arrays.asList("1", "王芳", "89分", "2", "体验用户", "80分", "3", "李明", "55分"),
				Screens.texts(list));
	}
}
