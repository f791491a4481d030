/*
 * Runs a live trip screen: OBD readings arrive as messages on mHandler and location fixes on
 * mMapHandler, and each updates the dashboard text, the coordinate buffers and the map track. A
 * trip begins on the first read message with engine rpm above zero while isStartNewTrip is true.
 * It ends through the finish button or a MESSAGE_TOAST message. Ending computes scores, writes
 * home-feed rows and uploads the trip through Volley callbacks that open the detail screen or show
 * an error dialog. The trip array, its index, the coordinate buffers and the flags are static, so
 * they outlive a recreated activity, and the instance-state methods also carry the speed and score
 * lists and the totals. onResume relies on the views and map that onCreate sets up.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.manager.BlueToothManager;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.object.FuelTypePrice;
import com.belrolin.carcorelite.object.HomeInfo;
import com.belrolin.carcorelite.object.RouteLiveInfo;
import com.belrolin.carcorelite.object.TravelInfo;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.AlgorithmUtil;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the activity lifecycle, it handles clicks on the finish button and the arrow row, and
 * takes reverse-geocode results to store the parking address.
 */
public class RouteLiveAct extends AppActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	/**
	 * Held from onResume until onPause and set back to null on release, so acquireWakeLock creates
	 * a fresh lock only when none is held.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Trip records form a ring: when a trip starts with the index already at 20, the index wraps
	 * to 0 and slot 0 is overwritten.
	 */
	public static final int MAX_TRIP_SIZE = 20;
	/**
	 * 记录美个行程的相关信息 MAX_TRIP_SIZE保存的最多行程个数
	 */
	public static RouteLiveInfo[] mRouteLiveInfoArray = new RouteLiveInfo[MAX_TRIP_SIZE];
	/**
	 * 行程计数器
	 */
	public static int mCurrentTripIndex = 0;
	/**
	 * Set when a trip starts; endTime is overwritten both when the trip ends and when the
	 * reverse-geocode result arrives.
	 */
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Holds "lat,lng" from the latest fix. The map handler writes it, each OBD read appends it to
	 * mLatlngs, and trip end saves it to preferences and to the parking-address row. It stays
	 * empty until the first fix.
	 */
	public static String locationStr = "";

	/**
	 * 控制布局动画相关
	 */
	private LinearLayout secondRowLayout;
	private LinearLayout arrowLayout;
	private ImageView imgArrow;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * True while the second row is expanded; each arrow click flips it and plays the matching
	 * arrow rotation.
	 */
	private boolean IfVisible = true;
	/** 动画 */
	private LayoutTransition mTransitioner; // 只用于实现view加入到viewgroup中时,整个动画

	/** 百度定位地图相关 */
	// 定位相关
	BaiduMap mBaiduMap;
	MapView mMapView;
	private LocationClient mLocClient;
	private LatLng mLl;
	private MapStatusUpdate mStatusUp;
	GeoCoder mSearch = null;
	/**
	 * 名字的解释：isStartNewTrip 此标志位表示“ 判断当前行程的开始是否是新的一段正常的启动 ” 还是 一个停滞或者中断后的行程。
	 * 正常的一段行程是， 启动app 后第一次在rpm(发动机转速值) > 0 时候存在，之后在行程结束前一直都
	 * 为false。所以true 开启一段新的行程，false 接着之前停滞或者 中断的行程。 true 意味着先前已经有
	 * 行程结束了（所有数据保存完毕），所以必须先请空所有信息，方便记录下一段正常行程的相关信息。
	 */
	public static boolean isStartNewTrip = true;
	/**
	 * Set to false on every onCreate and to true only once a trip end has passed all of
	 * endTravelOrOffline's checks.
	 */
	public static boolean isEndConnect = false;

	/**
	 * 是否首次定位
	 */
	public static boolean isFirstLoc = true;
	/**
	 * 行程轨迹的百度坐标
	 */
	public static List<LatLng> mLatlngList = new ArrayList<LatLng>();

	/**
	 * 直接记录完整的坐标信息 按 纬度,经度 的顺序，; 分割，过滤为0 的位置信息
	 */
	public static StringBuffer mLatlngs = new StringBuffer();
	public static StringBuffer mAddLatlngs = new StringBuffer();
	public static StringBuffer mMinusLatlngs = new StringBuffer();

	/** 仪表盘显示数据相关 */
	private Button btnFinish;
	private TextView mVTextView;
	private TextView mTvFuel;
	private TextView mTvMile;
	private TextView mTvDuration;
	private TextView mTvAverageSpeed;
	private TextView mTvSpeed;
	private TextView mTvPrice;

	// ---------计算行驶的相关条件---------//
	private double fuelPrice;
	private String duration;
	/**
	 * Gets one speed sample per OBD read message; its mean is the displayed average speed, and it
	 * is saved and restored with instance state.
	 */
	ArrayList<Double> listavg = new ArrayList<Double>();
	// 当量模型实时评分
	ArrayList<Double> listScore = new ArrayList<Double>();
	/**
	 * Stores the integer argument of the last duration message.
	 */
	private int longTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only printed, so later callbacks run against whatever was
		// initialised before the failure.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_route_live);
			// 重置结束标志为未结束
			isEndConnect = false;
			// Cleared each time the screen is created, together with isEndConnect.
			CarCoreApplication.isMoreData = false;
			
			// 初始化actionBar
			initActionBar();
			// 初始化控件
			initView();
			// 初始化地图
			initMap();
			// 获取预设的燃油价格
			initFuelPrice();
			// 初始化动画
			resetTransition();
			// Must follow resetTransition, which creates the mTransitioner configured here and
			// attaches it to secondRowLayout found by initView.
			initAnim();
			initArrowAnimation();
			
			// 处理蓝牙连接相关的工作
			if (MainFragmentAct.mBluToothManager != null) {
				if (!MainFragmentAct.mBluToothManager.isBlueToothOn()) {
					MainFragmentAct.mBluToothManager.initBluetooth(mHandler);
				}
				MainFragmentAct.mBluToothManager.setHandler(mHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the coordinate string is saved, not mLatlngList; onRestoreInstanceState rebuilds
		// the point list from that string.
		outState.putString("mLatlngs", mLatlngs.toString());
		outState.putDoubleArray("listavg", Util.getDoubleArrayFromList(listavg));
		outState.putDoubleArray("listScore", Util.getDoubleArrayFromList(listScore));
		outState.putDouble("totalFuel", ObdParse.values[ObdParse.TOTAL_FUEL]);
		outState.putDouble("totalMile", ObdParse.values[ObdParse.TOTAL_MILE]);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String LatlngStr = savedInstanceState.getString("mLatlngs");
		double[] listavgArray = savedInstanceState.getDoubleArray("listavg");
		double[] listScoreArray = savedInstanceState.getDoubleArray("listScore");
		double totalFuel = savedInstanceState.getDouble("totalFuel");
		double totalMile = savedInstanceState.getDouble("totalMile");
		
		// Parses "lat,lng;" pairs back into points. For example, "31.2,121.4;31.3,121.5;" yields
		// two points. An empty saved string splits into one empty piece, which is skipped. The
		// points are appended to the static list without clearing it.
		mLatlngs = new StringBuffer(LatlngStr);
		// 计算一段行程的轨迹 ，重启后继续调用，坐标之间是 ; 隔开的
		String[] Latlngs = LatlngStr.split(";");
		for (int i = 0; i < Latlngs.length; i++) {
			if (Latlngs[i].length() == 0) {
				continue;
			}
			String[] strArray = Latlngs[i].split(",");
			LatLng latlng = new LatLng(Double.parseDouble(strArray[0]), Double.parseDouble(strArray[1]));
			mLatlngList.add(latlng);
		}

		listavg = Util.getDoubleListFromArray(listavgArray);
		listScore = Util.getDoubleListFromArray(listScoreArray);
		
		// A saved total is restored only when the live value is still 0, so totals that kept
		// accumulating in a surviving process win over the saved copy.
		if (ObdParse.values[ObdParse.TOTAL_FUEL] == 0) {
			ObdParse.values[ObdParse.TOTAL_FUEL] = totalFuel;
		}
		if (ObdParse.values[ObdParse.TOTAL_MILE] == 0) {
			ObdParse.values[ObdParse.TOTAL_MILE] = totalMile;
		}
	}

	/**
	 * 添加行程所需的指令 到需要的指令集合里面
	 */
	private void sendObdCmd() {
		// Rebuilds the shared request list from scratch with value "0". It keeps each known order
		// whose request command matches one of seven entries of ObdParse.commands. It runs on
		// every onResume.
		CarCoreApplication.mSelectCarDatArray.clear();
		for (int i = 0; i < CarCoreApplication.mDataArray.length; i++) {
			CarData data = new CarData();
			ATOrder order = CarCoreApplication.mDataArray[i];
			if ((ObdParse.commands[9].equals(order.getRequest_cmd())
					|| ObdParse.commands[8].equals(order.getRequest_cmd())
					|| ObdParse.commands[12].equals(order.getRequest_cmd())
					|| ObdParse.commands[35].equals(order.getRequest_cmd())
					|| ObdParse.commands[46].equals(order.getRequest_cmd())
					|| ObdParse.commands[7].equals(order.getRequest_cmd())) || ObdParse.commands[11].equals(order.getRequest_cmd())) {

				LOG.w("order.getRequest_cmd() == " + order.getRequest_cmd());
				data.setName(order.getName());
				data.setUnit(order.getUnit());
				data.setValue("0");
				data.setId(order.getID());
				data.setRequest_cmd(order.getRequest_cmd());
				CarCoreApplication.mSelectCarDatArray.add(data);
			}
		}
	}

	/**
	 * 初始化燃油价格
	 */
	private void initFuelPrice() {
		// Falls back to 6.5 when no fuel type is saved. A saved price string that is not numeric
		// throws, and the throw is caught by onCreate's try. The price multiplies total fuel for
		// the cost display and the trip row.
		FuelTypePrice.FuelTypeResult.FuelType saveFuelType = (FuelTypePrice.FuelTypeResult.FuelType) SharedPreUtil.getObjBySharedPre(this, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.FUEL_PRICE_TYPE_KEY);
		fuelPrice = 6.5;
		if (saveFuelType != null) {
			fuelPrice = Double.parseDouble(saveFuelType.getPrice());
		}
	}

	/**
	 * 重置里程相关的值
	 */
	private void resetValues() {
		// Called from onResume when a new trip is due: it zeroes the dashboard, empties every
		// coordinate buffer and sample list, re-arms isFirstLoc so the next fix drops a start
		// marker, and resets the shared OBD values.
		mTvFuel.setText("0.0");
		mTvMile.setText("0.0");
		mTvDuration.setText("00:00");
		mTvSpeed.setText("0.0");
		mTvAverageSpeed.setText("0.0");
		mTvPrice.setText("0.0");

		mLatlngs = new StringBuffer();
		mAddLatlngs = new StringBuffer();
		mMinusLatlngs = new StringBuffer();

		isFirstLoc = true;

		mLatlngList.clear();

		listavg.clear();
		listScore.clear();

		ObdParse.initValue();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		secondRowLayout = (LinearLayout) findViewById(R.id.second_row_layout);
		arrowLayout = (LinearLayout) findViewById(R.id.arrow_layout);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		mTvFuel = (TextView) findViewById(R.id.routelive_tv_value_fuel);
		mTvMile = (TextView) findViewById(R.id.routelive_tv_value_distance);
		mTvDuration = (TextView) findViewById(R.id.routelive_tv_value_duration);
		mTvAverageSpeed = (TextView) findViewById(R.id.routelive_tv_avg_speed);
		mTvSpeed = (TextView) findViewById(R.id.routelive_tv_value_speed);
		mTvPrice = (TextView) findViewById(R.id.routelive_tv_value_price);
		imgArrow = (ImageView) findViewById(R.id.arrow_up_image);

		arrowLayout.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		hideZoomView(mMapView);

		if (mBaiduMap != null) {
			mBaiduMap.setTrafficEnabled(true);// 设置地图是否显示交通图
			mBaiduMap.setMyLocationEnabled(true);

			// Builds a status from the map's current one with a -20 overlook and zoom 15;
			// InitLocation applies it after starting the location client.
			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(-20).zoom(15).build();
			// 设置地图中心点以及缩放级别
			mStatusUp = MapStatusUpdateFactory.newMapStatus(ms);
			// 初始化百度地图定位图标
			InitLocation();
		}

		// 初始化百度地图反查信息搜索
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	CarCoreApplication app;

	private void InitLocation() {
		// Registers mMapHandler with the application so fixes arrive as what==0 messages carrying
		// a BDLocation. The application's shared location client is reused and asked for a fix
		// every 5000 ms.
		app = (CarCoreApplication) getApplication();
		app.postHander(mMapHandler);

		mLocClient = app.mLocClient;
		// 定位初始化此地图正常显时候在这里处理
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		// 定位包含地址信息
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.animateMapStatus(mStatusUp);
	}

	/**
	 * 画出第一个地图起点的选择
	 */
	BitmapDescriptor iconStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

	/**
	 * Places a non-draggable start marker at zIndex 9 on the latest fix and centres on it; it runs
	 * only on the first fix after isFirstLoc is re-armed.
	 */
	private void setGpsLocationForMap() {
		if (mLl != null) {
			OverlayOptions optionStart = new MarkerOptions().position(mLl).icon(iconStart).zIndex(9).draggable(false);
			mBaiduMap.addOverlay(optionStart);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLl);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Each call centres on the newest point and, once there are at least two points, adds a new
	 * polyline overlay built from the whole track list.
	 */
	private void drawMapTrack() {
		if (mBaiduMap == null) {
			toast("百度地图未初始化成功");
		} else {
			if (mLatlngList.size() > 0) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatlngList.get(mLatlngList.size() - 1));
				mBaiduMap.animateMapStatus(u);
			}

			if (mLatlngList.size() > 1) {
				OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xff0087de).points(mLatlngList);
				mBaiduMap.addOverlay(ooPolyline);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();
		// Releasing here pairs with acquireWakeLock in onResume, so the screen lock is held only
		// while the screen is in front.
		releaseWakeLock();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// A new trip clears everything. A continuing trip keeps its data but re-arms isFirstLoc,
		// so the next fix drops a start marker, and recentres on the last track point when there
		// are at least two.
		if (isStartNewTrip) {
			// 启动里程lite时候是一个新的开始
			resetValues();
		} else {
			// 开局第一个点设置为首点
			isFirstLoc = true;
			if (mLatlngList.size() > 1) {
				// 设置地图中心点
				LatLng tmpLatLng = mLatlngList.get(mLatlngList.size() - 1);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(tmpLatLng);
				mBaiduMap.animateMapStatus(u);
			}
		}

		acquireWakeLock();
		
		// Re-selects the trip commands on each resume, after the possible reset of OBD values
		// above.
		sendObdCmd();
	}
	
	@Override
	protected void onDestroy() {
		LOG.d("--------routelive onestroy----------");
		// Location and map are torn down only when both were set up; mMapView becomes null, which
		// endTravelOrOffline checks before ending a trip.
		if (mBaiduMap != null && mLocClient != null) {
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置Actionbar相关
	 */
	private void initActionBar() {
		// 设置标题
		setBarCenterText("行程记录");
		// 设置单击标题栏左边按钮监听
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击默认是返回事件，可以复写backKeyCallBack()方法自定义
				backKeyCallBack();
			}
		});
		findViewById(R.id.bar_titleBar).setBackgroundColor(Color.parseColor("#00a5ef"));
		// 隐藏标题栏右边按钮
		hideBarRight();
	}
	
	// 默认是返回事件，可以复写这个方法自定义
	@Override
	protected void backKeyCallBack() {
		// 这里添加点击标题栏左边按钮的处理代码
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			endTravelOrOffline();
			break;
		case R.id.arrow_layout:
			if (IfVisible) {
				// The ternaries reduce to negation. A visible row is hidden with the arrow turned
				// to -180 degrees, and a hidden row is shown with the arrow turned back.
				IfVisible = !IfVisible ? true : false;
				imgArrow.startAnimation(animation);
				secondRowLayout.setVisibility(View.GONE);
			} else {
				IfVisible = IfVisible ? false : true;
				imgArrow.startAnimation(reverseAnimation);
				secondRowLayout.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 停车后的行程信息获取 包括上传服务器等
	 */
	private void endTravelOrOffline() {
		// The guards run in order: no trip in progress, map destroyed, zero distance, no geocoder
		// or no fix yet. Only when all pass are the flags flipped, so the next read with rpm above
		// zero starts a new trip.
		if (isStartNewTrip) {
			return;
		}

		if (mMapView == null) {
			toast("地图异常，无法形成行程");
			return;
		}

		double mileage = Util.converDouBle(ObdParse.values[ObdParse.TOTAL_MILE]);
		if (mileage <= 0.0) {
			toast("行驶距离太短，无法形成行程");
			return;
		}

		if (mSearch == null || mLl == null) {
			toast("未能获取坐标，无法形成行程，请确认网络和GPS正常");
			return;
		}

		isStartNewTrip = true;
		isEndConnect = true;
		
		// The lookup is asynchronous; onGetReverseGeoCodeResult stores the parking address row
		// later.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLl));

		endTime = System.currentTimeMillis();
		final String endTimeStr = DateUtil.getTimeByLong("yyyyMMddHHmmss",
				endTime);
		// The fuel score is the mean of per-read scores truncated to int. The safety score is 100
		// minus the acceleration and deceleration counts. For example, a fuel score of 80 with 6
		// accelerations and 4 decelerations gives 90 safety and a trip score of 85.
		final int fuelScore = (int) AlgorithmUtil.calculateAverage(listScore);
		
		int safeScore = 100 - OBDATService.speedAddTimes
				- OBDATService.speedMinusTimes;
		final int travelScore = (fuelScore + safeScore) / 2;

		// This type-3 row holds "mileage,cost,score", e.g. "12.3,8.0,85". It is named with the
		// track id and inserted only after a successful upload.
		final HomeInfo travelHomeInfo = new HomeInfo();
		travelHomeInfo.setHOME_DATE(endTimeStr);
		travelHomeInfo.setHOME_SHOW_TYPE(3);
		travelHomeInfo.setHOME_SHOW_VALUE(new StringBuilder(String.format(
				"%.1f", mileage)).append(",")
				.append(String.format("%.1f", ObdParse.values[ObdParse.TOTAL_FUEL] * fuelPrice)).append(",")
				.append(travelScore).toString());

		// The trouble score defaults to 99 when no count is saved; otherwise the saved count is
		// parsed and converted. That type-1 row is inserted right away, whatever the upload
		// outcome.
		String troubleCountStr = (String) SharedPreUtil.getCommonInfo(this, 
				SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TROUBLE_SCORE_KEY, "");
		int trouble_score = 99;
		if (!"".equals(troubleCountStr)) {
			trouble_score = AlgorithmUtil.getTroubleScore(Integer.parseInt(troubleCountStr));
		}

		HomeInfo homeInfo = new HomeInfo();
		homeInfo.setHOME_DATE(endTimeStr);
		homeInfo.setHOME_SHOW_TYPE(1);
		homeInfo.setHOME_SHOW_NAME("自动体检结果");
		homeInfo.setHOME_SHOW_VALUE(String.valueOf(trouble_score));
		DBUtil.insertHomeInfo(this, homeInfo);
		
		SharedPreUtil.saveCommonInfo(this, SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.LAG_KEY, locationStr);

		// 停止Timer
		BlueToothManager.mBiner.stopTimer();

		// Fills the record created at trip start; if the index is out of range or the slot is
		// empty, nothing is uploaded and the index is not advanced.
		if (mCurrentTripIndex < MAX_TRIP_SIZE) {
			RouteLiveInfo routeLiveInfo = mRouteLiveInfoArray[mCurrentTripIndex];
			if (routeLiveInfo == null) {
				return;
			}
			routeLiveInfo.setStopTime(endTimeStr);
			routeLiveInfo
					.setFuel(Util.converDouBle(ObdParse.values[ObdParse.TOTAL_FUEL]));
			routeLiveInfo.setFuelScore(fuelScore);
			routeLiveInfo.setCoordType(1);
			routeLiveInfo.setObdId(Util.getDeviceId(this));
			routeLiveInfo.setUserId(getUser_2().getUserId());
			routeLiveInfo.setLatlngs(mLatlngs.toString());
			routeLiveInfo.setMileage(mileage);

			routeLiveInfo.setSpeedAddTimes(OBDATService.speedAddTimes);
			routeLiveInfo.setSpeedMinusTimes(OBDATService.speedMinusTimes);
			routeLiveInfo.setUrgentTurnTimes(0);

			// Each duration counter is integer-divided by 1000, so 125400 becomes 125.
			routeLiveInfo.setHighDriveTime(OBDATService.high_speed_duration / 1000);
			routeLiveInfo.setNormalDriveTime(OBDATService.eco_duration / 1000);
			routeLiveInfo.setLowSpeedTime(OBDATService.slow_speed_duration / 1000);
			routeLiveInfo.setZeroDriveTime(OBDATService.idle_duration / 1000);

			routeLiveInfo.setMaxSpeed(OBDATService.max_speed);
			routeLiveInfo.setMaxRotatingSpeed(OBDATService.max_rpm);

			// 上传行程信息
			// 显示加载框
			showWaitingProgress("正在上传数据");
			
			// 上传服务器
			int errorCode  = NetworkRequest.pushTripInfo(
					routeLiveInfo.getUserId(),
					routeLiveInfo.getObdId(),
					routeLiveInfo.getLatlngs(),
					routeLiveInfo.getStartTime(),
					routeLiveInfo.getStopTime(),
					routeLiveInfo.getMileage(),
					routeLiveInfo.getFuel(),
					routeLiveInfo.getCoordType(),
					routeLiveInfo.getFuelScore(),
					routeLiveInfo.getSummary(),
					routeLiveInfo.getSpeedAddTimes(),
					routeLiveInfo.getSpeedMinusTimes(),
					routeLiveInfo.getUrgentTurnTimes(),
					routeLiveInfo.getHighDriveTime(),
					routeLiveInfo.getNormalDriveTime(),
					routeLiveInfo.getLowSpeedTime(),
					routeLiveInfo.getZeroDriveTime(),
					routeLiveInfo.getMaxSpeed(),
					routeLiveInfo.getMaxRotatingSpeed(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// 关闭加载框
							closeProgress();
							TravelInfo travelInfo = null;
							try {
								Gson gson = new Gson();
								travelInfo = gson.fromJson(response, TravelInfo.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}

							// An unparseable body or any respCode other than "0" shows a dialog,
							// and both of its buttons finish the activity.
							if (travelInfo == null || !travelInfo.getRespCode().equals("0")) {
								CustomDialog selectDialog = new CustomDialog(RouteLiveAct.this,
										new StringBuilder(DateUtil.getCurrentTime("MM-dd HH:mm")).append(" user_id=").append(getUser_2().getUserId())
												.append(" 上传行程错误：").append(travelInfo != null ? travelInfo.getRespDesc() : "").toString());
								selectDialog.setOnDialogButtonListener(new DialogButtonListen() {
				
									@Override
									public void onClick(View v) {
										finish();
									}
				
									@Override
									public void onCancel(View v) {
										finish();
									}
								});
								selectDialog.show();
								return;
							}
				
							travelHomeInfo.setHOME_SHOW_NAME(travelInfo.getCarTrack().getTrackId());
							DBUtil.insertHomeInfo(RouteLiveAct.this, travelHomeInfo);
							
							// 跳转到行程详情界面
							Intent i = new Intent();
							i.setClass(RouteLiveAct.this, OneTravelDetailActivity.class);
							i.putExtra("travel_id", travelInfo.getCarTrack().getTrackId());
							startActivity(i);
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 关闭加载框
							closeProgress();
							CustomDialog selectDialog = new CustomDialog(RouteLiveAct.this,
									new StringBuilder(DateUtil.getCurrentTime("MM-dd HH:mm")).append(" user_id=").append(getUser_2().getUserId())
											.append(getString(R.string.network_error)).toString());
							selectDialog.setOnDialogButtonListener(new DialogButtonListen() {
			
								@Override
								public void onClick(View v) {
									finish();
								}
			
								@Override
								public void onCancel(View v) {
									finish();
								}
							});
							selectDialog.show();
						}
					});
			
			if(errorCode == 1){
				toast(getString(R.string.null_param));
			} 
			
			// Advances past this slot as soon as the request is issued, whether or not the upload
			// later succeeds.
			mCurrentTripIndex++;
		}
	}

	/**
	 * Runs on the main thread and receives what the Bluetooth manager posts: read results,
	 * duration ticks and the toast signal that ends a trip.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LOG.d("RouteLive what == " + msg.what);
			switch (msg.what) {
			// 收到OBD数据
			case OBDATService.MESSAGE_READ:
				// 发动机转速大于0时开始一段新行程
				if (ObdParse.values[ObdParse.ENGINE_RPM_VAULE] > 0
						&& isStartNewTrip) {
					// Starts a trip once. The OBD timer is stopped and restarted, the start time
					// is stamped, and a fresh record is put in the current slot, wrapping to slot
					// 0 at 20.
					isStartNewTrip = false;
					MainFragmentAct.mBluToothManager.getObdBinder().stopTimer();
					MainFragmentAct.mBluToothManager.getObdBinder().startTimer();
					startTime = System.currentTimeMillis();
					String startTimeStr = DateUtil.getTimeByLong(
							"yyyyMMddHHmmss", startTime);
					RouteLiveInfo routeLiveInfo = new RouteLiveInfo();
					routeLiveInfo.setStartTime(startTimeStr);
					if (mCurrentTripIndex < MAX_TRIP_SIZE) {
						mRouteLiveInfoArray[mCurrentTripIndex] = routeLiveInfo;
					} else {
						mCurrentTripIndex = 0;
						mRouteLiveInfoArray[mCurrentTripIndex] = routeLiveInfo;
					}

				}
				// Fixes equal to "0.0,0.0", or no fix at all, are not recorded. Otherwise one
				// point is appended per read, e.g. "31.23,121.47;", so the stored track follows
				// the OBD read rate.
				if(!locationStr.equals("0.0,0.0") && !locationStr.equals("")){
					mLatlngs.append(locationStr);
					mLatlngs.append(";");
				}
				
				mTvFuel.setText(String.format("%.2f", ObdParse.values[ObdParse.TOTAL_FUEL]));
				mTvPrice.setText(String.format("%.2f", ObdParse.values[ObdParse.TOTAL_FUEL] * fuelPrice));
				mTvSpeed.setText(String.format("%.2f", ObdParse.values[ObdParse.SPEED_VAULE]));

				// Every read adds a sample, including zero speeds, so stops lower the displayed
				// average.
				listavg.add(ObdParse.values[ObdParse.SPEED_VAULE]);
				listScore.add(AlgorithmUtil.FuelConsumRate(ObdParse.values[ObdParse.SPEED_VAULE]));

				double AverageSpeed = AlgorithmUtil.calculateAverage(listavg);
				mTvAverageSpeed.setText(String.format("%.2f", AverageSpeed));
				mTvMile.setText(String.format("%.2f", ObdParse.values[ObdParse.TOTAL_MILE]));

				break;
			case OBDATService.MESSAGE_DURATION:
				// The duration text comes ready-formatted in obj, and only the integer argument is
				// kept besides it.
				longTime = msg.arg1;
				duration = (String) msg.obj;
				mTvDuration.setText(duration);
				break;
			case OBDATService.MESSAGE_TOAST:
				msg.obj.toString();
				// A toast message ends the trip exactly as the finish button does.
				endTravelOrOffline();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only messages with what==0 are handled; each carries a BDLocation from the application's
	 * location client.
	 */
	Handler mMapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				BDLocation location = (BDLocation) msg.obj;
				// 返回错误码 167
				int errorCode = location.getLocType();
				// Fixes with loc type 167 or 65 are dropped before anything is updated.
				if (errorCode == 167 || errorCode == 65) {
					return;
				}
				// The direction is fixed at 100 rather than taken from the fix.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				// mLl is replaced on every accepted fix. Only points with a nonzero latitude join
				// the track list, while locationStr below takes mLl as it is.
				mLl = new LatLng(location.getLatitude(), location.getLongitude());

				if (mLl != null && location.getLatitude() != 0) {
					// 地图过滤为0 的坐标
					mLatlngList.add(mLl);
				}

				if (isFirstLoc) {
					isFirstLoc = false;
					setGpsLocationForMap();
				}
				drawMapTrack();

				// Store the current GPS data
				if (location != null) {
					LOG.d("经度：" + mLl.latitude + "纬度" + mLl.longitude);
					locationStr = mLl.latitude + "," + mLl.longitude;
					LOG.d("locationStr == " + locationStr);
				}else{
					LOG.d("GPS/网络信号丢失，请查看网络连接");
				}

			}

				break;
			}
		}
	};

	/**
	 * 反向地址获取
	 */

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * On a null or failed result only a toast is shown. On success a type-2 row pairs the last
	 * "lat,lng" with the resolved address, and endTime is overwritten.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 反向地址查询
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(RouteLiveAct.this, "抱歉，地图上未能找到停车位置",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		endTime = System.currentTimeMillis();
		String endTimeStr = DateUtil.getTimeByLong("yyyyMMddHHmmss",
				endTime);
		HomeInfo locHomeInfo = new HomeInfo();
		locHomeInfo.setHOME_DATE(endTimeStr);
		locHomeInfo.setHOME_SHOW_TYPE(2);
		locHomeInfo.setHOME_SHOW_VALUE(locationStr);
		locHomeInfo.setHOME_SHOW_NAME(result.getAddress());
		DBUtil.insertHomeInfo(RouteLiveAct.this, locHomeInfo);
	}

	/**
	 * 需要控制释放wakeLock锁到地方 必要的时候可以使用wakeLock锁, 保证cpu在进入暂停状态的时候在使用
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			// A dim screen lock, tagged with the class name, keeps the screen on while the trip
			// screen is resumed.
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK,
					this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * 重置动画、、展开布局动画相关函数
	 */
	private void resetTransition() {
		// Hiding or showing children of the second row then runs the animators set up below.
		mTransitioner = new LayoutTransition();
		secondRowLayout.setLayoutTransition(mTransitioner);
	}

	private void initAnim() {
		// A 30 ms stagger is set for the change transitions, before setupCustomAnimations reads
		// the current per-type durations.
		mTransitioner.setStagger(LayoutTransition.CHANGE_APPEARING, 30);
		mTransitioner.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 30);
		setupCustomAnimations();
		mTransitioner.setDuration(2000);
	}

	private void setupCustomAnimations() {
		// Changing while Adding
		PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 1);
		PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 1);
		PropertyValuesHolder pvhRight = PropertyValuesHolder
				.ofInt("right", 0, 1);
		PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0,
				1);
		// While siblings move, the moving view shrinks to zero scale and grows back.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX",
				1f, 0f, 1f);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY",
				1f, 0f, 1f);
		final ObjectAnimator changeIn = ObjectAnimator.ofPropertyValuesHolder(
				this, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhScaleX, pvhScaleY)
				.setDuration(
						mTransitioner
								.getDuration(LayoutTransition.CHANGE_APPEARING));
		mTransitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, changeIn);
		changeIn.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				// Restores full scale at the end, so a cut-short animation does not leave a child
				// shrunk.
				View view = (View) ((ObjectAnimator) anim).getTarget();
				view.setScaleX(1f);
				view.setScaleY(1f);
			}
		});

		// Changing while Removing
		Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
		// The 0.9999 keyframe reaches 360 degrees and the last keyframe returns to 0, giving one
		// full spin that ends at rest.
		Keyframe kf1 = Keyframe.ofFloat(0.9999f, 360f);
		Keyframe kf2 = Keyframe.ofFloat(1f, 0f);
		PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(
				"rotation", kf0, kf1, kf2);
		final ObjectAnimator changeOut = ObjectAnimator
				.ofPropertyValuesHolder(this, pvhLeft, pvhTop, pvhRight,
						pvhBottom, pvhRotation)
				.setDuration(
						mTransitioner
								.getDuration(LayoutTransition.CHANGE_DISAPPEARING));
		mTransitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,
				changeOut);
		changeOut.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				View view = (View) ((ObjectAnimator) anim).getTarget();
				view.setRotation(0f);
			}
		});

		// Adding
		ObjectAnimator animIn = ObjectAnimator
				.ofFloat(null, "rotationY", 90f, 0f)
				.setDuration(
						mTransitioner.getDuration(LayoutTransition.APPEARING));
		mTransitioner.setAnimator(LayoutTransition.APPEARING, animIn);
		animIn.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				// cleanup
				View view = (View) ((ObjectAnimator) anim).getTarget();
				// Resets rotation so the child is flat even if the animation is interrupted.
				view.setRotationY(0f);
			}
		});

		// Removing
		ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "rotationX", 0f,
				90f).setDuration(
				mTransitioner.getDuration(LayoutTransition.DISAPPEARING));
		mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		animOut.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				View view = (View) ((ObjectAnimator) anim).getTarget();
				// Resets rotation so a child shown again is not left edge-on.
				view.setRotationX(0f);
			}
		});
	}

	/**
	 * 控制箭头动画相关
	 */
	private void initArrowAnimation() {
		// Each rotation turns 180 degrees about the arrow's centre over 250 ms at constant speed,
		// and fillAfter holds the final angle until the opposite animation runs.
		animation = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250L);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250L);
		reverseAnimation.setFillAfter(true);

	}

	public static Intent createIntent() {
		// Uses the application's current activity as the context, so it can be called without a
		// caller context.
		Intent it = new Intent(App.getCurrentActivity(),
				RouteLiveAct.class);
		return it;
	}
}
