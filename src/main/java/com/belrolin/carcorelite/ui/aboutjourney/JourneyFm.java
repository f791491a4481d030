/*
 * Shows one day's car trips at a time. It requests the trips for the date in curDayCal, adds one
 * row per trip to a linear layout, and fills a header with that day's mileage, trip count, average
 * fuel figure and summed cost. The previous and next arrows move curDayCal by one day and request
 * again; the next arrow is hidden once the shown day reaches today. A separate request loads
 * reference fuel prices, marks the chosen fuel type (the one in shared preferences, else the first
 * in the list) and stores it. The price screen's result then updates the marks and the shown
 * price.
 */
package com.belrolin.carcorelite.ui.aboutjourney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppFragment;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.FuelTypePrice;
import com.belrolin.carcorelite.object.MyCarTravel;
import com.belrolin.carcorelite.object.MyCarTravel.Travel;
import com.belrolin.carcorelite.object.OneDayTravel;
import com.belrolin.carcorelite.object.TravelDetailInfo;
import com.belrolin.carcorelite.ui.abouthome.OneTravelDetailActivity;
import com.belrolin.carcorelite.ui.abouthome.ReferenceFuelPriceActivity;
import com.belrolin.carcorelite.ui.abouthome.TravelDetailActivity;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.StringTools;
import com.belrolin.carcorelite.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 行程界面
 */
public class JourneyFm extends AppFragment implements OnRefreshListener2<ScrollView>, OnClickListener, OnItemClickListener {

	
	/** 历史行程每页条目数 */
	public static final int TRAVEL_PAGE_ITEM = 10;
	
	/**
	 * Shown instead of journeyLayout when the requested day has no trips.
	 */
	private View emptyView;
	
	private RelativeLayout topLayout;
	private TextView fuelPriceText;	// 参考油价
	private LinearLayout journeyLayout; // 行程列表
	
	private TextView mOneDayMileage;	// 某天的总距离
	private TextView mOneDayTripCount;  // 某天的总行程
	private TextView mOneDayAvgFuel;	// 某天的总平均油耗 
	private TextView mOneDayFuelPrice; // 某天的总花费
	
	private TextView mTravelDay;		// 行程查询的日期
	private TextView mTravelWeekDay;	// 行程查询日期的星期数

	/**
	 * Set once when the view is created and never moved; it is the upper bound that hides the
	 * next-day arrow.
	 */
	private Calendar todayCal;

	/**
	 * Day currently shown. The arrows shift it by whole days, and it is formatted as yyyy-MM-dd
	 * for each request.
	 */
	private Calendar curDayCal;
	
	private Activity mActivity;

	private ArrayList<MyCarTravel.Travel> mTravelList; // 单日行程信息列表
	
	private ImageView preDayImage; // 上一天图标

	private ImageView nextDayImage; // 下一天图标

	/**
	 * Numeric form of the selected fuel type's price string, or 0.0 when no type is selected.
	 */
	private double fuelPrice;

	/**
	 * Running cost total for the shown day. It is reset before each day request and grows as
	 * addJournyeLayout adds each row, so the header must be filled after the rows are added.
	 */
	private double curDay_sum_fuelPrice = 0.0d;
	
	private Animation aniInRightLeft;
	
	private Animation aniInLeftRight;
	
	
	
	/**
	 * Date last sent to the server, in yyyy-MM-dd form.
	 */
	private String curDayString;
	
	public  PullToRefreshScrollView mPullRefreshScrollView; // 下拉刷新ScrollView
	
	public  FuelTypePrice mFuelTypePrice; // 参考油价实体对象
	public   FuelTypePrice.FuelTypeResult.FuelType  mFuelType;// 参考油价类型实体对象
	public ArrayList<OneDayTravel> oneDayList;
	private MyCarTravel mMyCartravel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached before initView, which needs it to load animations and read shared preferences.
		mActivity=getActivity();
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fm_journey, null);
		
		// Both calendars start at the current time, so the first day shown is today.
		todayCal = Calendar.getInstance();
		curDayCal = Calendar.getInstance();
		
		initView(rootView);
		// The fuel-price request and the day request run independently, so their callbacks may
		// arrive in either order.
		getFuelPrice(getUser().getUserId());
		// 获取当天的行程 
		getCarTravelByDay();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		 // Paired with onPageEnd in onPause under the same page name.
		 MobclickAgent.onPageStart ("MainScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * 创建view
	 */
	private void initView(ViewGroup container) {
		mPullRefreshScrollView=(PullToRefreshScrollView)container.findViewById(R.id.base_scrollview);
		// Only the pull-down gesture is enabled; it reaches onPullDownToRefresh, which reloads the
		// shown day.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(this);
		
		topLayout = (RelativeLayout)container.findViewById(R.id.journey_top_layout);
		emptyView = container.findViewById(R.id.empty_view);
		journeyLayout = (LinearLayout)container.findViewById(R.id.journey_layout);
		fuelPriceText = (TextView)container.findViewById(R.id.fuel_price);
		
		mOneDayMileage = (TextView) container.findViewById(R.id.oneday_mileage);
		mOneDayTripCount = (TextView) container.findViewById(R.id.oneday_count);
		mOneDayAvgFuel = (TextView) container.findViewById(R.id.oneday_avg_fuel);
		mOneDayFuelPrice = (TextView) container.findViewById(R.id.oneday_price);
		
		mTravelDay = (TextView) container.findViewById(R.id.travel_day);	// 行程查询的日期
		mTravelWeekDay = (TextView) container.findViewById(R.id.travel_weekday);
		preDayImage = (ImageView) container.findViewById(R.id.pre_day_image);	// 上一天
		nextDayImage = (ImageView) container.findViewById(R.id.next_day_image);	// 下一天
		nextDayImage.setOnClickListener(this);
		preDayImage.setOnClickListener(this);
		// Hidden at start because the first day shown is today, and no later day is offered.
		nextDayImage.setVisibility(View.INVISIBLE);
		
		// Calendar.MONTH is zero-based, so +1 is added; a MONTH value of 2 shows as 3月.
		mTravelDay.setText(String.valueOf(todayCal.get(Calendar.YEAR)) + "年" + (todayCal.get(Calendar.MONTH) + 1) + "月" + todayCal.get(Calendar.DATE) + "日");
		mTravelWeekDay.setText(DateUtil.getWeekDay(todayCal));
		
		// 获取参考油价
		getFeulPrice(false);
		
		container.findViewById(R.id.lie_fuel_price).setOnClickListener(this);// 参考油价
		ImageView topbarRight = (ImageView)container.findViewById(R.id.img_history_km);	// 查看历史里程按钮
		topbarRight.setOnClickListener(this);
		
		aniInRightLeft = AnimationUtils.loadAnimation(mActivity, R.anim.in_right_left);
		aniInLeftRight = AnimationUtils.loadAnimation(mActivity, R.anim.in_left_right);
	}

	/**
	 * 刷新数据－－天内总距离、某天的总行程、某天的总平均油耗、总花费、日期、星期
	 */
	private void setOneDayView(MyCarTravel mCarTravel) {
		
		mOneDayMileage.setText(mCarTravel.getTotalMileage());
		// The trip count is the size of the results list, or 0 when the list is null.
		mOneDayTripCount.setText((mCarTravel.getResults() == null ? 0 : mCarTravel.getResults().size()) + "");
		mOneDayAvgFuel.setText(mCarTravel.getAverageFuel());
		// Two decimals; trip costs of 12.5 and 3.456 sum to 15.956, which shows as "15.96".
		mOneDayFuelPrice.setText(String.format("%.2f",curDay_sum_fuelPrice));
		
		// 查询的日期
		mTravelDay.setText(mCarTravel.getDisplayDate());
	
		// 查询日期对应的星期数
		try{
			String travelDate = mCarTravel.getDate();
			Calendar calendarDate =Calendar.getInstance();
			// Expects a yyyy-MM-dd layout: characters 0–3 are the year, 5–6 the month and 8–9 the
			// day.
			int year = Integer.parseInt(travelDate.substring(0, 4));
			int month = Integer.parseInt(travelDate.substring(5, 7));
			int day = Integer.parseInt(travelDate.substring(8, 10));
			// The month is reduced by 1 because Calendar months are zero-based.
			calendarDate.set(year, month - 1, day);
			
			// 设置星期数
			mTravelWeekDay.setText(DateUtil.getWeekDay(calendarDate));
		}catch(Exception e){
			// A short or non-numeric date leaves the weekday text as it was.
			e.printStackTrace();
		}
	}
	
	/** 布局item */
	private void addJournyeLayout(ArrayList<MyCarTravel.Travel> mTravelList){
		for(final MyCarTravel.Travel travel:mTravelList){
			// 行程列表
			View convertView = LayoutInflater.from(mActivity).inflate(R.layout.lv_journey_route_item, null);
			TextView startTimeText=(TextView)convertView.findViewById(R.id.start_time);;//开始时间
			TextView startAddrText = (TextView)convertView.findViewById(R.id.start_addr);//起点位置
			TextView aveFuelText= (TextView)convertView.findViewById(R.id.avg_fuel);;//百公里耗油
			TextView sumFuelPriceText = (TextView)convertView.findViewById(R.id.fuel_price);//费用
			TextView totalTralvelText= (TextView)convertView.findViewById(R.id.travel);;// 行程
			TextView timeLong = (TextView)convertView.findViewById(R.id.time_long);//旅行时长
			ImageView mMapView = (ImageView)convertView.findViewById(R.id.map_img);// 地图
			TextView stopAddrText= (TextView)convertView.findViewById(R.id.stop_addr);// 终点位置
			TextView tvDriverScore=(TextView)convertView.findViewById(R.id.tv_driver_score);
			
			String imgUrl = travel.getMapUrl();
			ImageUtil.getImage(imgUrl, mMapView, R.drawable.journey_default_image);
			
			startTimeText.setText(travel.getStartTime());
			tvDriverScore.setText(travel.getDriveScore());
			// Both addresses go through getSubString with a limit of 6.
			startAddrText.setText(StringUtil.getSubString(travel.getStartAddress(), 6));
			aveFuelText.setText(travel.getAvgFuel());
			totalTralvelText.setText(travel.getMileage());
			// 累计当天花费
			Double sum = Double.parseDouble(StringTools.getNumericSplitArray(travel.getCost())[0]);
			curDay_sum_fuelPrice += sum;
			sumFuelPriceText.setText(StringTools.getNumericSplitArray(travel.getCost())[0]);
			timeLong.setText(StringTools.getNumericSplitArray(travel.getDuration())[0]);
			stopAddrText.setText(StringUtil.getSubString(travel.getStopAddress(), 6));

			// Each listener captures its own final travel, so a tap opens the detail screen for
			// that row's track id.
			convertView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mActivity,OneTravelDetailActivity.class);
					intent.putExtra("travel_id", travel.getTrackId());
					startActivity(intent);
				}});
			journeyLayout.addView(convertView);
		}
	}
	/**
	 * 根据 carID和日期 查询单天的行程
	 */
	private void  getCarTravelByDay(){
		// Reset before the request so the total counts only the rows of this day.
		curDay_sum_fuelPrice = 0.0d;
		// This format matches the character positions parsed in setOneDayView.
		curDayString = new SimpleDateFormat("yyyy-MM-dd").format(curDayCal.getTime());
		NetworkRequest.getCarTravelByDay(getUser().getCarId(),curDayString,  new Listener<String>(){
			@Override
			public void onResponse(String json) {
				LOG.e( "getCarTravelByDay response == " + json);
				Gson gson = new Gson();
				mMyCartravel = gson.fromJson(json, MyCarTravel.class);
				// Only a response code of "0" updates the view; any other response leaves the
				// previous day's rows and header in place.
				if(mMyCartravel != null && "0".equals(mMyCartravel.getRespCode())){
					mTravelList = mMyCartravel == null ? new ArrayList<Travel>(): mMyCartravel.getResults();
					// 有行程
					journeyLayout.removeAllViews();
					if (mTravelList == null||mTravelList.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						journeyLayout.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						journeyLayout.setVisibility(View.VISIBLE);
						addJournyeLayout(mTravelList);
					}
					
					// mMyCartravel为当天数据
					if (mMyCartravel != null) {
						// Runs after addJournyeLayout, so curDay_sum_fuelPrice already holds this
						// day's total.
						setOneDayView(mMyCartravel);
					}
				}
				// Called on every successful response, whatever its code, so the pull indicator
				// always stops.
				mPullRefreshScrollView.onRefreshComplete();
			}
		}, new ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				LOG.e( "getCarTravelByDay error == " + error);
				toast(getString(R.string.network_error));
				mPullRefreshScrollView.onRefreshComplete();
				// The error path also closes the progress indicator, and the date label already
				// moved by the arrow stays.
				closeProgress();
			}
		});
	}

	/** 获取缓存中参考油价 */
	private FuelTypePrice.FuelTypeResult.FuelType getFeulPrice(boolean isgetdata) {
		// A choice saved in shared preferences takes priority. Only when isgetdata is true and
		// nothing is saved does the first server item become the choice.
		FuelTypePrice.FuelTypeResult.FuelType fuelType= (FuelTypePrice.FuelTypeResult.FuelType) SharedPreUtil
				.getObjBySharedPre(
				mActivity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.FUEL_PRICE_TYPE_KEY);//用户所选的油品
		
		if(null != fuelType){
			mFuelType = fuelType;
		}else if(isgetdata){
			mFuelType = mFuelTypePrice.getResult().getFuelType().get(0);
			fuelType = mFuelType;
		}
		
		// Defaults to "0.0" so parseDouble has a number when no type is chosen.
		String realPrice="0.0";
		if(mFuelType !=null ){
			realPrice=mFuelType.getPrice();
		}
		fuelPrice=Double.parseDouble(realPrice);
		fuelPriceText.setText(getString(R.string.fuel_price, realPrice));
		
		// 参考油价－选中第一个
		if(mFuelType==null && isgetdata){
			mFuelTypePrice.getResult().getFuelType().get(0).setCheck(true);
		}

		// The loop condition includes isgetdata, so with false the list is never read. Every mark
		// is cleared, then set again on each item whose type equals the chosen one.
		for(int i=0;isgetdata&&(i<mFuelTypePrice.getResult().getFuelType().size());i++){
			FuelTypePrice.FuelTypeResult.FuelType select=mFuelTypePrice.getResult().getFuelType().get(i);
			
			select.setCheck(false);
			if(mFuelType!=null && select.getType().equals(fuelType.getType())){
				select.setCheck(true);
			}
			
		}
		
		// The result is also kept in mFuelType, so the price-list click and later calls use the
		// same choice.
		return mFuelType;
	}
	
	/** 
	 * 得到参考油价列表对象 
	 * @param userId
	 */
	private void getFuelPrice(String userId){
		
	
		NetworkRequest.getFuelPrice(userId,new Listener<String>(){
			@Override
			public void onResponse(String respone) {
				 Gson gson=new Gson();
				 FuelTypePrice fuelTypePrice =gson.fromJson(respone, FuelTypePrice.class);
				 
				 // Requires a non-empty list, so the get(0) fallback in getFeulPrice always has an
				 // item.
				 if ( fuelTypePrice!=null && mActivity!=null && fuelTypePrice.getResult() != null
						 &&  fuelTypePrice.getResult().getFuelType()!=null&& fuelTypePrice.getResult().getFuelType().size()>0) {
					 
					 mFuelTypePrice = fuelTypePrice;
					 FuelTypePrice.FuelTypeResult.FuelType fuelType=getFeulPrice(true);
					 // Saving the choice lets a later getFeulPrice(false) find it in shared
					 // preferences.
					 SharedPreUtil.saveSharedPreObj(mActivity, SharedPreUtil.SHARED_PRE_KEY,
								SharedPreUtil.FUEL_PRICE_TYPE_KEY, fuelType);	// 保存选中的油品信息
				 }
			}
		},new ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看历史行程
			case R.id.img_history_km: 
				// Always asks for the first page, with TRAVEL_PAGE_ITEM (10) items.
				getTravelDetail(getUser().getCarId(),1, TRAVEL_PAGE_ITEM);
				break;
			// 向下点
			case R.id.pre_day_image:
				
				// Moving back always leaves curDayCal before today, so the check below shows the
				// next arrow.
				curDayCal.add(Calendar.DATE, -1);
				getCarTravelByDay();
				
				if (curDayCal.compareTo(todayCal) >= 0)
					nextDayImage.setVisibility(View.INVISIBLE);
				else
					nextDayImage.setVisibility(View.VISIBLE);
				
				topLayout.startAnimation(aniInLeftRight);
				break;
			// 向上点
			case R.id.next_day_image:
				
				// Moving forward may reach today again, and the check below then hides the arrow.
				curDayCal.add(Calendar.DATE, 1);
				getCarTravelByDay();
				
				if (curDayCal.compareTo(todayCal) >= 0)
					nextDayImage.setVisibility(View.INVISIBLE);
				else
					nextDayImage.setVisibility(View.VISIBLE);
				
				topLayout.startAnimation(aniInRightLeft);
				break;
			 // 参考油价列表
			case R.id.lie_fuel_price:
				
				// Does nothing until the server list has loaded. mFuelType is first set to the
				// item currently marked as checked.
				if(mFuelTypePrice!=null){
					Intent i=new Intent();
					FuelTypePrice.FuelTypeResult.FuelType data;
					for(int k=0;k<mFuelTypePrice.getResult().getFuelType().size();k++){
						data=mFuelTypePrice.getResult().getFuelType().get(k);
						if(data.isCheck())
							mFuelType=data;
					}
					i.putExtra("fuel_type_price", mFuelTypePrice);
					i.setClass(mActivity, ReferenceFuelPriceActivity.class);
					// Started through the host activity with request code 999.
					mActivity.startActivityForResult(i, 999); // 显示参考油价列表
				}
				break;
		}
	}
	
	/**
	 * 获取行程信息
	 * @param carId 车辆id
	 * @param page 页码
	 * @param pageSize 页大小
	 */
	public void getTravelDetail(String carId,int page,int pageSize){
	
		// The page number and page size are sent as strings.
		NetworkRequest.getTravelDetail(carId,page+"",pageSize+"",new Listener<String>() {

			@Override
			public void onResponse(String respone) {
				LOG.d("detail :: respone ====== " + respone);	
				Gson gson = new Gson();
				// The parsed object is passed to the detail screen as it is; errors are only
				// logged and open nothing.
				TravelDetailInfo mTravelDetailInfo = gson.fromJson(respone, TravelDetailInfo.class);

				Intent i = new Intent();
				i.putExtra("travel_detail", mTravelDetailInfo );
				// 行程详情页面－－地图
				i.setClass(mActivity, TravelDetailActivity.class);
				JourneyFm.this.startActivity(i);
			}
		},new ErrorListener(){
			public void onErrorResponse(VolleyError error) {
				LOG.e("error == " + error);
			};
		});
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any RESULT_OK result is treated as a fuel
		// selection.
		switch (resultCode) {
		//  参考油价
		case Activity.RESULT_OK:
			FuelTypePrice.FuelTypeResult.FuelType fuelType = (FuelTypePrice.FuelTypeResult.FuelType) data.getExtras().get(
					"select_fuel_type");
			// 同步所选油品
			for(FuelTypePrice.FuelTypeResult.FuelType select:mFuelTypePrice.getResult().getFuelType()){
				select.setCheck(false);
				if(fuelType.getType().equals(select.getType())){
					select.setCheck(fuelType.isCheck());
					select.setPrice(fuelType.getPrice());
					select.setSelected(fuelType.getSelected());
				}
			}
			// 每日的参考油价
			fuelPrice=Double.parseDouble(fuelType.getPrice());
			fuelPriceText.setText(getString(R.string.fuel_price, fuelType==null?"0.0":fuelType.getPrice()));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 进入单个行程
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes the trip list of the day currently shown.
		Travel travel = mTravelList.get(position);
		Intent i = new Intent();
		i.setClass(mActivity, OneTravelDetailActivity.class);
		i.putExtra("travel_id", travel.getTrackId());
		startActivity(i);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reloads the shown day; getCarTravelByDay stops the pull indicator when it completes.
		getCarTravelByDay();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}
}
