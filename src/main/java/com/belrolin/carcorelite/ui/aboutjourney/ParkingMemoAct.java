/*
 * An Android screen for a parking memo. The user picks a duration on hour and minute wheels and
 * starts a countdown that a bound TimerService runs, posting tick messages back to mHandler. The
 * handler updates the countdown text, sounds an alarm and posts a notification at 600 seconds
 * left, silences it at 590, and resets the memo at 1 second. The memo's note, address, photo
 * paths, button text, hint and editable flag are saved to the "memo_data" SharedPreferences on
 * start and stop, and restored on create. When no address is stored, one is fetched from the
 * application's Baidu LocationClient.
 */
package com.belrolin.carcorelite.ui.aboutjourney;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.object.MemoInfo;
import com.belrolin.carcorelite.server.TimerService;
import com.belrolin.carcorelite.ui.aboutphoto.CustomAlbumDialog;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoDeleteAct;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoItem;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoUtils;
import com.belrolin.carcorelite.ui.adapter.GridImageAdapter;
import com.belrolin.carcorelite.ui.view.PictureGridView;
import com.belrolin.carcorelite.ui.widget.ListWheelAdapter;
import com.belrolin.carcorelite.ui.widget.NumericWheelAdapter;
import com.belrolin.carcorelite.ui.widget.OnWheelChangedListener;
import com.belrolin.carcorelite.ui.widget.OnWheelScrollListener;
import com.belrolin.carcorelite.ui.widget.WheelView;
import com.belrolin.carcorelite.utils.AnimationHelp;
import com.belrolin.carcorelite.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ParkingMemoAct extends AppActivity implements View.OnClickListener {
	Button mBtnSubmit, mBtnStart;
	View mLyLeft, mLyRight;
	/**
	 * Set only by the wheel listeners and read by getTimeMillis. hour is 0–23; minute is parsed
	 * from the parkingmeter_minute array.
	 */
	int hour, minute;
	private boolean timeChanged = false;
	/**
	 * True while either wheel is being dragged, set by scrollListener.
	 */
	private boolean timeScrolled = false;

	private WheelView mWvHour, mWvMinute;
	private String[] minutes;
	private Intent service;
	private ServiceConnection conn;
	/**
	 * Null until onServiceConnected runs, which is why the start button checks it before use.
	 */
	private TimerService.TimerBiner mBiner;

	PictureGridView gvPhoto;
	private TextView tvCountDown, tvHiht, tvAddress, edContent;
	GridImageAdapter adapter;

	private CustomAlbumDialog selDialog;

	CarCoreApplication app;

	private MediaPlayer play;

	private LocationClient mLocClient;
	private SharedPreferences mMemo;
	/**
	 * Keys and file name for the saved memo state. MEMO names the SharedPreferences file and the
	 * others are keys inside it.
	 */
	public static final String MEMO = "memo_data";
	public static final String BTNTEXT = "btntext";
	public static final String ADDRESS = "address";
	public static final String COUNTDOWN = "countdown";
	public static final String MILLIS = "millis";
	public static final String HINT = "hint";
	public static final String CLICKABLE = "clickable";
	public static final String CONTENT = "content";
	public static final String IMAGES = "images";

	/**
	 * Message codes handled by mHandler. Code 0, which has no constant, carries a location result.
	 */
	public static final int MESSAGE_TIME = 2;
	public static final int MESSAGE_TIME_HIHT = 3;
	public static final int MESSAGE_TIME_HIHT_STOP = 4;
	public static final int MESSAGE_TIME_OUT = 5;
	public static final int MESSAGE_TIME_SERVER = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_journey_parkingmemo);
		// PhotoUtils.bitmaps is a static list shared with the photo screens. It is cleared so that
		// loadMemoData re-adding the saved paths does not duplicate entries.
		PhotoUtils.bitmaps.clear();
		initActionBar();
		startTimerService();
		// Player for the default alarm sound, started on MESSAGE_TIME_HIHT and stopped on
		// MESSAGE_TIME_HIHT_STOP.
		play = MediaPlayer.create(this, Settings.System.DEFAULT_ALARM_ALERT_URI);
		initView();
		// Must follow initView, because loading writes into the views and notifies the grid
		// adapter.
		loadMemoData();
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * Uses int arithmetic; the largest pick, 23 h 59 min, is 86,340,000 ms and fits in an int.
	 * Example: hour 1, minute 30 gives 3,600,000 + 1,800,000 = 5,400,000.
	 */
	private long getTimeMillis() {
		return getHour() * 3600 * 1000 + getMinute() * 60 * 1000;
	}

	private void initView() {
		mLyLeft = findViewById(R.id.parkingmemo_ly_left_timer);
		mLyRight = findViewById(R.id.parkingmemo_ly_right_setTime);
		mBtnSubmit = (Button) findViewById(R.id.parkingmemo_btn_submit);
		mBtnStart = (Button) findViewById(R.id.parkingmemo_btn_start);

		mWvHour = (WheelView) findViewById(R.id.parkingmemo_wv_meter_hour);
		mWvMinute = (WheelView) findViewById(R.id.parkingmemo_wv_meter_minute);

		tvCountDown = (TextView) findViewById(R.id.parkingmemo_tv_countDown);
		tvHiht = (TextView) findViewById(R.id.parkingmemo_tv_hint);

		tvAddress = (TextView) findViewById(R.id.prakingmemo_tv_address);
		edContent = (EditText) findViewById(R.id.prakingmemo_et_content);

		gvPhoto = (PictureGridView) findViewById(R.id.noScrollgridview);
		gvPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new GridImageAdapter(this);
		gvPhoto.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		setGridImages();
		setWheelView();

		mLyLeft.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnStart.setOnClickListener(this);
	}

	/**
	 * 设置行车照片
	 */
	private void setGridImages() {
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// The grid shows one extra cell after the photos. Tapping position == size opens
				// the album chooser; any other position opens PhotoDeleteAct with that index as
				// "ID".
				if (postion == PhotoUtils.bitmaps.size()) {
					selDialog = new CustomAlbumDialog(ParkingMemoAct.this);
					selDialog.show();
					selDialog
							.setOnCustomAlbumLsitener(new CustomAlbumDialog.OnCustomAlbumListener() {
								@Override
								public void init() {
									Navigator.goToPictureAlbumAct();
								}
							});

				} else {
					Intent intent = new Intent(ParkingMemoAct.this,
							PhotoDeleteAct.class);
					intent.putExtra("ID", postion);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置滑动的选择器
	 */
	private void setWheelView() {
		// hour
		minutes = this.getResources().getStringArray(R.array.parkingmeter_minute);
		mWvHour.setTextSize(30);
		mWvMinute.setTextSize(30);

		mWvHour.setCyclic(true);
		mWvMinute.setCyclic(true);

		// Items run from 0 to 23, so the item index equals the hour, which lets wheelListener use
		// getCurrentItem directly.
		mWvHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mWvHour.setLabel("小时");
		// minute
		mWvMinute.setAdapter(new ListWheelAdapter(minutes));
		mWvMinute.setLabel("分钟");

		mWvHour.addChangingListener(wheelListener);
		mWvMinute.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheelView, int oldValue,
					int newValue) {
				// The wheel index maps through the array; for example, newValue 2 sets the minute
				// to Integer.valueOf(minutes[2]).
				setMinute(Integer.valueOf(minutes[newValue]));
			}
		});
		mWvHour.addScrollingListener(scrollListener);
		mWvMinute.addScrollingListener(scrollListener);
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
		}
	};

	// Wheel changed listener
	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!timeScrolled) {
				timeChanged = true;
				timeChanged = false;
			}
			// Runs on every change, so the hour follows the wheel whether or not a drag is in
			// progress.
			setHour(mWvHour.getCurrentItem());
		}
	};

	/**
	 * 标题栏
	 */
	private void initActionBar() {
		setBarCenterText("停车备忘");
		setBarLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * 停车备忘
	 */
	public static Intent createIntent() {
		// Uses whatever activity App reports as current as the launching context.
		Intent it = new Intent(App.getCurrentActivity(),
				ParkingMemoAct.class);
		return it;
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Expects a BDLocation in msg.obj. The client is stopped after the first result,
			// ending the 1000 ms scan started in initLocation.
			case 0:
				BDLocation location = (BDLocation) msg.obj;
				tvAddress.setText(location.getAddrStr() + "");
				mLocClient.stop();
				break;
            // Sent 250 ms after loadMemoData. When TimerService.ON_CREATE is set, the memo is
            // reset to the idle state and saved.
            case MESSAGE_TIME_SERVER:
                if(TimerService.ON_CREATE) {
                    timeStop();
                }
                break;

			case MESSAGE_TIME:
				long millis = (Long) msg.obj;
				Log.e("-----倒计时-----", millis + "");
				String date = getDownDate(millis);
				tvCountDown.setText(date);
				// Compares whole seconds, so any tick from 600,000 to 600,999 ms triggers the
				// alarm, and 1,000 to 1,999 ms ends the countdown. Each stage fires only if a tick
				// lands within that second.
				if (millis / 1000 == 600) {
					mHandler.sendEmptyMessage(MESSAGE_TIME_HIHT);
				} else if (millis / 1000 == 590) {
					mHandler.sendEmptyMessage(MESSAGE_TIME_HIHT_STOP);
				} else if (millis / 1000 == 1) {
					mHandler.sendEmptyMessage(MESSAGE_TIME_OUT);
				}
				break;

			case MESSAGE_TIME_HIHT:
				// Raises the music stream to its maximum before playing the alarm.
				AudioManager maudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 获取AudioManager引用
				int maxVolume = maudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				maudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, 0);
				play.start();
				sendNotification("请注意，您的停车时间快到了哟!");
				break;

			case MESSAGE_TIME_HIHT_STOP:
				// A stopped MediaPlayer must be prepared again before start can be called, so
				// prepareAsync readies it for the next alarm.
				play.stop();
				play.prepareAsync();
				break;

			case MESSAGE_TIME_OUT:
				// The notification is posted first, then the screen and saved state are reset, and
				// only then is the service countdown stopped.
				sendNotification("您的停车时间已到，请赶紧去取车吧！");
				timeOver();
				mBiner.stop();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The service is both bound and started, so it stays started after onDestroy unbinds.
	 */
	public void startTimerService() {
		service = new Intent(this, TimerService.class);
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mBiner = (TimerService.TimerBiner) binder;
				// Hands the handler to the service; all tick and server messages arrive through
				// it.
				mBiner.postHandler(mHandler);
				Log.e("绑定", "mBiner.");
			}
		};
		bindService(service, conn, Context.BIND_AUTO_CREATE);
		startService(service);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result carrying data sets the address from the ADDRESS extra, whatever the
		// request code.
		if (resultCode == RESULT_OK && data != null) {
			String address = data.getStringExtra(ADDRESS);
			tvAddress.setText(address);
		}

		// The camera photo path is read back from the dialog that launched the camera, and at most
		// 6 photos are kept.
		if (requestCode == CustomAlbumDialog.REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
			if (PhotoUtils.bitmaps.size() < 6) {
				PhotoItem photoItem = new PhotoItem();
				photoItem.setThumbnailPath(selDialog.getPhotoPath());
				photoItem.setImagePath(selDialog.getPhotoPath());
				PhotoUtils.addImageItem(photoItem);
				adapter.notifyDataSetInvalidated();
			}
		}
		// Request code 4 only refreshes the grid.
		if (requestCode == 4) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 倒计时时间转换
	 */
	private String getDownDate(long millis) {
		// Formats a duration rather than a clock time; with GMT the epoch starts at 00:00:00.
		// Example: 5,400,000 gives "01:30:00". HH wraps after 24 hours.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		Date date = new Date(millis);
		return simpleDateFormat.format(date);
	}

	/**
	 * True when idle, so the start button starts; false while a countdown runs and the fields are
	 * locked.
	 */
	private boolean press = true;

	@SuppressLint("SimpleDateFormat")
	private void timeStart(long millis) {
		press = false;
		MemoInfo info = new MemoInfo();
		info.setContent(edContent.getText().toString());
		info.setBtntext("结束计时");
		info.setAddress(tvAddress.getText().toString());
		info.setHints(tvHiht.getText().toString());
		info.setClickable(press);
		if (PhotoUtils.bitmaps.size() > 0) {
			// Paths are joined with a trailing comma, for example "a.jpg,b.jpg,". String.split in
			// loadMemoData drops the trailing empty piece.
			StringBuffer images = new StringBuffer();
			for (int i = 0; i < PhotoUtils.bitmaps.size(); i++) {
				String path = PhotoUtils.bitmaps.get(i).getImagePath();
				images.append(path + ",");
			}
			info.setImages(images.toString());
		}
		Date d = new Date(System.currentTimeMillis() + millis);
		// An end time falling today is shown as HH:mm; otherwise the month and day are included.
		if (DateUtil.isToday(d)) {
			SimpleDateFormat simper = new SimpleDateFormat("HH:mm");
			info.setHints("您的停车时间截止到今天" + simper.format(d) + "结束");
		} else {
			SimpleDateFormat simper = new SimpleDateFormat("MM月dd日HH:mm");
			info.setHints("您的停车时间截止到" + simper.format(d) + "结束");
		}
		setViewSatus(info);
		saveMemoData(info);
	}

	/**
	 * Same reset as timeStop except for the final hint. The memo leaves address, content and
	 * images null, so the saved values are cleared and setViewSatus starts a location lookup.
	 */
	private void timeOver() {
		press = true;
		MemoInfo info = new MemoInfo();
		info.setBtntext("开始计时");
		info.setClickable(press);
		info.setMillis(0);
		tvCountDown.setText("00:00:00");
		setViewSatus(info);
		saveMemoData(info);
		tvHiht.setText("停车时间到了！");
	}

    public void timeStop() {
		press = true;
		MemoInfo info = new MemoInfo();
		info.setBtntext("开始计时");
		info.setClickable(press);
		info.setMillis(0);
		tvCountDown.setText("00:00:00");
		setViewSatus(info);
        saveMemoData(info);
	}

	private void saveMemoData(MemoInfo info) {
		SharedPreferences.Editor editor = getSharedPreferences(MEMO,
				Context.MODE_PRIVATE).edit();
		editor.putString(ADDRESS, info.getAddress());
		// Writes the press field, not info.isClickable(). Every caller sets both to the same value
		// first.
		editor.putBoolean(CLICKABLE, press);
		editor.putString(BTNTEXT, info.getBtntext());
		editor.putString(CONTENT, info.getContent());
		editor.putString(HINT, info.getHints());
		editor.putString(IMAGES, info.getImages());
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * When clickable is false, the address, note and photo grid are disabled and greyed, and the
	 * start button is shown as selected.
	 */
	private void setViewSatus(MemoInfo info) {
		if (TextUtils.isEmpty(info.getAddress())) {
			initLocation();
		} else {
			tvAddress.setText(info.getAddress());
		}
		mBtnStart.setText(info.getBtntext());
		tvHiht.setText(info.getHints());
		mBtnStart.setSelected(!info.isClickable());
		tvAddress.setClickable(info.isClickable());
		edContent.setEnabled(info.isClickable());
		gvPhoto.setEnabled(info.isClickable());
		setTextColor(info.isClickable());
	}

	private void initLocation() {
		app = (CarCoreApplication) getApplication();
		// Registers the handler with the application so that location results can reach case 0.
		app.postHander(mHandler);
		mLocClient = app.mLocClient;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void setTextColor(boolean press) {
		if (press) {
			edContent.setTextColor(getResources().getColor(R.color.black));
			tvAddress.setTextColor(getResources().getColor(R.color.blue));
		} else {
			edContent.setTextColor(getResources().getColor(R.color.gray));
			tvAddress.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	/**
	 * Defaults for a first run are an idle button text, a generic hint and clickable true. The
	 * content default is null.
	 */
	private void loadMemoData() {
		mMemo = getSharedPreferences(MEMO, Context.MODE_PRIVATE);
		MemoInfo info = new MemoInfo();
		info.setContent(mMemo.getString(CONTENT, null));
		edContent.setText(info.getContent());
		info.setBtntext(mMemo.getString(BTNTEXT, "开始计时"));
		info.setAddress(mMemo.getString(ADDRESS, ""));
		info.setMillis(mMemo.getLong(MILLIS, 0));
		info.setHints(mMemo.getString(HINT, "温馨提示！"));
		press = mMemo.getBoolean(CLICKABLE, true);
		info.setClickable(press);
		String images = mMemo.getString(IMAGES, null);
		// Empty or missing image data adds nothing. Otherwise each comma-separated path becomes
		// one grid item.
		if (!TextUtils.isEmpty(images)) {
			String paths[] = images.split(",");
			for (String path : paths) {
				PhotoItem photoItem = new PhotoItem();
				photoItem.setThumbnailPath(path);
				photoItem.setImagePath(path);
				PhotoUtils.addImageItem(photoItem);
			}
			adapter.notifyDataSetChanged();
		}
		setViewSatus(info);
        // The delay lets the asynchronous bind and the service's own setup take place before the
        // ON_CREATE flag is checked.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_SERVER, 250);
	}

	/**
	 * The layout id serves as both the PendingIntent request code and the notification id, so each
	 * new reminder replaces the previous one. FLAG_AUTO_CANCEL removes it when tapped.
	 */
	public void sendNotification(String msg) {
		String text = "酷车宝提醒";
		Intent intent;
		intent = new Intent(this, ParkingMemoAct.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		NotificationManager mNotiManager;
		mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification mNotify = new Notification(R.drawable.ic_launcher, text,
				System.currentTimeMillis());
		mNotify.flags = Notification.FLAG_AUTO_CANCEL;
		mNotify.defaults = Notification.DEFAULT_SOUND;
		PendingIntent mPI = PendingIntent.getActivity(this,
				R.layout.act_journey_parkingmemo, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotify.setLatestEventInfo(this, text, msg, mPI);
		mNotiManager.notify(R.layout.act_journey_parkingmemo, mNotify);
	}

	@Override
	protected void onResume() {
		// The shared photo list may have been changed by the album or delete screens while this
		// one was hidden.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Unbinding here is the only release of the connection made in onCreate.
		unbindService(conn);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.parkingmemo_ly_left_timer:
			showTimer(true);
			break;

		// Closes the wheel panel and previews the countdown and end time without starting the
		// service.
		case R.id.parkingmemo_btn_submit:
			showTimer(false);
			long millis = getTimeMillis();
			toast("毫秒" + getTimeMillis());
			String date = getDownDate(millis);
			tvCountDown.setText(date);
			Date d = new Date(System.currentTimeMillis() + millis);
			if (DateUtil.isToday(d)) {
				SimpleDateFormat simper = new SimpleDateFormat("HH:mm");
				tvHiht.setText("您的停车时间截止到今天" + simper.format(d) + "结束");
			} else {
				SimpleDateFormat simper = new SimpleDateFormat("MM月dd日HH:mm");
				tvHiht.setText("您的停车时间截止到" + simper.format(d) + "结束");
			}
			break;

		// Toggles the countdown. Nothing happens until the service is bound and mBiner is set.
		case R.id.parkingmemo_btn_start:
			if (mBiner != null) {
				if (press) {
					mBiner.start(getTimeMillis());
					timeStart(getTimeMillis());
				} else {
					timeStop();
					mBiner.stop();
				}
			}
			break;
		}
	}

	/**
	 * true slides the timer panel out and shows the wheel panel; false reverses this. The swap
	 * waits 500 ms for the animation to finish.
	 */
	private void showTimer(boolean show) {
		if (show) {
			mLyLeft.startAnimation(AnimationHelp.getRightToHide());
			mLyLeft.postDelayed(new Runnable() {
				public void run() {
					mLyLeft.clearAnimation();
					mLyRight.setVisibility(View.VISIBLE);
					mLyLeft.setVisibility(View.GONE);
				}
			}, 500L);

		} else {
			mLyLeft.startAnimation(AnimationHelp.getRightToShow());
			mLyLeft.postDelayed(new Runnable() {
				public void run() {
					mLyLeft.clearAnimation();
					mLyRight.setVisibility(View.GONE);
					mLyLeft.setVisibility(View.VISIBLE);
				}
			}, 500L);
		}
	}

}
