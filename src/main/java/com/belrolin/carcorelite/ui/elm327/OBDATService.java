/*
 * Runs a bound Android service that drives an ELM327-style OBD adapter over Bluetooth. It opens
 * the link through a BluetoothService and sends text commands ended by a carriage return. Each
 * reply goes through compileMessage: first the initialization commands repeat until a mode-01
 * reply arrives, then the protocol and VIN are read and saved, and after that parseMoreData
 * requests the selected PIDs in turn, each parsed reply triggering the next request. Decoded
 * readings go into ObdParse's shared values and more_values maps. Two timers read that state: one
 * reports the connection time to the static UI handler, the other builds trip distance, fuel and
 * driving-style counters.
 */
package com.belrolin.carcorelite.ui.elm327;

import static com.belrolin.carcorelite.ui.elm327.ObdParse.*;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.manager.ObdAtServiseManager;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.ui.abouthome.RouteLiveAct;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The suppression covers the anonymous Handler subclasses below (locationHadler and mHandler),
 * which hold an implicit reference to the service.
 */
@SuppressLint("HandlerLeak")
public class OBDATService extends Service {

	/**
	 * Last command written by sendMessage; compileMessage checks it to tell 010D and ATRV replies
	 * apart. It stays null until the first send.
	 */
	private String CURRENT_CMD = null;
	public ObdAtServiseManager mObdAtServiseManager;
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Device last passed to connectObd; static, so other classes can read it without binding.
	 */
	public static BluetoothDevice mDevice = null;
	/**
	 * Receives state, data and timer messages for the UI; static and replaceable at any time, so
	 * every forward below checks it for null first.
	 */
	public static Handler mUiHander;

	// Message types sent from the BluetoothChatService Handler
	public static final int  MESSAGE_TROUBLE = 0;
	/**
	 * These what codes are shared by BluetoothService, mHandler and the UI handler, so their
	 * values must stay distinct from each other and from SEND_TIMEOUT.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_VIN=6;
	public static final int MESSAGE_DEVICE_CONNECT = 7;
	public static final int MESSAGE_DURATION = 8;
	public static final int MESSAGE_INITIALIZED = 9;
	public static final int MESSAGE_EXIT_WHAT = 11;

	/**
	 * Posted by TimeoutThread when no reply has cleared the busy flag; its value sits between
	 * MESSAGE_INITIALIZED and MESSAGE_EXIT_WHAT, so it must not collide with them in mHandler's
	 * switch.
	 */
	public static final int SEND_TIMEOUT = 10;

	/**
	 * Values carried in arg2 of MESSAGE_TOAST that pick the failure branch in mHandler.
	 */
	public static final int CONNECTION_FAILED = 1;
	public static final int CONNECTION_LOST = 2;
	public static final int CONNECTION_UNABLE = 3;
	/**
	 * Link state as set in this class: 0 disconnected, 1 connect requested through the binder, 2
	 * connecting, 3 connected.
	 */
	public static int isLinkObdMode = 0;
	/**
	 * Engine displacement fed to the MAF estimate; 1.6 until loadEngindisplacement reads the
	 * stored value.
	 */
	public static double Enginedisplacement = 1.6;
	/**
	 * Intake airflow from PID 0110, truncated to an int; it feeds the fuel computation on every
	 * later reply.
	 */
	private int mFlow01;
	/**
	 * Position in mSelectCarDatArray of the next PID parseMoreData sends; wraps back to 0 after
	 * the last entry.
	 */
	public static int moreDataCmdIndex = 0;
	/**
	 * Connection time in milliseconds, raised by 1000 on each tick of mTimer.
	 */
	public static long duration = 0;
	public static float mTotalMile = 0;
	public static float mTotalFuel = 0;
	public static double hourFuel=0;
	private LatLng mLl;
	private String locationStr;
	private String deviceProtocol;
	private SharedPreferences shareCarInfo;
	/**
	 * Peak speed and RPM seen during the current trip; reset by startTriptimer.
	 */
	public static int max_speed,max_rpm;
	MyLocationListenner myListener;
	private final int MAP_WHAT = 0;
	int eCount = 0;

	// Service 服务
	private BluetoothService mChatService = null;

	/**
	 * Trip counters of hard speed-ups and hard slow-downs, filled by the trip timer.
	 */
	public static int speedAddTimes;
	public static int speedMinusTimes;
	/**
	 * Time in each speed band, in milliseconds, added in steps of TIME_INTERVAL.
	 */
	public static int eco_duration, high_speed_duration, slow_speed_duration,
			idle_duration;
	/**
	 * Handles location updates on the main thread; MAP_WHAT stores the position as "lat,lng" in
	 * locationStr, and any other what code is ignored.
	 */
	private Handler locationHadler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MAP_WHAT:
				BDLocation location = (BDLocation) msg.obj;

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				
				mLl = new LatLng(location.getLatitude(), location.getLongitude());
				if (location != null) {
					LOG.e("Server 经度：" + mLl.latitude + "server 纬度"
							+ mLl.longitude);
					locationStr = mLl.latitude + "," + mLl.longitude;
				} else {
					LOG.d("GPS/网络信号丢失，请查看网络连接");
				}
				break;
			}
		}
	};
	/**
	 * Time of the last trip accumulation; the trip timer compares it with the current time to
	 * space out updates.
	 */
	private long initCurrentTime = 0;
	/**
	 * Set by sendMessage after each write and cleared only when SEND_TIMEOUT is handled; read from
	 * TimeoutThread, hence the synchronized accessors.
	 */
	private boolean isBusy;

	/**
	 * Minimum gap in ms between trip accumulations, and also the amount each band counter gains
	 * per accumulation.
	 */
	public int TIME_INTERVAL = 1800;// 默认时时刷新值 单位ms

	public static void setHandler(Handler handler) {
		mUiHander = handler;
	}

	/**
	 * Returns the ObdBinder created in onCreate, so binding works only after the service has been
	 * created.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LOG.d("---------onstart server-------------");
		return mBinder;
	}
	
	private IBinder mBinder;
	private String mAddress;
	private double mFuel=0;

	/**
	 * Gives bound clients direct calls into the service; each call runs on the caller's thread.
	 */
	public class ObdBinder extends Binder {

		public void setHandler(Handler hander) {
			OBDATService.setHandler(hander);
		}

		/**
		 * Marks the link as requested (mode 1) before connecting, so the UI can show a pending
		 * connection before BluetoothService reports its state.
		 */
		public void connectObd(String address) {
			isLinkObdMode = 1;
			OBDATService.this.connectObd(address);
		}
		
		public void stop() {
			OBDATService.this.stop();
		}

		/**
		 * Stops the connection clock and the trip timer together, as startTimer starts them as a
		 * pair.
		 */
		public void stopTimer() {
			OBDATService.this.stopTimer();
			OBDATService.this.stopTripTimer();
		}

		public void startTimer() {
			OBDATService.this.timer();
			OBDATService.this.startTriptimer();
		}

		public void initOBDService( BluetoothAdapter mBluetoothAdapter ) {
			OBDATService.this.initOBDService(mBluetoothAdapter);
		}
	}

	/**
	 * Resets the PID cycle, makes sure BluetoothService exists and is listening, then, if the
	 * shared Bluetooth manager already holds a device, posts MESSAGE_DEVICE_CONNECT so mHandler
	 * connects to it.
	 */
	public void initOBDService( BluetoothAdapter mBluetoothAdapter ) {
		LOG.d("---------initOBDServer----------");
		moreDataCmdIndex = 0;
		registerObdService();
		pairedDevices();
	}

	Timer mTimer;

	/**
	 * Cancels any earlier timer so only one clock ticks. Each second adds 1000 ms and sends the
	 * mm:ss text with the total in arg1; after 75 ticks duration is 75000 and the text is "01:15".
	 */
	public void timer() {
		if (mTimer != null)
			mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				duration = duration + 1000;
				String strDuration = formatDuration();
				if (mUiHander != null) {
					mUiHander.obtainMessage(MESSAGE_DURATION, (int) duration, 0, strDuration).
					sendToTarget();
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Also zeroes duration, so the next timer() starts from 00:00.
	 */
	public void stopTimer() {
		if (mTimer != null)
			mTimer.cancel();
		duration = 0;
	}

	/**
	 * The GMT zone makes Date(duration) format as elapsed time, with no local offset. Minutes wrap
	 * every hour: 3,661,000 ms shows as "01:01".
	 */
	private String formatDuration() {
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		Date downDate = new Date(duration);
		return format.format(downDate);
	}

	Timer mTripTimer;
	double preSpeed;
	double curSpeed;

	/**
	 * Clears every trip statistic, then ticks every 100 ms. Work is done only once TIME_INTERVAL
	 * has passed since initCurrentTime, so readings are sampled about every 1.8 s.
	 */
	public void startTriptimer() {
		mTotalMile = 0;
		mTotalFuel = 0;
		preSpeed = 0;
		curSpeed = 0;
		speedAddTimes = 0;
		speedMinusTimes = 0;
		eco_duration = 0;
		high_speed_duration = 0;
		slow_speed_duration = 0;
		idle_duration = 0;
		mTripTimer = new Timer();
		initCurrentTime = System.currentTimeMillis();
		max_speed = 0;
		max_rpm = 0;
		mTripTimer.schedule(new TimerTask() {
			public void run() {
				long addTime = System.currentTimeMillis();
				if ( addTime - initCurrentTime >= TIME_INTERVAL )
				{
					// Each accumulation adds the current reading divided by 2 and by 1000. For
					// example, a speed of 72 adds 0.036 to mTotalMile, and the running totals are
					// mirrored back into the shared values array.
					mTotalFuel += (values[ObdParse.INSTENT_FUEL_VAULE] / 2 / 1000);
					values[ObdParse.TOTAL_FUEL] = mTotalFuel;
					mTotalMile += (values[ObdParse.SPEED_VAULE] / 2 / 1000);
					values[ObdParse.TOTAL_MILE] = mTotalMile;
					curSpeed = values[ObdParse.SPEED_VAULE];
					// Speed bands: 60 to 120 counts as eco, above 120 as high, between 0 and 60 as
					// slow, and exactly 0 with RPM above 100 as idle. A stop with RPM at 100 or
					// below adds to no band.
					if (curSpeed >= 60 && curSpeed <= 120) {
						eco_duration = eco_duration + TIME_INTERVAL;
					} else if (curSpeed > 120) {
						high_speed_duration = high_speed_duration + TIME_INTERVAL;
					} else if (curSpeed < 60 && curSpeed > 0) {
						slow_speed_duration = slow_speed_duration + TIME_INTERVAL;
					} else if (curSpeed == 0 && values[ENGINE_RPM_VAULE] > 100) {// 转速超过100以上
						idle_duration = idle_duration + TIME_INTERVAL;
					}
					// A previous speed of 0 is skipped, so the first sample and pulling away from
					// a stop are never counted. Otherwise a rise of more than 15 between samples
					// (40 to 60) counts as a speed-up, and a fall of more than 25 (80 to 50)
					// counts as a slow-down.
					if (preSpeed != 0) {
						if ((curSpeed - preSpeed) > 15) {
							speedAddTimes++;
						}
						if ((curSpeed - preSpeed) < -25) {
							speedMinusTimes++;
						}
					}
					preSpeed = curSpeed;
					
					if(values[SPEED_VAULE]>max_speed)
					{
						max_speed = (int)values[SPEED_VAULE];
					}
					if(values[ENGINE_RPM_VAULE]>max_rpm)
					{
						max_rpm = (int)values[ENGINE_RPM_VAULE];
					}
					// The next window starts from now rather than from the previous mark, so the
					// spacing is at least TIME_INTERVAL and can drift with timer delays.
					initCurrentTime = System.currentTimeMillis();
				}
			}
		}, 0, 100);
	}

	public void stopTripTimer() {
		if (mTripTimer != null)
			mTripTimer.cancel();
	}

	/**
	 * Routes a device already known to the Bluetooth manager through mHandler, which saves its
	 * address for reConnect and then connects.
	 */
	private void pairedDevices() {

		if (MainFragmentAct.mBluToothManager.mDevice != null) {
			mHandler.obtainMessage(MESSAGE_DEVICE_CONNECT,
					MainFragmentAct.mBluToothManager.mDevice).sendToTarget();
		}
	}

	private void clearObdData() {
		Set<String> key = ObdParse.more_values.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			Double d = ObdParse.more_values.get(s);
			d = (double) 0;
		}
		// Emptying the selection list makes the next parseMoreData call rebuild it through
		// sendObdCmd.
		CarCoreApplication.mSelectCarDatArray.clear();
	}

	/**
	 * Resets the initialization index. It creates the BluetoothService only once, and starts it
	 * only from STATE_NONE, so an existing listen or connection is left alone.
	 */
	private void registerObdService() {
		whichCommand = 0;
		LOG.d( "注册obd服务：："+ mChatService );
		if (mChatService == null) {
			mChatService = new BluetoothService(this, mHandler,
					MainFragmentAct.mBluToothManager.mBluetoothAdapter);
		}

		LOG.d( "注册obd服务,状态：："+ mChatService.getState() +", 2 = 0" );
		if (mChatService.getState() == BluetoothService.STATE_NONE)
		{
			mChatService.start(); //启动监听
		}
	}

	public void stop() {
		if (mChatService != null) {
			mChatService.stop();
		}
	}

	
	/**
	 * Clears the handshake flags so that the replies after this connection go through the
	 * initialization branch of compileMessage again. Both branches restart the service before
	 * connecting; only the creation of mChatService differs.
	 */
	public void connectObd(String address) {
		LOG.d("---------地址---------"+ address);
		initialized=false;
		commandmode=false;
		errorcode=false;
		whichCommand = 0;
		// Get the BluetoothDevice object
		BluetoothDevice device = MainFragmentAct.mBluToothManager.mBluetoothAdapter
				.getRemoteDevice(address);
		mDevice = device;
		if (mChatService != null) { // 已启动监听，直接连接设备即可
			LOG.d("---------启动设备 status---------" + mChatService.getState());
			mChatService.start();
			mChatService.connect(device);
		} else { // 没有监听服务
			mChatService = new BluetoothService(this, mHandler,
					MainFragmentAct.mBluToothManager.mBluetoothAdapter);
			mChatService.start();
			mChatService.connect(device);
			LOG.d("---------启动设备2---------" + device);
		}
	}
	/**
	 * Reconnects use mAddress, which is set only from MESSAGE_DEVICE_CONNECT. After 10 attempts
	 * the counter resets, the link stops and the user is asked to replug the device; with no saved
	 * address nothing happens.
	 */
	int  reConnectCount = 0;
	private void reConnect() {
		if ( !TextUtils.isEmpty( mAddress ) ) {
			if ( reConnectCount < 10 ) {
				connectObd( mAddress );
				reConnectCount++;
			} else {
				reConnectCount = 0;
				stop();
				toast("设备需要重新拔插....");
			}
		}
	}
	private void toast(String toast )
	{
		Toast.makeText( this, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * When the link is not connected the message is dropped, and a reconnect is tried unless the
	 * route has ended. Otherwise the command is recorded, written with the carriage return the
	 * adapter uses to end a command, marked busy, and watched by a new TimeoutThread. An empty
	 * message is ignored.
	 */
	private void sendMessage(String message) {
		LOG.i("mChatService.getState() == " + mChatService.getState());
		if (mChatService.getState() != BluetoothService.STATE_CONNECTED) {
			if ( !RouteLiveAct.isEndConnect ){
				reConnect();
			}
			return;
		}
		// Check that there's actually something to send
		if (message.length() > 0) {
			CURRENT_CMD = message;
			byte[] send = (message + "\r").getBytes();
			mChatService.write(send);
			setBusy(true);
			TimeoutThread mTimeoutThread = new TimeoutThread();
			mTimeoutThread.start();
		}
	}

	/**
	 * Receives events from BluetoothService on the main thread and drives the whole flow: connect,
	 * handshake, each reply parse, failures and timeouts.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED: // 已连接
					// Sending ATZ on connect starts the handshake; its reply reaches
					// compileMessage while initialized is still false.
					OBDATService.this.sendMessage( "ATZ" );
					isLinkObdMode = 3;

					if (mUiHander != null) {
						mUiHander.obtainMessage(
								MESSAGE_STATE_CHANGE, BluetoothService.STATE_CONNECTED, -1)
								.sendToTarget();
					}
					// The connection clock starts only once the link is actually up.
					timer();
					LOG.d("----------连接成功--------");
					
					break;
				case BluetoothService.STATE_CONNECTING: // 连接中
					isLinkObdMode = 2;
					if (mUiHander != null) {
						mUiHander.obtainMessage(
								MESSAGE_STATE_CHANGE,
								BluetoothService.STATE_CONNECTING, -1)
								.sendToTarget();
						LOG.d("----------连接中--------");
					}

					break;
				// The UI sees both listening and idle as STATE_NONE, and cached readings are
				// cleared whenever the link drops to either state.
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					isLinkObdMode = 0;
					clearObdData();
					if (mUiHander != null) {
						mUiHander.obtainMessage(
								MESSAGE_STATE_CHANGE,
								BluetoothService.STATE_NONE, -1).
								sendToTarget();
					}
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String( writeBuf );
				LOG.d("---------写入数据-------------"+writeMessage.trim());
				// 通知蓝牙写成功！
				if (mUiHander != null) {
					// While the route is live a write is only logged; after it ends, each write
					// echo tells the UI to exit.
					if ( !RouteLiveAct.isEndConnect ) {
						LOG.i("---------ObdatService write--------------");
					} else {
						mUiHander.sendEmptyMessage( MESSAGE_EXIT_WHAT );
					}
				}
				break;
			case MESSAGE_READ:
				String readMessage = msg.obj.toString();
				LOG.d( "----------读取数据--------"+ readMessage );
				// The reply is parsed before it is forwarded, so the shared values already hold
				// its data when the UI handles it.
				compileMessage(readMessage);
				if ( !RouteLiveAct.isEndConnect && mUiHander != null ) {
					mUiHander.obtainMessage(MESSAGE_READ,
							readMessage != null ? readMessage.length() : 0, -1, readMessage)
							.sendToTarget();
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				String mDeviceName = msg.getData().getString(DEVICE_NAME);
				saveDeviceInfo(mDeviceName);
				if (mUiHander != null) {
					mUiHander.obtainMessage(MESSAGE_DEVICE_NAME, mDeviceName)
							.sendToTarget();
				}
				break;
			case MESSAGE_TOAST:
				String toast = msg.obj.toString();
				// Every failure kind stops the connection clock before the arg2 switch runs.
				stopTimer(); // 结束定时

				switch (msg.arg2)
				{
					case CONNECTION_FAILED: // 连接设备失败
						isLinkObdMode = 0;
						stop();
						if (mUiHander != null) {
							mUiHander.obtainMessage( MESSAGE_TOAST, -1, CONNECTION_FAILED );
						}
						MainFragmentAct.mBluToothManager.JumpToDeviceListActivity();
						break;
					case CONNECTION_LOST: // 连接丢失
						isLinkObdMode = 0;
						LOG.e(">>>>>>>>> 断开连接 <<<<<<<<<"+ mUiHander );
						clearObdData();
						if (mUiHander != null) {
							LOG.w("----------------------------"+ mUiHander );
							mUiHander.obtainMessage(MESSAGE_TOAST,
									CONNECTION_LOST).sendToTarget();
						}
						// Saves the current values snapshot before reconnecting, so the last
						// readings survive the drop.
						SharedPreUtil.saveSharedPreObj( OBDATService.this, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.OBD_DATA_KEY, values );
						reConnect();
						break;
					case CONNECTION_UNABLE: // 无法连接设备
						isLinkObdMode = 0;
						OBDATService.this.toast(toast);
						// 没有停车，并连接不上设备，一直连接
						if ( !RouteLiveAct.isEndConnect ) {
							reConnect();
						}
						if (mUiHander != null) {
							mUiHander.obtainMessage( MESSAGE_TOAST, -1,
									CONNECTION_UNABLE );
						}
						break;
				}
				
				break;
			// The address is saved here because reConnect depends on it.
			case MESSAGE_DEVICE_CONNECT:
				BluetoothDevice mDevice = (BluetoothDevice) msg.obj;
				mAddress = mDevice.getAddress();
				LOG.i("------设备配对成功---------"+ mDevice.getName() +", mAddress == "+ mAddress );
				connectObd( mAddress );
				break;
			case MESSAGE_DURATION:
				break;
			case MESSAGE_INITIALIZED:
				break;
			case MESSAGE_TROUBLE:
				break;
			case SEND_TIMEOUT:
				// Clearing busy ends any TimeoutThread still polling for this command.
				setBusy(false);
				Log.e("----------------------", "超时提醒");
				break;
			default:
				break;
			}
		}
	};

		public synchronized boolean isBusy() {
			return isBusy;
		}

		public synchronized void setBusy(boolean isBusy) {
			this.isBusy = isBusy;
		}

	/**
	 * Loads the displacement and creates the binder before any client can bind.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		mObdAtServiseManager = new ObdAtServiseManager();
		shareCarInfo =getSharedPreferences(Const.SHARE_CAR_INFO, Context.MODE_PRIVATE);
		loadEngindisplacement(); // 车辆排量
		mBinder = new ObdBinder();
	}

	/**
	 * The default "1.6" applies when nothing is stored; an unparsable string leaves the earlier
	 * value. A stored "2.0" gives 2.0.
	 */
	private void loadEngindisplacement() {
		String getDisplacement = shareCarInfo.getString(Const.KEY_CAR_ENGINEDISPLACEMENT, "1.6");
		System.out.println("获取发动机排量"+getDisplacement);
		try {
			Enginedisplacement = Double.valueOf(getDisplacement);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * commit() writes synchronously on the calling thread, here the main thread from
	 * compileMessage.
	 */
	public void saveCarVinCode(String vinCode){
		SharedPreferences.Editor editor=shareCarInfo.edit();
		editor.putString(Const.KEY_CAR_VIN_CODE, vinCode);
		editor.commit();
	}

	public void saveCarProtocol(String protocol){
		SharedPreferences.Editor editor=shareCarInfo.edit();
		editor.putString(Const.KEY_CAR_PROTOCOL, protocol);
		editor.commit();
	}

	public void saveDeviceInfo(String deviceInfo){
		SharedPreferences.Editor editor=shareCarInfo.edit();
		editor.putString(Const.KEY_DEVICE_INFO, deviceInfo);
		editor.commit();
	}

	/**
	 * Handshake state: initialized turns true on the first mode-01 reply, and errorcode is true
	 * while a mode 03 trouble-code reply is awaited.
	 */
	boolean initialized=false;
	boolean commandmode=false;
	boolean errorcode=false;
	/**
	 * These flags latch true once PID 0110, 010B or 010F replies are seen, and from then on they
	 * choose how fuel use is computed.
	 */
	boolean airIntakeFlow=false;
	boolean pressure=false;
	boolean temperature=false;
	
	/**
	 * Parses one adapter reply and always decides the next command, so the request and reply loop
	 * keeps going through this method.
	 */
	private void compileMessage( String msg ) {
		// The text "null" is removed, the last two characters are dropped and line breaks are
		// stripped, so multi-line replies become one string; the reply must be at least two
		// characters long.
		msg = msg.replace("null", "");
		msg = msg.substring(0, msg.length() - 2);
		msg = msg.replaceAll("\n", "");
		msg=msg.replaceAll("\r", "");

		// Before initialization, each reply either advances the init sequence or ends it. Any
		// reply longer than 4 characters that contains "41" counts as a working mode-01 answer.
		if(!initialized){//没有初始化
			if (msg.contains("ELM327")) {
				msg = msg.replaceAll("ATZ", "");
				msg = msg.replaceAll("ATI", "");

			} else if(msg.contains("ATDP")){
					deviceProtocol=msg.replace("ATDP", "");
			} else if (msg.contains("RESET")) {
				sendMessage( "ATZ" );
			}
			if (msg.length()>4
					&& msg.contains("41")) {
				initialized=true;
				if (mUiHander != null) {
					mUiHander.obtainMessage( MESSAGE_INITIALIZED ).sendToTarget();
				}
				// Once initialized, the protocol is requested first; its reply is handled in the
				// branch below.
				sendMessage("ATDP");
			}
			else{
				// Each reply that is not a mode-01 answer sends the next initialization command.
				sendInitialize();
			}

		}
		else{
			// The protocol reply is recognized by "ISO", saved, and followed by the VIN request.
			// The return keeps it from being parsed as PID data.
			if (msg.length() > 4 && msg.contains("ISO")) {
				deviceProtocol = msg.replace("ATDP", "");
				saveCarProtocol(deviceProtocol);
				sendMessage("0902");
				return;
			}else if (msg.length() > 4 && msg.contains("4902")) {
				String vinCode = parseVinCode(msg);
				saveCarVinCode(vinCode);
			}
			// Handles the reply to "03". A short reply or one without the "43" header still clears
			// the flag and resumes the PID cycle.
			if (errorcode) {
				try {
					if (msg.length() < 4) {
						//出现故障，但没有故障码，需要进入循环
					} else {
						if (msg.substring(0, 2).equals("43")) {
							String mTroubles;
							// An indexOf above 0 requires "15765" to appear after the start of the
							// protocol text; such replies skip two more characters before the
							// codes.
							if (deviceProtocol != null && deviceProtocol.indexOf("15765") > 0) {
								mTroubles = msg.substring(4);
							} else {
								mTroubles = msg.substring(2);
							}

							if (mTroubles.contains("\n")
									&& mTroubles.contains("\r")) {
								mTroubles.split("\n");
								mTroubles.split("\r");
							}
							String mStrError = Util.parseTroubleCode(mTroubles);
							// Codes are uploaded with a yyyyMMddHHmmss time and stored locally
							// only when decoding gives a non-empty string.
							if (!TextUtils.isEmpty(mStrError)) 
							{
								mObdAtServiseManager.uploadObdTrouble(CarCoreApplication.userInfo.getUserId(), "", mStrError, DateUtil.getTimeByLong("yyyyMMddHHmmss", System.currentTimeMillis()));
								SharedPreUtil.saveCommonInfo(this, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TROUBLE_CODES, mStrError);
							}
						} else {
							LOG.d("----异常信息---故障码---重读---"+ msg);
						}
					}
					errorcode = false;
					parseMoreData();
				} catch (Exception e) {
					LOG.d("异常信息 ---故障码---重读---"+ e);
				}

			} else {
				LOG.w("recei msg ======================= "+ msg +", commandmode = "+ commandmode +" CURRENT_CMD="+ CURRENT_CMD );

				// When the speed request gets no 410D answer, the adapter is treated as lost and
				// the handshake restarts from ATZ.
				if ( CURRENT_CMD.contains( "010D" ) && !msg.contains("410D") ) {
					initialized=false;
					sendMessage("ATZ");
				} else if (!commandmode) {
					try {
						if (msg.length() > 4
								&& msg.substring(0, 2).equals("41")) {

							// The first status byte holds the fault count in its low 7 bits and
							// the warning lamp in bit 7. "410183" gives 131, a count of 3, and
							// since 131 > 128 it asks for codes with "03" and returns without the
							// next PID. Exactly 128 does not trigger a request.
							if (msg.startsWith("4101")) {
								String toDec = msg.substring(4, 6);
								int troubleCount = Integer.parseInt(toDec, 16);
								values[FAUL_CODE_VALUE] = troubleCount & 0x7F;
								if (troubleCount > 128) {
									errorcode = true;
									sendMessage( "03" );
									return;
								}
								errorcode = false;
							}

							// Bytes 4 to 6 are parsed for every non-4101 reply, but the result is
							// only used for 410D.
							String tmpmsg = msg.substring(0, 4);
							int speed = 0;
							if (!("4101".equals(tmpmsg)))
								speed = Integer.parseInt(msg.trim().substring(
										4, 6), 16);
							if (tmpmsg.equals("410D")) {// 车速
								values[SPEED_VAULE] = speed;
								if (CarCoreApplication.isMoreData) {
									more_values.put( commands[9], (double) speed);
								}

							} else if (tmpmsg.equals("410C")) {// 发动机转速
								// RPM is (A*256+B)/4, capped at 8000. "410C1AF8" gives
								// (26*256+248)/4 = 1726.
								int A = Integer.parseInt(msg.substring(4, 6),
										16);
								int B = Integer.parseInt(msg.substring(6, 8),
										16);
								int val = (A * 256 + B) / 4;
								if(val > 8000 )//大于8000的转速都明显有问题
								{
									val = 8000;
								}
								values[ENGINE_RPM_VAULE] = val;
								more_values.put(commands[8],
										Util.converDouBle(val));
							} else if (tmpmsg.contains("4104")) {// 发动机负荷
								// Integer arithmetic truncates before the value becomes a double:
								// A=128 gives 12800/255 = 50.
								double v = Integer.parseInt(
										msg.substring(4, 6), 16) * 100 / 255;
								
								if (CarCoreApplication.isMoreData) {
									more_values.put(commands[0], v);
								}
							} else if (tmpmsg.equals("4105")) {// 水温
								// Temperature is A-40, so 0x5A (90) gives 50.
								int tempC = Integer.parseInt(
										msg.substring(4, 6), 16) - 40;
								double t = Util.converDouBle(tempC);
								more_values.put(commands[1], t);
							} else if (tmpmsg.equals("410F")) {// 进气温度
								int tempC = Integer.parseInt(
										msg.substring(4, 6), 16) - 40;
								temperature = true;
								more_values.put(commands[11],
										Util.converDouBle(tempC));
							} else if (tmpmsg.equals("410B")) {// 进气歧管绝对压力
								pressure = true;
								int value = ObdParse.parObdValue(msg, 4, 2);
								more_values.put(commands[7],
										Util.converDouBle(value));
							} else if (tmpmsg.equals("4110")) {// 进气流量（MAF）传感器
								airIntakeFlow = true;

								// MAF 单位 g/s
								int V1 = Integer.parseInt(msg.substring(4, 6),
										16);
								mFlow01 = V1 * 10;

								int v1 = Integer.parseInt(msg.substring(4, 6),
										16);
								int v2 = Integer.parseInt(msg.substring(6, 8),
										16);
								// Airflow is (A*256+B)/100. "41100190" gives (256+144)/100 = 4.0,
								// and mFlow01 keeps its int part, 4.
								double relValue = (v1 * 256L + v2) / 100.0;
								mFlow01 = (int) relValue;
								LOG.e( "进气量,V1 = " + msg.substring( 4, 6 ) +
										", v2 = " + msg.substring( 6, 8 ) +
										", msg == " + msg +", intvalue == " +
										relValue );
								more_values.put( commands[12], relValue );
							} else if (tmpmsg.equals("4111")) {// 节气门
								int v = ObdParse.parObdValue(msg, 4, 2);
								double relValue = Util.converDouBle((v*100.0/255));
								more_values.put(commands[13], relValue);
							} else if (tmpmsg.equals("413C")) { // 催化剂温度：Bank 1,
																// Sensor 1
								double A = ObdParse.parObdValue(msg, 4, 2);
								double B = ObdParse.parObdValue(msg, 6, 2);
								// Catalyst temperature is (A*256+B)/10-40. A=0x10 and B=0 give
								// 4096/10-40 = 369.6.
								double relValue = (A * 256.0 + B) / 10.0 - 40.0;
								more_values.put(commands[36],
										Util.converDouBle(relValue));
							} else if (tmpmsg.equals("413D")) {// 催化剂温度：Bank 2,
								// Sensor 1
								double A = ObdParse.parObdValue(msg, 4, 2);
								double B = ObdParse.parObdValue(msg, 6, 2);
								double relValue = Util.converDouBle((A * 256.0 + B)
										/ 10.0 - 40.0);
								if(CarCoreApplication.isMoreData)
								{
									more_values.put(commands[37], relValue);
								}
							} else if (tmpmsg.equals("413E")) {// 催化剂温度：Bank 1,
								// Sensor 2
								double A = ObdParse.parObdValue(msg, 4, 2);
								double B = ObdParse.parObdValue(msg, 6, 2);
								double relValue = Util.converDouBle((A * 256.0 + B)
										/ 10.0 - 40.0);
								if(CarCoreApplication.isMoreData){
									more_values.put(commands[38], relValue);
								}
							} else if (tmpmsg.equals("413F")) {// 催化剂温度：Bank 2,
								// Sensor 2
								double A = ObdParse.parObdValue(msg, 4, 2);
								double B = ObdParse.parObdValue(msg, 6, 2);
								double relValue = Util.converDouBle((A * 256.0 + B)
										/ 10.0 - 40.0);
								if(CarCoreApplication.isMoreData){
									more_values.put(commands[39], relValue);
								}
							} else if (tmpmsg.equals("412F")) {// 燃油: 油箱容量：0% --
								// 100%
								int residueOil = Integer.parseInt(
										msg.substring(4, 6), 16) * 100 / 255;
								values[RESIDUE_OIL_VAULE] = residueOil;
								
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = Util.converDouBle( A*100.0/255);
									more_values.put( commands[35], relValue );
								}
							} else if (tmpmsg.equals("4106")) {// 短期燃油修正：Bank1
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									// Fuel trim is (A-128)*100/128, so A=144 gives 12.5 and A=128
									// gives 0.
									double relValue = Util.converDouBle(( value-128)*100/128.0);
									more_values.put( commands[2], relValue );
								}
							} else if (tmpmsg.equals("4107")) {// 长期燃油修正：Bank1
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = Util.converDouBle(( value-128)*100/128.0);
									more_values.put( commands[3], relValue );
								}
							} else if (tmpmsg.equals("4108")) {// 短期燃油修正：Bank2
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = Util.converDouBle(( value-128)*100/128.0);
									more_values.put( commands[4], relValue );
								}
							} else if (tmpmsg.equals("4109")) {// 长期燃油修正： bank 2
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = Util.converDouBle(( value-128)*100/128.0);
									more_values.put( commands[5], relValue );
								}
							} else if (tmpmsg.equals("410A")) {// 燃油压力（表压）
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									// Fuel pressure is A*3, so A=100 gives 300.
									double relValue = Util.converDouBle(value*3.0);
									more_values.put( commands[6], relValue );
								}
							} else if (tmpmsg.equals("410E")) {// 点火正时提前#1
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									// Timing advance is (A-128)/2, so A=148 gives 10.0.
									double relValue = Util.converDouBle((value - 128)/2.0);
									more_values.put( commands[10], relValue );
								}
							} else if (tmpmsg.equals("4146")) {// 环境气温
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = Util.converDouBle(value - 40);
									more_values.put( AMBIENT_AIR_TEMP, relValue );
								}
							} else if (tmpmsg.equals("4113")) {// 氧传感器
								if(CarCoreApplication.isMoreData){
									int value = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = Util.converDouBle( value );
									more_values.put( commands[14], relValue );
								}
							}else if (tmpmsg.equals("411F")) {// 起动后运行的时间
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									int B = ObdParse.parObdValue( msg, 6, 2 );
									double relValue = Util.converDouBle(A*256 + B);
									more_values.put( commands[23], relValue );
								}
							}else if (tmpmsg.equals("4122")) {// 燃油导轨压力（相对于真空度）
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									int B = ObdParse.parObdValue( msg, 6, 2 );
									// Rail pressure is (A*256+B)*0.079, so A=1 and B=0 give about
									// 20.2.
									double relValue = Util.converDouBle((A*256 + B)*0.079);
									more_values.put( commands[24], relValue );
								}
							} else if (tmpmsg.equals("4124")) { // 氧传感器 B1S1
								if(CarCoreApplication.isMoreData){
									// Each oxygen sensor gives two readings: the first goes to
									// more_values and the second to oxygen_second_values under the
									// same command key.
									double[] oxyValues = parseOxygenValue( msg );
									LOG.d("------------氧传感器 B1S1 value1="+ oxyValues[0] +" value2="+ oxyValues[1]);
									more_values.put( commands[25], oxyValues[0] );
									oxygen_second_values.put( commands[25], oxyValues[1] );
								}
							} else if (tmpmsg.equals("4125")) { // 氧传感器 B1S2
								if(CarCoreApplication.isMoreData){
									double[] oxyValues = parseOxygenValue( msg );
									more_values.put( commands[26], oxyValues[0] );
									oxygen_second_values.put( commands[26], oxyValues[1] );
								}
							} else if (tmpmsg.equals("4126")) { // 氧传感器 B1S3
								if(CarCoreApplication.isMoreData){
									double[] oxyValues = parseOxygenValue( msg );
									more_values.put( commands[27], oxyValues[0] );
									oxygen_second_values.put( commands[27], oxyValues[1] );
								}
							} else if (tmpmsg.equals("4127")) { // 氧传感器 B1S4
								if(CarCoreApplication.isMoreData){
									double[] oxyValues = parseOxygenValue( msg );
									more_values.put( commands[28], oxyValues[0] );
									oxygen_second_values.put( commands[28], oxyValues[1] );
								}
							} else if (tmpmsg.equals("4128")) { // 氧传感器 B2S1
								if(CarCoreApplication.isMoreData){
									double[] oxyValues = parseOxygenValue( msg );
									more_values.put( commands[29], oxyValues[0] );
									oxygen_second_values.put( commands[29], oxyValues[1] );
								}
							} else if (tmpmsg.equals("4129")) { // 氧传感器 B2S2
								if(CarCoreApplication.isMoreData){
									double[] oxyValues = parseOxygenValue( msg );
									more_values.put( commands[30], oxyValues[0] );
									oxygen_second_values.put( commands[30], oxyValues[1] );
								}
							} else if (tmpmsg.equals("412A")) { // 氧传感器 B2S3
								if(CarCoreApplication.isMoreData){
									double[] oxyValues = parseOxygenValue( msg );
									more_values.put( commands[31], oxyValues[0] );
									oxygen_second_values.put( commands[31], oxyValues[1] );
								}
							} else if (tmpmsg.equals("412B")) { // 氧传感器 B2S4
								if(CarCoreApplication.isMoreData){
									double[] oxyValues = parseOxygenValue( msg );
									more_values.put( commands[32], oxyValues[0] );
									oxygen_second_values.put( commands[32], oxyValues[1] );
								}
							} else if (tmpmsg.equals("412C")) { // 指令的 EGR
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = (A*100.0/255);
									more_values.put( commands[33], Util.converDouBle( relValue ) );
								}
							} else if (tmpmsg.equals("412E")) { // 指令的蒸发排放吹扫
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = (A*100.0/255);
									more_values.put( commands[34], Util.converDouBle( relValue ) );
								}
							} else if (tmpmsg.equals("4154")) { // 相对于大气压氧传感器B2S1
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									int B = ObdParse.parObdValue( msg, 6, 2 );
									// The two bytes form an offset value: A=0x80 and B=0 give
									// 32768-32767 = 1.
									double relValue = A*256.0 + B -32767.0;
									more_values.put( commands[40], Util.converDouBle( relValue ) );
								}
							} else if (tmpmsg.equals("4114")) { // Sensor 1, Bank 1
								if(CarCoreApplication.isMoreData){
									// The voltage goes to more_values, and the trim percentage
									// goes to the parallel oxygen_voltage_second_values map.
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[15], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[15], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("4115")) { // Sensor 2, Bank 1
								if(CarCoreApplication.isMoreData){
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[16], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[16], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("4116")) { // Sensor 3, Bank 1
								if(CarCoreApplication.isMoreData){
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[17], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[17], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("4117")) { // Sensor 4, Bank 1
								if(CarCoreApplication.isMoreData){
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[18], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[18], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("4118")) { // Sensor 1, Bank 2
								if(CarCoreApplication.isMoreData){
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[19], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[19], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("4119")) { // Sensor 2, Bank 2
								if(CarCoreApplication.isMoreData){
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[20], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[20], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("411A")) { // Sensor 3, Bank 2
								if(CarCoreApplication.isMoreData){
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[21], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[21], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("411B")) { // Sensor 4, Bank 2
								if(CarCoreApplication.isMoreData){
									double[] oxyVoltageValues = parseOxygenVoltageValue( msg );
									more_values.put( commands[22], oxyVoltageValues[0] );
									oxygen_voltage_second_values.put( commands[22], oxyVoltageValues[1] );
								}
							} else if (tmpmsg.equals("414B")) { // 申请
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = (A*100.0/255);
									more_values.put( commands[41], Util.converDouBle( relValue ) );
								}
							}else if (tmpmsg.equals("415A")) { // 相对加速度
								if(CarCoreApplication.isMoreData){
									int A = ObdParse.parObdValue( msg, 4, 2 );
									double relValue = (A*100.0/255);
									more_values.put( commands[42], Util.converDouBle( relValue ) );
								}
							}
						}
						// A voltage reply such as "12.3V" loses the V and gains 0.5, giving 12.8.
						// A non-numeric reply throws and is handled by the catch below.
						if ( CURRENT_CMD.contains( "ATRV" ) && msg.contains("V") ) {
							String voltage = msg.replace("V", "");
							more_values.put( commands[43], Util.converDouBle(Double.valueOf( 
									voltage ) +0.5) );
						}

						// Measured airflow wins once 0110 has been seen. Otherwise airflow is
						// estimated from RPM, displacement, manifold pressure and intake
						// temperature, once both of the latter have been seen. With neither, mFuel
						// and hourFuel keep their earlier values, starting at 0.
						if (airIntakeFlow) {
							more_values.put(commands[12], (double) mFlow01);
							mFuel = ComputeUtil.computeFuel(mFlow01);
							hourFuel=ComputeUtil.computeFuel(mFlow01);
						} else if (pressure && temperature) {
							int mFlow02=0;
							try {
								mFlow02 = (int) ComputeUtil.computeMAF(
										values[ENGINE_RPM_VAULE], Enginedisplacement,
										more_values.get(commands[7]),
										more_values.get(commands[11]));
							} catch (Exception e) {
								e.printStackTrace();
							}
							more_values.put(commands[12], (double) mFlow02);
							 mFuel = ComputeUtil.computeFuel( mFlow02 );
							 hourFuel=ComputeUtil.computeFuel( mFlow02 );
						} 
						values[INSTENT_FUEL_VAULE]=mFuel;
						// While moving, the hourly rate is turned into use per 100 km at the
						// current speed; at a standstill the hourly figure is stored as it is.
						if ( values[SPEED_VAULE] != 0 ) {
							values[HUNDRED_MILE_FUEL] = Util.converDouBle(ComputeUtil.computeFuelPer100km(hourFuel, 
									values[SPEED_VAULE] ));
						} else {
							values[HUNDRED_MILE_FUEL] = Util.converDouBle(hourFuel );
						}
						units[11]="L/h";
						// Every handled reply, and the catch below, sends the next PID, so a bad
						// reply does not stall the loop.
						parseMoreData();
					} catch (Exception e) {
						e.printStackTrace();
						LOG.e("ObdatService e == "+ e );
						parseMoreData();
					}
				}
			}
		}
	}

	/**
	 * Writes each common command back to back, with no wait for replies in between.
	 */
	private synchronized void sendCommonData() {
		LOG.w("sendCommonData send = "+ commonDataCmd[0] );
		for (int i = 0; i < commonDataCmd.length; i++) {
			sendMessage( commonDataCmd[i] );
		}
	}

	/**
	 * The first pair is (A*256+B)/(32768-300) and the second is (C*256+D)/8192. A=0x80 and B=0
	 * give 32768/32468, about 1.01.
	 */
	private double[] parseOxygenValue ( String msg ) {
		double oxys[] = new double[2];
		double A = ObdParse.parObdValue(msg, 4, 2);
		double B = ObdParse.parObdValue(msg, 6, 2);
		double C = ObdParse.parObdValue(msg, 8, 2);
		double D = ObdParse.parObdValue(msg, 10, 2);
		oxys[0] = Util.converDouBle((A * 256 + B) / (32768 - 300));
		oxys[1] = Util.converDouBle((C * 256 + D) / ( 8192 ));
		return oxys;
	}

	/**
	 * Voltage is A/200 and trim is (B-128)*100/128. A=90 and B=128 give 0.45 and 0.
	 */
	private double[] parseOxygenVoltageValue ( String msg ) {
		double voltage[] = new double[2];
		double A = ObdParse.parObdValue(msg, 4, 2);
		double B = ObdParse.parObdValue(msg, 6, 2);
		voltage[0] = Util.converDouBle(A / 200);
		voltage[1] = Util.converDouBle(( B-128.0 )* 100 / 128);
		return voltage;
	}

	/**
	 * Rebuilds the selection from mDataArray, keeping only orders whose request command matches
	 * one of the listed commands entries. The array order is kept and each value starts at "0".
	 */
	private void sendObdCmd() {
		CarCoreApplication.mSelectCarDatArray.clear();
		for( int i 	= 0; i < CarCoreApplication.mDataArray.length; i++ ) {
			CarData data = new CarData();
			ATOrder order = CarCoreApplication.mDataArray[i];
			if ( commands[9].equals( order.getRequest_cmd() ) ||
					commands[8].equals( order.getRequest_cmd() ) ||
					commands[12].equals( order.getRequest_cmd() ) || 
					commands[35].equals( order.getRequest_cmd() ) || 
					commands[46].equals( order.getRequest_cmd() )|| 
					commands[7].equals(order.getRequest_cmd() )|| 
					commands[11].equals(order.getRequest_cmd() ) ) {
				LOG.w("order ==== "+ order.getRequest_cmd() );
				data.setName( order.getName() );
				data.setUnit( order.getUnit() );
				data.setValue( "0" );
				data.setId( order.getID() );
				data.setRequest_cmd( order.getRequest_cmd() );
				CarCoreApplication.mSelectCarDatArray.add( data );
			}
		}
	}

	/**
	 * Round-robin over the selected PIDs. With 3 entries and index 2 it sends entry 2 and wraps to
	 * 0. An empty list sends "0101" and the index stays 0.
	 */
	private synchronized void parseMoreData() {
		if ( CarCoreApplication.mSelectCarDatArray.size() <= 0 ) {
			sendObdCmd();
		}
		String send = "0101";
		if ( ( CarCoreApplication.mSelectCarDatArray.size() -1 ) >= moreDataCmdIndex ) {
			send = CarCoreApplication.mSelectCarDatArray.get( moreDataCmdIndex ).getRequest_cmd();
		}
		LOG.w("index == "+ moreDataCmdIndex +", parseMoreData send == "+ send +
				", size == "+ CarCoreApplication.mSelectCarDatArray.size() );
		sendMessage( send );

		if( moreDataCmdIndex >= ( CarCoreApplication.mSelectCarDatArray.size()-1 ) ) {
			moreDataCmdIndex = 0;
		} else {
			moreDataCmdIndex++;
		}
	}

	/**
	 * A colon after the start marks the colon-numbered multi-frame layout; anything else is read
	 * as plain response lines.
	 */
	private String parseVinCode( String vinCode ) {
		if ( vinCode.indexOf(":")>0 ) {
			vinCode = parseVinCode1( vinCode );
		} else {
			vinCode = parseVinCode2( vinCode );
		}
		return vinCode;
	}

	/**
	 * Frame numbers come before each colon, so they end the preceding piece, which is why a last
	 * character is dropped. Piece 1 also skips its first six characters, piece 2 is taken whole
	 * apart from its last character, piece 3 is taken whole, and later pieces are ignored.
	 * "4902013144341" keeps "314434", and each hex pair becomes one char. Any failure returns the
	 * space-stripped input unchanged.
	 */
	private String parseVinCode1( String vinCode ) {
		StringBuffer vinBuf = null;
		try {
			vinCode = vinCode.replace(" ", "");
			String[] codes = vinCode.split(":");
			StringBuffer sbuf = new StringBuffer();
			for( int i = 0; i < codes.length; i++ ) {
				if ( i == 1 ) {
					sbuf.append(codes[i].substring( 6, codes[i].length() -1 ) );
				}
				if ( i == 2 ) {
					sbuf.append(codes[i].substring( 0, codes[i].length() -1 ) );
				}
				if ( i == 3 ) {
					sbuf.append( codes[i] );
				}
			}

			String allCodes = sbuf.toString();
			vinBuf = new StringBuffer();
			for ( int i = 0; i < allCodes.length(); i+=2 ) {
				int num = Integer.parseInt( allCodes.substring( i, i+2 ), 16 );
				vinBuf.append( (char) num );
			}
		} catch (Exception e) {
			e.printStackTrace();
			vinBuf = new StringBuffer( vinCode );
		}
		return vinBuf.toString();
	}

	/**
	 * Removes spaces, every "00", and each "4902" together with the two characters after it, then
	 * turns hex pairs into chars. A NumberFormatException returns the partly processed string.
	 */
	private String parseVinCode2( String vinCode ) {
		StringBuffer vinBuf = new StringBuffer();
		try {
			vinCode = vinCode.replace(" ", "");
			vinCode = vinCode.replace("00", "");
			while ( vinCode.indexOf("4902")>=0 ) {
				int index = vinCode.indexOf("4902");
				vinCode = vinCode.substring(0, index) + vinCode.substring(index+6);
				System.out.println("index="+ index +" vinCode="+ vinCode );
			}
			for ( int i = 0; i < vinCode.length(); i+=2 ) {
				int num = Integer.parseInt( vinCode.substring( i, i+2 ), 16 );
				vinBuf.append( (char) num );
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			vinBuf = new StringBuffer( vinCode );
		}
		return vinBuf.toString();
	}

	/**
	 * Tells BluetoothService to stop sending and to treat itself as destroyed, then stops its
	 * threads.
	 */
	private void offlineBlueTooth() {
		BluetoothService.isSendMsg = false;
		if (mChatService != null) {
			mChatService.stopThread();
			mChatService.cancel();
		}
		BluetoothService.isDesdroy = true;
		mHandler.sendEmptyMessage( MESSAGE_EXIT_WHAT );
	}

	@Override
	public void onDestroy() {
		LOG.e("--------server ondestroy----------");
		// The link is torn down before super.onDestroy() so no Bluetooth thread outlives the
		// service.
		locationHadler.sendEmptyMessage(MESSAGE_EXIT_WHAT);
		offlineBlueTooth();
		super.onDestroy();
	}

	/**
	 * Polls the busy flag every 20 ms. If it is still set after 350 polls (about 7 seconds) it
	 * posts SEND_TIMEOUT; it exits as soon as the flag is clear or the timeout has been posted.
	 */
	private class TimeoutThread extends Thread {
		public boolean isStop = false;

		@Override
		public void run() {

			int loop = 0;
			while (!isStop) {
				try {
					if(isBusy())
					{
						sleep(20);
						loop += 1;
						
						// 约7秒后仍未收到回复则通知超时
						if (loop != 350 || !isBusy())
						{
							continue;
						}
						Message msg = mHandler.obtainMessage(SEND_TIMEOUT);
						LOG.w("TimeoutThread send == "+ msg );
						mHandler.sendMessage(msg);
					}					
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
		}

		public void cancel() {
			isStop = true;
		}
	}
	
	/**
	 * Commands sent back to back by sendCommonData.
	 */
	private String[] commonDataCmd = { "0101" };
	int count = 0;
	/**
	 * Index into ObdParse.initializeCommands for the next init send; reset by connectObd and
	 * registerObdService.
	 */
	int whichCommand = 0;

	/**
	 * Forwards each non-null location to locationHadler on the main thread; the city name is sent
	 * with what code 1, which that handler does not act on.
	 */
	private class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				String cityName = location.getCity();
				locationHadler.obtainMessage(MAP_WHAT, location).sendToTarget();
				if (cityName != null) {
					locationHadler.obtainMessage(1, cityName).sendToTarget();

				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}


	/**
	 * Sends the current initialization command and then advances the index. After the last command
	 * it wraps to 0, so an adapter that never gives a mode-01 answer keeps cycling through the
	 * list.
	 */
	private void sendInitialize() {
		String send = ObdParse.initializeCommands[whichCommand];
		sendMessage(send);
		LOG.d("init send == "+ send );
		if( whichCommand ==
		    (ObdParse.initializeCommands.length - 1) )
		{
		    LOG.e( "whichCommand ========= " + whichCommand );
		    whichCommand = 0;
		}
		else
		{
			LOG.e( "------------初始化--------------报数::" + whichCommand );
			whichCommand++;
		}
	}

}
