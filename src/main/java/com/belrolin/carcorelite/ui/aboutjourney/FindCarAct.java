/*
 * Shows a map with the user's live position and plans a walking route from there to a stored car
 * position. The car position is a "lat,long" string. It comes from the intent's "catLocation"
 * extra, then from shared preferences, then from fixed defaults. The application's location client
 * posts fixes to mHander. Each fix updates the location layer, records mLl, starts a new walking
 * search and, on the first fix after start or a button press, centres the map. onCreate reads the
 * extra before initView parses it, and initMap creates mSearch and mLocClient before the button
 * can use them.
 */
package com.belrolin.carcorelite.ui.aboutjourney;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.StringTools;

public class FindCarAct extends AppActivity implements OnGetRoutePlanResultListener {

	private Button btnFindCar;
	MapView mMapView;
	BaiduMap mBaiduMap;
	CarCoreApplication app;
	private MapStatusUpdate mStatusUp;
	private LocationClient mLocClient;
	/**
	 * Default car latitude and longitude, used when no stored position exists; initView sets them
	 * again for an empty string.
	 */
	private double mCarLat = 24.534067;
	private double mCarLong = 118.193727;
	private LatLng mLl;
	RoutePlanSearch mSearch = null;
	boolean isFirstLoc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_journey_findcar);
		// Read here so initView can parse it or fall back to preferences.
		latLongStr = getIntent().getStringExtra("catLocation");
		initActionBar();
		initMap();
		initView();
	}

	private String latLongStr;

	private void initView() {
		btnFindCar = (Button) findViewById(R.id.journey_btn_find);
		// A null or empty extra falls back to the position saved in shared preferences, with "" as
		// the default.
		if (latLongStr==null||latLongStr.equals("")) {
			latLongStr = (String) SharedPreUtil.getCommonInfo(FindCarAct.this, SharedPreUtil.SHARED_PRE_KEY,
					SharedPreUtil.LAG_KEY, "");
		}
		if (!StringTools.isEmpty(latLongStr)) {
			// For example, "24.5,118.1" gives latitude 24.5 and longitude 118.1. A string with one
			// part changes only the latitude. A non-numeric part throws NumberFormatException.
			String[] strArray = latLongStr.split(",");
			if (strArray != null) {
				int len = strArray.length;
				if (len > 0) {
					mCarLat = Double.parseDouble(strArray[0]);
				}
				if (len > 1) {
					mCarLong = Double.parseDouble(strArray[1]);
				}
			}
		}else {
			mCarLat=24.534067;
			mCarLong=118.193727;
		}
		btnFindCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting the flag makes the next fix recentre the map. Restarting the client
				// asks for fresh fixes.
				isFirstLoc = true;
				mLocClient.start();
				PlanNode stNode = PlanNode.withLocation(mLl);
				PlanNode enNode = PlanNode.withLocation(new LatLng(mCarLat, mCarLong));
				// The walk starts from mLl, the last fix the handler recorded.
				mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));

				showWaitingProgress("\u6b63\u5728\u5b9a\u4f4d\u4e2d...", "\u8bf7\u7a0d\u7b49\u7247\u523b");
			}
		});
	}

	private void initActionBar() {
		setBarCenterText("\u505c\u8f66\u627e\u8f66");

		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});

		setBarRightText("\u505c\u8f66\u5907\u5fd8");
		setBarRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.goToParkingMemoActivity();
			}
		});
	}

	/**
	 * 左按按钮返回键回调函数
	 */
	@Override
	protected void backKeyCallBack() {
		finish();
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		hideZoomView(mMapView);
		// With no map, location setup and the waiting dialog are skipped.
		if (mBaiduMap == null)
			return;
		mBaiduMap.setMyLocationEnabled(true);
		// A view tilted by -20 with zoom level 15, applied by InitLocation once the client starts.
		MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(-20).zoom(15).build();
		mStatusUp = MapStatusUpdateFactory.newMapStatus(ms);
		InitLocation();
		showWaitingProgress("\u6b63\u5728\u5b9a\u4f4d\u4e2d...", "\u8bf7\u7a0d\u7b49\u7247\u523b");
	}

	private void InitLocation() {
		app = (CarCoreApplication) getApplication();
		// Registers mHander with the application so the shared location client delivers its fixes
		// here. The activity reuses the application's client instead of creating its own.
		app.postHander(mHander);
		mLocClient = app.mLocClient;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll coordinates, the same kind used for the car position and map. A scan
		// span of 5000 ms gives a fix about every five seconds, and each one starts a new walking
		// search in the handler.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.animateMapStatus(mStatusUp);
	}

	/**
	 * 将地图移动到当前定位位置
	 */
	private void setGpsLocationForMap() {
		if (mLl != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLl);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/***
	 * 获取定位信息的handler
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 0 is handled, and it carries a BDLocation in obj.
			switch (msg.what) {
			case 0:
				BDLocation location = (BDLocation) msg.obj;
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				mLl = new LatLng(location.getLatitude(), location.getLongitude());

				PlanNode stNode = PlanNode.withLocation(mLl);
				PlanNode enNode = PlanNode.withLocation(new LatLng(mCarLat, mCarLong));
				// mSearch is null after onDestroy, so a late fix does not start a search on a
				// destroyed planner.
				if (mSearch != null){
					mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
				}
				if (isFirstLoc) {
					isFirstLoc = false;
					setGpsLocationForMap();
				}
				// Closes the waiting dialog opened by initMap or the button once a fix arrives.
				closeProgress();

				break;
			}
		};
	};

	/**
	 * Uses the current foreground activity as the context for the intent.
	 */
	public static Intent createIntent() {
		Intent it = new Intent(App.getCurrentActivity(), FindCarAct.class);
		return it;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
		super.onDestroy();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Only failures give feedback. A null result or any error code shows a toast, and a
		// successful driving result returns with no further action.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c", Toast.LENGTH_SHORT).show();
			return;
		}

		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Transit results follow the same pattern: a toast on a null result or any error, and
		// nothing else.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c", Toast.LENGTH_SHORT).show();
			return;
		}

		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Handles the walking searches requested by the handler and the button. It toasts on
		// failure and takes no action on success.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c", Toast.LENGTH_SHORT).show();
			return;
		}

		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
	}

}
