/*
 * Builds the home screen: a weather banner, the car's average fuel, a connect button, and a paged
 * timeline of home entries read from the local database. Subscribed routes that are due are listed
 * ahead of those entries, and each one gets a live traffic lookup. Each resume or unhide resets
 * the paging state and loads page one; each pull at the bottom of the scroll view loads another
 * page and redraws the whole list. Weather and the car's data are loaded over the network and
 * cached in shared preferences. The application posts location results through the handler.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppFragment;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.object.HomeInfo;
import com.belrolin.carcorelite.object.MyCarTravel;
import com.belrolin.carcorelite.object.SubscribeInfo;
import com.belrolin.carcorelite.object.WeatherInfo;
import com.belrolin.carcorelite.ui.aboutjourney.FindCarAct;
import com.belrolin.carcorelite.ui.aboutmine.SelectCarBrandAct;
import com.belrolin.carcorelite.ui.elm327.BluetoothService;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFm extends AppFragment implements OnRefreshListener<ScrollView>, OnClickListener {
	
	/**
	 * Number of database entries taken per page; a page shorter than this marks the end of the
	 * data.
	 */
	private static final int pageSize = 8;

	public PullToRefreshScrollView mPullRefreshScrollView;
	private LinearLayout homeLayout;
	private View emptyView;

	private ImageView ivWeather;
	private TextView tvWeather;
	private Activity mActvity;
	private View lyGo;
	private CarFileInfo carFileInfo;
	private TextView mShowLinkStatusTv;
	private Button btnFirstTimeConnect;
	private final int WEATHER_INFO_WAHT = 30;

	/**
	 * Every home entry read from the database by initDateAndView; getPageList slices pages out of
	 * it.
	 */
	private ArrayList<HomeInfo> AllList;
	/**
	 * Rows shown so far: due subscriptions first, then each loaded page appended in order.
	 */
	ArrayList<HomeInfo> mList;
	/**
	 * Content views of subscription rows, in display order, so parseTravelInfo can find a row by
	 * its traffic index.
	 */
	ArrayList<TextView> tvSubscribeList;
	/**
	 * One-based page to load next; getPageList uses it to compute the slice start.
	 */
	private int curPage = 1;
	/**
	 * False once a short page has been loaded, so later pulls only end the refresh animation.
	 */
	private boolean continueQuery = true;
	LocationClient mLocClient;
	private CarCoreApplication app;
	private TextView mTotalAvgFuelTv;
	private View mIvTurn;
	private SharedPreferences shareCarInfo;
	

	/**
	 * Receives messages that the application posts once this handler is registered in
	 * InitLocation. Message 0 stores the location as "latitude,longitude" in preferences. Message
	 * 1 treats its object as a place name and requests weather for it.
	 */
	Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BDLocation location = (BDLocation) msg.obj;
				String locationStr = location.getLatitude() + "," + location.getLongitude();
				SharedPreUtil.saveCommonInfo(mActvity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.LOCATION_LAG_KEY, locationStr);
				break;
			case 1:
				System.out.println("------------------- homefm GPS_ADDRESS=" + msg.obj.toString());
				getWeather(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// InitLocation and the preference reads below need the activity, so it is stored before
		// anything else runs.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fm_home, null);
		mActvity = getActivity();
		shareCarInfo = mActvity.getSharedPreferences(Const.SHARE_CAR_INFO, Context.MODE_PRIVATE);
		InitLocation();
		initView(view);
		// Must run after initView, because it writes into the weather views that initView looks
		// up.
		setWeatherLocalInfo();
		getMyCarTravel();
		// Weather is fetched for the application's current city if one is known, otherwise for the
		// city saved in preferences. If neither exists, the request waits for a handler message 1.
		if (!StringTools.isEmpty(CarCoreApplication.cityName))
			getWeather(CarCoreApplication.cityName);
		else{
			String cityName = (String) SharedPreUtil.getCommonInfo(mActvity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.CITY_NAME, "");
			if(!StringTools.isEmpty(cityName))
				getWeather(cityName);
		}
		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Resets paging and rereads the database before onRefresh, so the list is always rebuilt
		// from page one.
		initDateAndView();
		checkCarFile();
		onRefresh(mPullRefreshScrollView);
		MobclickAgent.onPageStart("MainScreen");

	}



	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Same reload as onResume, without the car file check, each time the fragment becomes
			// visible again.
			initDateAndView();
			onRefresh(mPullRefreshScrollView);
		}
	}

	/**
	 * Uses the car info JSON saved in preferences to set the static engine displacement in
	 * OBDATService. The first numeric piece of the displacement string is parsed as a double. If
	 * parsing fails, the error is printed and the previous value stays. With no stored
	 * displacement, the car file is requested from the server instead.
	 */
	private void checkCarFile() {
		carFileInfo = JsonParser.deserializeByJson(shareCarInfo.getString("car_info",""), CarFileInfo.class);
		if (carFileInfo != null && carFileInfo.getDisplacement() != null && carFileInfo.getDisplacement().trim().length() > 0) {
			try {
				String displaceValue = StringTools.getNumericSplitArray(carFileInfo.getDisplacement())[0];
				double displacement = Double.valueOf(displaceValue);
				OBDATService.Enginedisplacement = displacement;// 设置displacement
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			getCarInfo();
		}
	}

	private void getMyCarTravel() {
		// On a response code of "0", average fuel and total mileage are cached and the fuel text
		// is updated. Errors are ignored, so the text keeps the cached value that initView set.
		NetworkRequest.getMyCarTravel(getUser().getCarId(), 1, 2, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				MyCarTravel mMyCartravel = gson.fromJson(response, MyCarTravel.class);
				if (mMyCartravel.getRespCode().equals("0")) {
					SharedPreUtil.saveSharedPreObj(mActvity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TOTAL_AVG_FUEL, mMyCartravel.getAverageFuel());
					SharedPreUtil.saveSharedPreObj(mActvity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TOTAL_MILEAGE, mMyCartravel.getTotalMileage());
					mTotalAvgFuelTv.setText(mMyCartravel.getAverageFuel());
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void getCarInfo() {
		NetworkRequest.getCarFileInfo(getUser().getCarId(), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The raw response is saved first, so the next checkCarFile call can read the
				// displacement from preferences. This callback only fills carFileInfo and does not
				// set the displacement itself.
				saveCarInfo(response);
				Gson gson = new Gson();
				carFileInfo = gson.fromJson(response, CarFileInfo.class);

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

	}

	public void saveCarInfo(String carInfo) {

		// Overwrites the single "car_info" key with commit, which writes synchronously.
		SharedPreferences.Editor editor = shareCarInfo.edit();
		editor.putString("car_info", carInfo);
		editor.commit();

	}

	/**
	 * 检测GPS是否打开
	 * 
	 * @param context
	 * @return true 打开 false 关闭
	 */
	public boolean isGpsEnabled(Context context) {

		// Returns true when the location manager reports at least one enabled provider of any
		// kind. Null or an empty list gives false.
		LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		List<String> accessibleProviders = locationManager.getProviders(true);
		return accessibleProviders != null && accessibleProviders.size() > 0;
	}

	private void setWeatherLocalInfo() {
		// Shows the last cached weather right away; nothing changes if no weather has been saved
		// yet.
		WeatherInfo w = (WeatherInfo) SharedPreUtil.getObjBySharedPre(mActvity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.SHARED_WHETHER_KEY);
		if (w != null) {
			tvWeather.setText(w.getSuggest());
			ImageUtil.getImage(w.getPicture(), ivWeather, R.drawable.ic_launcher);
		}

	}

	/**
	 * Resets all paging state and clears the layout before a reload. Without this, mList would
	 * keep rows from the previous load and pages would start from the old position.
	 */
	private void initDateAndView() {
		curPage = 1;
		mList = new ArrayList<HomeInfo>();
		homeLayout.removeAllViews();
		tvSubscribeList = new ArrayList<TextView>();
		continueQuery = true;
		AllList = DBUtil.queryAllHomeInfo(mActvity);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each pull from the bottom loads the next page while more data may exist; otherwise it
		// only stops the refresh indicator.
		if (continueQuery)
			loadPageData();
		else
			mPullRefreshScrollView.onRefreshComplete();
	}

	private void loadPageData() {

		// Due subscriptions are added only with the first page, so they always lead the list and
		// appear only once.
		if (curPage == 1) {
			addSubscribeData();
		}

		ArrayList<HomeInfo> tmpList = getPageList();
		mList.addAll(tmpList);

		if (mList == null || mList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			homeLayout.setVisibility(View.GONE);
		} else {

			// Paging continues only after a full page. With 16 entries, page two returns 8, so
			// page three is tried and returns nothing; continueQuery then turns false while the
			// existing rows stay shown.
			if (tmpList.size() == pageSize) {
				curPage++;
				continueQuery = true;
			} else {
				continueQuery = false;
			}

			// The whole accumulated list is redrawn on every page, not just the new rows.
			addHomeLayout(mList);
			emptyView.setVisibility(View.GONE);
			homeLayout.setVisibility(View.VISIBLE);
		}

		mPullRefreshScrollView.onRefreshComplete();
	}

	/**
	 * Copies the slice for curPage, clamped to the list size. For example, with 11 entries and
	 * curPage 2: start 8, end 16, clamped to 11, so entries 8 to 10 are returned (3 items). A
	 * start beyond the end returns an empty list.
	 */
	private ArrayList<HomeInfo> getPageList() {
		ArrayList<HomeInfo> tmpList = new ArrayList<HomeInfo>();

		int currentNum = ((curPage - 1) * pageSize);
		int allNum = AllList.size();
		int endNum = currentNum + pageSize;

		System.out.println(" allNum=" + allNum + " currentNum=" + currentNum + " endNum=" + endNum);

		endNum = (endNum > allNum) ? allNum : endNum;

		for (int i = currentNum; i < endNum; i++) {
			tmpList.add(AllList.get(i));
		}

		return tmpList;
	}

	/**
	 * Turns each subscription whose notify time has come into a type 4 row. The start address goes
	 * in the name and the end address in the value.
	 */
	private void addSubscribeData() {

		// 获取所有订阅数据
		ArrayList<SubscribeInfo> subList = DBUtil.queryAllSubscribeInfo(mActvity);
		for (int i = 0; i < subList.size(); i++) {
			SubscribeInfo subscribeInfo = subList.get(i);
			LOG.d("HomeFm " + subscribeInfo.toString() + " isNofityTime=" + DateUtil.isNotifyTime(mActvity, DateUtil.INTERVAL_TIME, subscribeInfo));
			if (DateUtil.isNotifyTime(mActvity, DateUtil.INTERVAL_TIME, subscribeInfo)) {
				HomeInfo hInfo = new HomeInfo();
				hInfo.setHOME_DATE(subscribeInfo.getTime());
				hInfo.setHOME_SHOW_TYPE(4);
				hInfo.setHOME_SHOW_NAME(subscribeInfo.getStartAddr());
				hInfo.setHOME_SHOW_VALUE(subscribeInfo.getEndAddr());
				mList.add(hInfo);
			}
		}

	}

	/**
	 * Registers the handler with the application so location results arrive in mHander. It then
	 * configures the shared location client with GPS on and a scan span of 0, and starts it.
	 */
	private void InitLocation() {
		app = (CarCoreApplication) mActvity.getApplication();
		app.postHander(mHander);
		mLocClient = app.mLocClient;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(0);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

	}


	/**
	 * 获取天气信息
	 */
	private void getWeather(String cityName) {

		// The saved weather object is read by setWeatherLocalInfo on the next start. The location
		// client is stopped on both success and error, so it ends after the first weather attempt.
		NetworkRequest.getWeather(cityName, new Listener<String>() {
			@Override
			public void onResponse(String result) {
				WeatherInfo info = JsonParser.deserializeByJson(result, WeatherInfo.class);
				SharedPreUtil.saveSharedPreObj(mActvity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.SHARED_WHETHER_KEY, info);
				tvWeather.setText(info.getSuggest());
				ImageUtil.getImage(info.getPicture(), ivWeather, R.drawable.ic_launcher);
				mLocClient.stop();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError err) {
				LOG.e("weather Error" + err.toString());
				mLocClient.stop();
			}
		});

	}

	private void initView(ViewGroup container) {

		mPullRefreshScrollView = (PullToRefreshScrollView) container.findViewById(R.id.base_scrollview);
		// Pull only from the end: reaching the bottom of the scroll view triggers onRefresh, which
		// loads the next page.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_END);
		mPullRefreshScrollView.setOnRefreshListener(this);
		homeLayout = (LinearLayout) container.findViewById(R.id.home_layout);
		emptyView = container.findViewById(R.id.empty_view);
		ivWeather = (ImageView) container.findViewById(R.id.iv_Weather);
		tvWeather = (TextView) container.findViewById(R.id.tv_Weather);
		lyGo = container.findViewById(R.id.home_ly_go);
		mTotalAvgFuelTv = (TextView) container.findViewById(R.id.home_tv_value_average_fuel);
		mShowLinkStatusTv = (TextView) container.findViewById(R.id.textView4);
		lyGo.setOnClickListener(this);
		mShowLinkStatusTv.setOnClickListener(this);
		mIvTurn = container.findViewById(R.id.home_iv_turn);
		Animation animation = AnimationUtils.loadAnimation(mActvity, R.anim.turn_animation);
		mIvTurn.startAnimation(animation);
		mIvTurn.setOnClickListener(this);
		btnFirstTimeConnect = (Button) container.findViewById(R.id.btn_first_time_connect);
		btnFirstTimeConnect.setOnClickListener(this);
		// Shows the cached average fuel until getMyCarTravel returns a fresh value.
		String totalAvgFuel = (String) SharedPreUtil.getObjBySharedPre(getActivity(), SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TOTAL_AVG_FUEL);
		mTotalAvgFuelTv.setText(totalAvgFuel);

	}

	public TextView getShowLinkStatusTv() {
		return mShowLinkStatusTv;
	}

	public View getGoView() {
		return lyGo;
	}

	public HomeFm() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All four views share one connect action. When connected, demo users get a notice and
		// others open the live data screen. When not connected: if Bluetooth is off, the activity
		// is asked to enable it; if a connection is in progress, the user is told to wait;
		// otherwise the device list opens.
		case R.id.textView3:
		case R.id.textView4:
		case R.id.home_ly_go:
		case R.id.home_iv_turn:
			//连接方式为实时数据时，直接跳到实时数据页
			if (OBDATService.isLinkObdMode == BluetoothService.STATE_CONNECTED) {
				if (getUser().isDemo()) {
					toast("亲，游客不能记录行程，请注册账号");
				} else {
					Navigator.goToLiveActivity();
				}

			} else {
                //连接设备方式为蓝牙，判断蓝牙是否打开
                if (!MainFragmentAct.mBluToothManager.isBlueToothOn()) {
                    ((MainFragmentAct) (mActvity)).checkBlueToothEnable();
                    //如果蓝牙已打开，判断设备是否正在连接
                } else if (OBDATService.isLinkObdMode == BluetoothService.STATE_CONNECTING) {
                    toast("连接设备中，请稍等");
                    //蓝牙已打开，设备不为正在连接，跳到设备列表页面
                } else {
                    MainFragmentAct.mBluToothManager.JumpToDeviceListActivity();
                }
            }
			break;
		case R.id.btn_first_time_connect:
			// Without a known displacement, the car brand selection opens with the current car
			// info, which may be null, and a flag marking the home screen as the caller. Otherwise
			// the OBD position hint screen opens.
			if(carFileInfo==null||carFileInfo.getDisplacement()==null||carFileInfo.getDisplacement().trim().length()<=0){
				Intent intent = new Intent(mActvity,SelectCarBrandAct.class);
				intent.putExtra("filesInfo", carFileInfo);
				intent.putExtra(Const.COME_FROM_HOME, true);
				startActivity(intent);
			}else{
				startActivity(new Intent(mActvity,FindObdPositionHint.class));
			}
			break;
		}

	}

	/**
	 * 获取行程信息
	 */
	public void getTravelInfo(final int index, String origin, String destination, String originRegion, String destinationRegion) {
		System.out.println(" ===========  getTravelInfo start ============= ");
		// The index is passed through to parseTravelInfo so the reply updates the matching
		// subscription row.
		NetworkRequest.getTravelInfo(origin, destination, originRegion, destinationRegion, new Listener<String>() {

			@Override
			public void onResponse(String response) {

				parseTravelInfo(response, index);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("getTravelInfo error == " + error);
			}
		});

	}

	/**
	 * 解析行程信息
	 */
	public void parseTravelInfo(String jsonInfo, int index) {
		// Finds the key by plain text search and reads the single character 20 positions after its
		// start. For text shaped like "traffic_condition":"2", the key's 17 characters plus a
		// quote, colon and quote end just before that digit. Values 1, 2 and 3 append a colored
		// status label after the row's current text. Any other value leaves the text as it was,
		// apart from the HTML re-parse.
		if (jsonInfo.contains("traffic_condition")) {
			int pos = jsonInfo.indexOf("traffic_condition");
			String trafficCondition = jsonInfo.substring(pos + 20, pos + 21);
			TextView subTv = tvSubscribeList.get(index);
			String conditionDesc = subTv.getText().toString();
			if ("1".equals(trafficCondition)) {
				conditionDesc += "&nbsp&nbsp&nbsp<font color=\"#33dc83\"><big>畅通</font></big>";
			} else if ("2".equals(trafficCondition)) {
				conditionDesc += "&nbsp&nbsp&nbsp<font color=\"#0087de\">缓行</font>";
			} else if ("3".equals(trafficCondition)) {
				conditionDesc += "&nbsp&nbsp&nbsp<font color=\"#ff0000\">拥堵</font>";
			}

			subTv.setText(Html.fromHtml(conditionDesc));
		}
	}

	private void addHomeLayout(ArrayList<HomeInfo> infoList) {
		// Clearing tvSubscribeList together with the views keeps the traffic indexes, which
		// restart at 0 below, aligned with the list.
		homeLayout.removeAllViews();
		tvSubscribeList.clear();
		int index=0;
		
		// Counts only type 4 rows and is advanced together with tvSubscribeList, so each traffic
		// request's index matches its row's position in that list.
		int  indexTraffic = 0;
		for (final HomeInfo homeInfo : infoList) {
			// Incremented before use, so the first row (1) is gray and the second (2) is white,
			// alternating from there.
			index++;
			View convertView = LayoutInflater.from(mActvity).inflate(R.layout.lv_home_timeline_item, null);
			TextView tvTime = (TextView) convertView.findViewById(R.id.home_tv_time);
			TextView tvContent = (TextView) convertView.findViewById(R.id.home_tv_content);
			ImageView ivImg = (ImageView) convertView.findViewById(R.id.home_iv_mark);
			TextView tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			LinearLayout  lvScore = (LinearLayout) convertView.findViewById(R.id.score_layout);
			ImageView  hintImg = (ImageView) convertView.findViewById(R.id.icon_add);
			int colorGray = mActvity.getResources().getColor(R.color.gray_white);
			int colorWhite = mActvity.getResources().getColor(R.color.white);

			int[] images = new int[] {R.drawable.icon_checkup,R.drawable.icon_park,
					R.drawable.icon_record, R.drawable.icon_voice_green};

			switch (homeInfo.getHOME_SHOW_TYPE()) {
			// Type 1 shows a name and a score. A click switches the main activity to fragment 2.
			case 1:
				ivImg.setImageResource(images[0]);
				tvContent.setText(homeInfo.getHOME_SHOW_NAME()); //检测结果
				tvScore.setText(homeInfo.getHOME_SHOW_VALUE()); //车辆状况评分
				lvScore.setVisibility(View.VISIBLE);
				hintImg.setVisibility(View.GONE);
				break;
			// Type 2 shows a name and a location hint icon. A click opens the car finder with the
			// stored value.
			case 2:
				ivImg.setImageResource(images[1]);
				tvContent.setText(homeInfo.getHOME_SHOW_NAME());
				hintImg.setImageResource(R.drawable.icon_location);
				lvScore.setVisibility(View.GONE);
				hintImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				ivImg.setImageResource(images[2]);

				// The value must hold at least three comma-separated parts: the first two fill the
				// route string resource and the third becomes the score.
				String routeInfo = homeInfo.getHOME_SHOW_VALUE();
				String[] routeInfoSplit = routeInfo.split(",");
				String content = mActvity.getString(R.string.home_info_route, routeInfoSplit[0], routeInfoSplit[1]);
				tvContent.setText(Html.fromHtml(content));
				tvScore.setText(routeInfoSplit[2]);
				lvScore.setVisibility(View.VISIBLE);
				hintImg.setVisibility(View.GONE);
				break;
			// Subscription rows show "start 到 end" and request live traffic, which parseTravelInfo
			// appends to this text later.
			case 4:
				ivImg.setImageResource(images[3]);
				tvContent.setText(homeInfo.getHOME_SHOW_NAME() + " 到 " + homeInfo.getHOME_SHOW_VALUE());
				hintImg.setImageResource(R.drawable.icon_add);
				lvScore.setVisibility(View.GONE);
				hintImg.setVisibility(View.GONE);
				// 获取行程路况信息
				getTravelInfo(indexTraffic, homeInfo.getHOME_SHOW_NAME(), homeInfo.getHOME_SHOW_VALUE(), CarCoreApplication.cityName, CarCoreApplication.cityName);
				indexTraffic++;
				tvSubscribeList.add(tvContent);

				break;
			}
			
			if(index%2==0)
				convertView.setBackgroundColor(colorWhite);
			else
				convertView.setBackgroundColor(colorGray);

			String date = homeInfo.getHOME_DATE();
			if (date != null) {
				// A date of at least 12 characters is read as year (0-3), month (4-5), day (6-7),
				// hour (8-9) and minute (10-11). Today's entries show only hour:minute, others
				// show month-day and then the time on a second line. The month is reduced by one
				// because Calendar months start at 0. Shorter dates are shown as they are.
				if (date.length() >= 12) {
					Calendar cal = Calendar.getInstance();
					int year = Integer.parseInt(date.substring(0, 4));
					int month = Integer.parseInt(date.substring(4, 6));
					int day = Integer.parseInt(date.substring(6, 8));
					cal.set(year, month - 1, day);
					if (DateUtil.isToday(cal)) {
						tvTime.setText(date.subSequence(8, 10) + ":" + date.substring(10, 12));
					} else {
						tvTime.setText(date.substring(4, 6) + "-" + date.substring(6, 8) + "\n" + date.subSequence(8, 10) + ":" + date.substring(10, 12));
					}
				} else {
					tvTime.setText(date);
				}
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's stored type picks the target, and the stored name or value is
					// passed on as the extras.
					switch (homeInfo.getHOME_SHOW_TYPE()) {
					case 1:
						((MainFragmentAct)mActvity).switchCheckedFragment(2);
						break;
					case 2:
						Intent intent = new Intent();
						intent.setClass(mActvity, FindCarAct.class);
						intent.putExtra("catLocation", homeInfo.getHOME_SHOW_VALUE());
						startActivity(intent);
						break;
					case 3:
						intent = new Intent();
						intent.setClass(mActvity, OneTravelDetailActivity.class);
						intent.putExtra("travel_id", homeInfo.getHOME_SHOW_NAME());
						startActivity(intent);
						break;

					case 4:
						intent = new Intent();
						intent.setClass(mActvity, SubscribeDetailActivity.class);
						intent.putExtra("start_location", homeInfo.getHOME_SHOW_NAME());
						intent.putExtra("end_location", homeInfo.getHOME_SHOW_VALUE());
						startActivity(intent);
						break;
					}
				}
			});

			homeLayout.addView(convertView);
		}
	}

}
