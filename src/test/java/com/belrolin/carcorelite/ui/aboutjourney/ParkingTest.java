/*
 * Exercises the find-car screen and the parking memo under Robolectric against the Backend rule.
 * Setup binds a real TimerService instance to any bindService call with its intent and gives
 * ShadowMediaPlayer data for the default alarm sound, so the memo's countdown and alarm can run.
 * The carcore.location system properties move the location the screens read, and they are cleared
 * after each test. Tests drive the screens by clicks, idle the looper to advance the countdown,
 * and read private fields by reflection. The static PhotoUtils.bitmaps list is shared by the
 * memo's photo grid and the photo pickers.
 */
package com.belrolin.carcorelite.ui.aboutjourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.HomeInfo;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.server.TimerService;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoAlbumAct;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoDeleteAct;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoMoreAct;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoUtils;
import com.belrolin.carcorelite.ui.widget.WheelView;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.SharedPreUtil;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
	@Rule
	public Backend backend = new Backend();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The memo shows this address at the default location, and it must still show it after a
	 * restart even when the address property gives another.
	 */
	private static final String HERE = "福建省厦门市思明区观日路44号";

	@Before
	public void timerAndAlarm() {
		// Resets the static city name so each test starts without one.
		CarCoreApplication.cityName = null;
		// Registers a binder from a service built by Robolectric, so that bindService with this
		// intent connects to a working TimerService.
		Intent timer = new Intent(app, TimerService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(timer, new ComponentName(app, TimerService.class),
				Robolectric.buildService(TimerService.class, timer).create().get().onBind(timer));
		// ShadowMediaPlayer only accepts data sources it has media info for, so the default alarm
		// URI is registered here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
				new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void here() {
		// Tests set these to move the reported position or address, and clearing them keeps one
		// test's values out of the next.
		System.clearProperty("carcore.location.latitude");
		System.clearProperty("carcore.location.addr");
	}

	private void login() throws Exception {
		AtomicReference<String> answer = new AtomicReference<String>();
		// A failed login stores an empty JSON object, so the wait ends and UserInfo is built from
		// that.
		NetworkRequest.userLogin("13800138000", "abc123", r -> answer.set(r), e -> answer.set("{}"));
		Screens.waitFor(() -> answer.get() != null);
		SessionManager.getInstance(app).init(new UserInfo(answer.get()), app);
	}

	/**
	 * Looks the field up only on the object's own class, so inherited fields are not found.
	 */
	private static Object value(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Unboxes a Double field; a field of any other type fails with ClassCastException.
	 */
	private static double field(Object o, String name) throws Exception {
		return (Double) value(o, name);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void findCarFromTheTimelineShowsMeAndFindRelocates() throws Exception {
		login();
		HomeInfo park = new HomeInfo();
		// A timeline item of show type 2, dated today at 08:15, holding the parked address and its
		// latitude,longitude pair.
		park.setHOME_DATE(DateUtil.getCurrentTime("yyyyMMdd") + "081500");
		park.setHOME_SHOW_TYPE(2);
		park.setHOME_SHOW_NAME("福建省厦门市思明区厦禾路900号");
		park.setHOME_SHOW_VALUE("24.476733,118.121283");
		DBUtil.insertHomeInfo(app, park);
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		// Weather text means the home tab has loaded; the first child of its timeline is the item
		// inserted above, and clicking it opens FindCarAct.
		Screens.waitFor(() -> text(main, R.id.tv_Weather).length() > 0);
		((ViewGroup) main.findViewById(R.id.home_layout)).getChildAt(0).performClick();
		FindCarAct find = (FindCarAct) Screens.next();
		Screens.idle(100);
		BaiduMap map = ((MapView) find.findViewById(R.id.bmapView)).getMap();
		// The car position comes from the tapped item, while the map's location marker and centre
		// come from the current location.
		assertEquals(24.476733, field(find, "mCarLat"), 0);
		assertEquals(118.121283, field(find, "mCarLong"), 0);
		assertEquals(24.494123, map.getLocationData().latitude, 0);
		assertEquals(24.494123, map.getMapStatus().target.latitude, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getLatestToast());

		// Raising the latitude property and pressing find moves both the marker and the map centre
		// to the new value, with no dialog or toast.
		System.setProperty("carcore.location.latitude", "24.5");
		find.findViewById(R.id.journey_btn_find).performClick();
		Screens.idle(100);
		assertEquals(24.5, map.getLocationData().latitude, 0);
		assertEquals(24.5, map.getMapStatus().target.latitude, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getLatestToast());
		find.findViewById(R.id.bar_tv_right).performClick();
		assertEquals(ParkingMemoAct.class, Screens.next().getClass());

		// Started directly, with no timeline item, FindCarAct takes the car position from the
		// saved LAG_KEY pair.
		SharedPreUtil.saveCommonInfo(app, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.LAG_KEY, "24.55,118.2");
		find = Screens.start(FindCarAct.class);
		assertEquals(24.55, field(find, "mCarLat"), 0);
		assertEquals(118.2, field(find, "mCarLong"), 0);
		// With the preferences cleared it falls back to another position.
		app.getSharedPreferences(SharedPreUtil.SHARED_PRE_KEY, 0).edit().clear().commit();
		find = Screens.start(FindCarAct.class);
		assertEquals(24.534067, field(find, "mCarLat"), 0);
	}

	/**
	 * Opens the memo through item 5 of the Mine tab's grid and builds it with a controller from
	 * the started intent, so tests can pause, resume and destroy it.
	 */
	private ActivityController<ParkingMemoAct> memoFromMine() throws Exception {
		MainFragmentAct main = Screens.start(MainFragmentAct.class);
		main.findViewById(R.id.rbMine).performClick();
		Screens.idle(100);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.mine_gv_option);
		grid.performItemClick(null, 5, 5);
		ActivityController<ParkingMemoAct> memo = Robolectric.buildActivity(ParkingMemoAct.class,
				shadowOf(app).getNextStartedActivity()).setup();
		Screens.idle(300);
		return memo;
	}

	private static AdapterView<?> photos(Activity memo) {
		return (AdapterView<?>) memo.findViewById(R.id.noScrollgridview);
	}

	/** taps the grid's add cell and picks camera or album in the dialog */
	private static void add(Activity memo, int button) {
		// The add cell sits right after the existing photos, so its position equals the photo
		// count, which is 0 when there are no photos.
		int add = PhotoUtils.bitmaps.size();
		photos(memo).performItemClick(null, add, add);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/**
	 * The assertions show that each minute step is five minutes: hour 1 with index 6 gives
	 * 01:30:00, index 3 gives 15 minutes and index 1 gives 5.
	 */
	private static void duration(Activity memo, int hour, int minuteIndex) {
		memo.findViewById(R.id.parkingmemo_ly_left_timer).performClick();
		Screens.idle(500);
		((WheelView) memo.findViewById(R.id.parkingmemo_wv_meter_hour)).setCurrentItem(hour);
		((WheelView) memo.findViewById(R.id.parkingmemo_wv_meter_minute)).setCurrentItem(minuteIndex);
		memo.findViewById(R.id.parkingmemo_btn_submit).performClick();
		Screens.idle(500);
	}

	@Test
	public void memoWithAddressNotePhotosAndDurationIsKeptAcrossRestart() throws Exception {
		login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<ParkingMemoAct> controller = memoFromMine();
		ParkingMemoAct memo = controller.get();
		assertEquals(HERE, text(memo, R.id.prakingmemo_tv_address));
		((TextView) memo.findViewById(R.id.prakingmemo_et_content)).setText("B2层C区18号");

		add(memo, R.id.publishfun_btn_camera);
		Intent camera = shadowOf(memo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled capture adds no photo.
		shadowOf(memo).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(0, PhotoUtils.bitmaps.size());
		add(memo, R.id.publishfun_btn_camera);
		camera = shadowOf(memo).getNextStartedActivityForResult().intent;
		// The capture target is the path the memo put in EXTRA_OUTPUT, and writing one byte there
		// makes the file exist before the OK result arrives.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(shot.toPath(), new byte[] {1});
		shadowOf(memo).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), PhotoUtils.bitmaps.get(0).getImagePath());

		// Six images go into the media store, more than the picker can add next to the camera
		// shot.
		for (int i = 0; i < 6; i++) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
			image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
			app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		}
		add(memo, R.id.publishfun_btn_photo);
		PhotoAlbumAct album = (PhotoAlbumAct) Screens.next();
		((AdapterView<?>) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		PhotoMoreAct more = (PhotoMoreAct) Screens.next();
		AdapterView<?> pick = (AdapterView<?>) more.findViewById(R.id.gridview);
		// The camera shot already counts, so the sixth pick would make seven; it is refused with
		// the six-photo toast, and five picks are added.
		for (int i = 0; i < 6; i++) {
			pick.performItemClick(null, i, i);
		}
		assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.bt).performClick();
		controller.pause().resume();
		assertEquals(6, PhotoUtils.bitmaps.size());
		// At six photos the grid has six cells, so no add cell is offered.
		assertEquals(6, photos(memo).getAdapter().getCount());

		// Deleting position 1, the first album pick, leaves five photos; the grid again has six
		// cells with the add cell, and position 1 now holds the second pick.
		photos(memo).performItemClick(null, 1, 1);
		PhotoDeleteAct delete = (PhotoDeleteAct) Screens.next();
		delete.findViewById(R.id.photo_bt_del).performClick();
		assertTrue(delete.isFinishing());
		controller.pause().resume();
		assertEquals(6, photos(memo).getAdapter().getCount());
		assertTrue(PhotoUtils.bitmaps.get(1).getImagePath().contains("/p1-"));

		// The hint gives the end time 90 minutes from now, with "today" when the end falls today
		// and month and day otherwise.
		duration(memo, 1, 6);
		assertEquals("01:30:00", text(memo, R.id.parkingmemo_tv_countDown));
		Date end = new Date(System.currentTimeMillis() + 90 * 60000);
		String hint = DateUtil.isToday(end) ? "今天" + new SimpleDateFormat("HH:mm").format(end)
				: new SimpleDateFormat("MM月dd日HH:mm").format(end);
		assertEquals("您的停车时间截止到" + hint + "结束", text(memo, R.id.parkingmemo_tv_hint));
		// Starting locks the note and switches the button to its stop label.
		memo.findViewById(R.id.parkingmemo_btn_start).performClick();
		assertEquals("结束计时", text(memo, R.id.parkingmemo_btn_start));
		assertFalse(memo.findViewById(R.id.prakingmemo_et_content).isEnabled());

		// Destroying the memo unbinds the timer service; the new address property then shows that
		// the reopened memo keeps its saved address instead of the new location.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		System.setProperty("carcore.location.addr", "福建省厦门市湖里区");
		memo = memoFromMine().get();
		List<String> kept = Arrays.asList(text(memo, R.id.prakingmemo_tv_address), text(memo, R.id.prakingmemo_et_content),
				text(memo, R.id.parkingmemo_tv_hint), text(memo, R.id.parkingmemo_btn_start));
		assertEquals(Arrays.asList(HERE, "B2层C区18号", "您的停车时间截止到" + hint + "结束", "结束计时"), kept);
		// The deleted photo stays gone, and the camera shot keeps first place and its path.
		assertEquals(5, PhotoUtils.bitmaps.size());
		assertEquals(shot.getPath(), PhotoUtils.bitmaps.get(0).getImagePath());
		// A second later the countdown has dropped below 01:30, so timing went on across the
		// restart.
		Screens.idle(1000);
		assertTrue(text(memo, R.id.parkingmemo_tv_countDown).startsWith("01:29:"));
	}

	private String notified() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Text of the first posted notification, or null when none has been posted.
		return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void countdownWarnsTenMinutesBeforeAndEndsWithTimeUpOrStop() throws Exception {
		ParkingMemoAct memo = Screens.start(ParkingMemoAct.class);
		MediaPlayer alarm = (MediaPlayer) value(memo, "play");
		// EMULATE makes calls made in the wrong state behave as on a device instead of throwing.
		shadowOf(alarm).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Screens.idle(300);
		// Fifteen minutes: after 299 seconds 10:01 remains, and one more second reaches the
		// ten-minute warning.
		duration(memo, 0, 3);
		memo.findViewById(R.id.parkingmemo_btn_start).performClick();
		Screens.idle(299000);
		assertEquals("00:10:01", text(memo, R.id.parkingmemo_tv_countDown));
		assertNull(notified());
		Screens.idle(1000);
		assertEquals("请注意，您的停车时间快到了哟!", notified());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The warning also raises the music stream to its maximum volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// 599 more seconds reach the end: the time-up notification replaces the warning, the
		// display reads zero and the button can start again.
		Screens.idle(599000);
		assertEquals("您的停车时间已到，请赶紧去取车吧！", notified());
		assertEquals("00:00:00", text(memo, R.id.parkingmemo_tv_countDown));
		assertEquals("停车时间到了！", text(memo, R.id.parkingmemo_tv_hint));
		assertEquals("开始计时", text(memo, R.id.parkingmemo_btn_start));

		// A second 15-minute run, idled 301 seconds past its warning, lets the alarm play through
		// to completion.
		duration(memo, 0, 3);
		memo.findViewById(R.id.parkingmemo_btn_start).performClick();
		Screens.idle(301000);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(alarm).getState());
		// Clicking while the timer runs stops it; a five-minute run then counts down 2 seconds to
		// 04:58, and stopping resets the display to zero and the button to start.
		memo.findViewById(R.id.parkingmemo_btn_start).performClick();
		duration(memo, 0, 1);
		memo.findViewById(R.id.parkingmemo_btn_start).performClick();
		Screens.idle(2000);
		assertEquals("00:04:58", text(memo, R.id.parkingmemo_tv_countDown));
		memo.findViewById(R.id.parkingmemo_btn_start).performClick();
		Screens.idle(5000);
		assertEquals("00:00:00", text(memo, R.id.parkingmemo_tv_countDown));
		assertEquals("开始计时", text(memo, R.id.parkingmemo_btn_start));
	}
}
