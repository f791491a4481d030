/*
 * Sets up the process when it starts and holds state shared by all screens. onCreate stores the
 * singleton, initialises the server config, the map SDK, the image loader and the network layer,
 * records the screen width, builds one ATOrder per ObdParse command, loads the saved user, and
 * creates the location client. Location fixes pass through MyLocationListener to the single
 * Handler most recently given to postHander. AppActivity keeps mActivityList up to date, and exit
 * finishes everything in it.
 */
package com.belrolin.carcorelite.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.object.VersionModel;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: server config and SDK set-up, the shared location client, the OBD item table
 * and the state shared across screens.
 */
public class CarCoreApplication extends Application {
	/**
	 * Set at the start of onCreate, so getInstance returns null only before the application is
	 * created.
	 */
	private static CarCoreApplication instance;

	public static UserInfo userInfo;
	public static VersionModel mVersonInfo;
	public static String cid;
	public static String cityName;
	public static boolean isMoreData;
	public static int mScreenWidth;
	/**
	 * Entry i matches index i of the ObdParse arrays and carries i as its ID.
	 */
	public static ATOrder[] mDataArray;
	public static ArrayList<CarData> mSelectCarDatArray = new ArrayList<CarData>();

	public LocationClient mLocClient;
	private Handler mLocationHandler;
	/**
	 * Holds no duplicates; AppActivity adds each screen on create and removes it on destroy.
	 */
	private List<Activity> mActivityList = new ArrayList<Activity>();

	public static CarCoreApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ServerConfig.init(this);
		// The map SDK is initialised here, before any activity exists, so map views created later
		// find it ready.
		SDKInitializer.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		NetworkRequest.init(this);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Sized from commands, while commandName, commandUnit and ATOrder.mTypeArray are read at
		// the same index; each must be at least as long, or the loop throws
		// ArrayIndexOutOfBoundsException.
		mDataArray = new ATOrder[ObdParse.commands.length];
		for (int i = 0; i < mDataArray.length; i++) {
			ATOrder order = new ATOrder();
			order.setName(ObdParse.commandName[i]);
			order.setUnit(ObdParse.commandUnit[i]);
			order.setRequest_cmd(ObdParse.commands[i]);
			order.setType(ATOrder.mTypeArray[i]);
			order.setID(i);
			mDataArray[i] = order;
		}
		userInfo = SessionManager.getInstance(this).getUser(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListener());
	}

	/** The handler that receives location updates: what 0 = BDLocation, what 1 = city name. */
	public void postHander(Handler handler) {
		// Only one handler is kept: a new call replaces the previous one, and passing null stops
		// forwarding.
		mLocationHandler = handler;
	}

	public void addActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	public void exit() {
		// The loop runs over a copy, so any removeActivity that happens during it cannot break the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			activity.finish();
		}
		mActivityList.clear();
	}

	private class MyLocationListener implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			String city = location.getCity();
			// cityName is overwritten only with a non-empty city, so the last known city survives
			// fixes that have none.
			if (city != null && city.length() > 0) {
				cityName = city;
			}
			if (mLocationHandler != null) {
				// A fix always sends message 0 with the BDLocation; message 1 is added only for a
				// non-empty city. For example, a city of "" gives just one message.
				mLocationHandler.obtainMessage(0, location).sendToTarget();
				if (city != null && city.length() > 0) {
					mLocationHandler.obtainMessage(1, city).sendToTarget();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
