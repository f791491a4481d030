/*
 * Shows and edits the car's profile: logo, plate number, model details, a reference fuel price,
 * the VIN and three maintenance figures, each as a row that leads to an edit or selection screen.
 * onCreate builds the rows empty, requests the fuel price and then loads the profile. getCarInfo
 * takes the profile from the server when the reply code is "0", caching the raw JSON under
 * "car_info", and otherwise from that cache; initView then refills contentList and rebuilds every
 * row. Each fill writes the engine displacement and chassis number to shared preferences, and the
 * VIN row reads its value back from there. Fuel prices come from a second request, and the chosen
 * type is kept as a stored preference object.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.object.FilesInfo;
import com.belrolin.carcorelite.object.FuelTypePrice;
import com.belrolin.carcorelite.object.FuelTypePrice.FuelTypeResult.FuelType;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.abouthome.ReferenceFuelPriceActivity;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.StringTools;
import com.belrolin.carcorelite.utils.Util;

import java.util.ArrayList;

public class CarFileActivity extends BaseActivity{

	private View mView;
	private CarFileInfo carFileInfo;
	private SharedPreferences shareCarInfo;
	/**
	 * Static, so every instance shares it, and init resets it to an empty list each time it runs.
	 */
	public static ArrayList<String> mLogoPathList;
	public FuelType mFuelType;
	
	private ImageView carLabelImg;
	private TextView carNumTv;
	private TextView mBrandText;
	private TextView fuelPriceText;
	private Bitmap mCarLoagoBm;
	private LinearLayout mCarInfoLayout;
	/**
	 * Row values in display order: 0 model, 1 year, 2 displacement, 3 fuel type, 4 chassis number,
	 * 5 to 7 the maintenance figures. addCarInfoView reads slots 0 up to the car-info row count,
	 * and slots 5 to 7 for the maintenance rows.
	 */
	private String[] contentList = new String[8];
	public FuelTypePrice mFuelTypePrice;//保存下后台返回数据用来传递下一个页面,不需要在sharepreference存放
	/**
	 * Request code for the reference fuel price screen. In onActivityResult, request code 0
	 * reloads the car profile instead.
	 */
	private final int REQUEST_FOR_FUEL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mView = setBaseContentView(R.layout.act_car_file);
		init();
		addCarInfoView();
		// addCarInfoView must run before this call, because it creates fuelPriceText, which the
		// offline branch of getFuelPrice writes to at once.
		getFuelPrice(getUser_2().getUserId());
		getCarInfo();
	}

	private void initCacheData() {
		// Reads back the last reply that had code "0". When this yields null, addCarInfoToList
		// leaves the views and contentList as they were.
		carFileInfo = JsonParser.deserializeByJson(shareCarInfo.getString("car_info", ""), CarFileInfo.class);
		addCarInfoToList();
	}

	/**
	 * addCarInfoToList runs first so that contentList and the stored VIN are current when the rows
	 * are rebuilt from them. The fuel price is requested again because the rebuild replaces
	 * fuelPriceText.
	 */
	private void initView() {
		addCarInfoToList();
		addCarInfoView();
		getFuelPrice(getUser_2().getUserId());
	}

	private void addCarInfoToList() {
		if (carFileInfo != null) {
			ImageUtil.getImage(carFileInfo.getCarLogoUrl(), carLabelImg, R.drawable.car_logo_default);
			String carNumStr = carFileInfo.getPlateNumber();
			// An empty plate number shows a prompt inviting the user to tap and add one.
			carNumTv.setText(StringTools.isEmpty(carNumStr) ? "点击添加车牌号" : carNumStr);
			contentList[0] = carFileInfo.getModelName();
			contentList[1] = carFileInfo.getPubYear();
			contentList[2] = carFileInfo.getDisplacement();
			saveCarEngineDisplacement();
			saveCarVinCode();
			contentList[3] = carFileInfo.getFuelType();
			contentList[4] = carFileInfo.getChassisNumber();
			contentList[5] = String.valueOf(carFileInfo.getMaintenanceCycle());//保养周期
			contentList[6] = String.valueOf(carFileInfo.getCurrentMileage());//已用里程
			contentList[7] = String.valueOf(carFileInfo.getPrevMaintenanceMileage());//上次保养里程
		}
	}
	/**
	 * The preference is committed before Double.valueOf parses the value. A first value that
	 * cannot be parsed is therefore still stored, but OBDATService.Enginedisplacement keeps its
	 * old value.
	 */
	public void saveCarEngineDisplacement(){
		try {
			//carFileInfo.getDisplacement()=2.0升进气
			if (carFileInfo.getDisplacement()!=null) {
				String disPlacement = StringTools.getNumericSplitArray(carFileInfo.getDisplacement())[0];//取第一个数值
			Editor editor = shareCarInfo.edit();
			editor.putString(Const.KEY_CAR_ENGINEDISPLACEMENT, disPlacement);
			editor.commit();
			System.out.println("--------------carFileInfo.getDisplacement()=" + disPlacement);
			OBDATService.Enginedisplacement=Double.valueOf(disPlacement);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores the chassis number as the VIN that the VIN row later displays.
	 */
	public void saveCarVinCode(){
		Editor editor = shareCarInfo.edit();
		editor.putString(Const.KEY_CAR_VIN_CODE, carFileInfo.getChassisNumber());
		editor.commit();
	}
	public void saveCarInfo(String carInfo){
		Editor editor = shareCarInfo.edit();
		editor.putString("car_info", carInfo);
		editor.commit();
	}
	private void init() {
		shareCarInfo = getSharedPreferences(Const.SHARE_CAR_INFO, MODE_PRIVATE);
		setTitle(R.string.car_file_title);
		mRightImg.setVisibility(View.INVISIBLE);
		mLogoPathList = new ArrayList<String>();
		carLabelImg = (ImageView) mView.findViewById(R.id.car_label);
		carLabelImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCarBrandList();
			}
		});
		carNumTv = (TextView) mView.findViewById(R.id.car_num);
		carNumTv.setOnClickListener(this);
		mCarInfoLayout = (LinearLayout) mView.findViewById(R.id.car_info_layout);
	}

	@Override
	protected void doLeftAction() {
		finish();
		super.doLeftAction();
	}

	/**
	 * Clears the layout first, so repeated calls replace the rows rather than adding to them. It
	 * builds one row per car_info_list entry, then the fuel price row, the VIN row and one row per
	 * car_maintenance entry.
	 */
	private void addCarInfoView() {
		String[] carInfoArray = getResources().getStringArray(R.array.car_info_list);
		mCarInfoLayout.removeAllViews();
		for (int i = 0; i < carInfoArray.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.text_icon_layout, null);
			// Each id equals its loop index, so the first row gets id 0, the value onClick checks.
			// The maintenance loop below assigns 0, 1 and 2 again.
			view.setId(i);
			TextView nameTv = (TextView) view.findViewById(R.id.label);
			nameTv.setText(carInfoArray[i]);
			TextView dateTv = (TextView) view.findViewById(R.id.date);
			dateTv.setText(contentList[i]);
			// Among the car info rows, only the first (model) row gets a click listener, and it
			// opens brand selection.
			if (i == 0) {
				Util.setTextDrawable(this, 0, 0, R.drawable.ico_arrow_right, 0,dateTv);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getCarBrandList();
					}
				});
			} else {
				// 设置icon
				Util.setTextDrawable(this, 0, 0, R.drawable.ic_go, 0,dateTv);
			}
			mCarInfoLayout.addView(view); // 普通car layout
		}

		String[] fuelInfoArray = getResources().getStringArray(R.array.fuel_info_list);
		View view = LayoutInflater.from(this).inflate(R.layout.text_icon_layout, null);
		// 设置距离父类上下左右的间距
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 50, 0, 0);
		TextView nameTv = (TextView) view.findViewById(R.id.label);
		nameTv.setText(fuelInfoArray[0]);
		// Kept as a field so getFuelPrice, getFeulPrice and onActivityResult can update the price
		// text after the row is built.
		fuelPriceText = (TextView) view.findViewById(R.id.date);
		// 设置icon
		Util.setTextDrawable(this, 0, 0, R.drawable.ico_arrow_right, 0,fuelPriceText);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转 参考油价
				if(mFuelTypePrice!=null){
					Intent i = new Intent();
					// mFuelType ends as the last entry marked checked; if no entry is checked, it
					// keeps its previous value.
					for (int k = 0; k < mFuelTypePrice.getResult().getFuelType().size(); k++) {
						FuelType data = mFuelTypePrice.getResult().getFuelType().get(k);
						if(data.isCheck()){
							mFuelType = data;
						}
					}
					i.putExtra("fuel_type_price", mFuelTypePrice);
					i.setClass(CarFileActivity.this,
							ReferenceFuelPriceActivity.class);
					startActivityForResult(i,REQUEST_FOR_FUEL);
				}
			}
		});
		mCarInfoLayout.addView(view, p); // 添加上下左右间距 car layout , 需要跳到参考油价的界面
		
		//vinCode
		View vinCodelayout = LayoutInflater.from(this).inflate(R.layout.text_icon_layout, null);
		TextView vinCodeNameTv = (TextView) vinCodelayout.findViewById(R.id.label);
		vinCodeNameTv.setText(fuelInfoArray[1]);
		TextView vinCodeValueTv = (TextView) vinCodelayout.findViewById(R.id.date);
		Util.setTextDrawable(this, 0, 0, R.drawable.ico_arrow_right, 0,vinCodeValueTv);
		// The value comes from preferences rather than carFileInfo, so the first build in onCreate
		// shows the VIN stored on an earlier visit.
		String vinCode = shareCarInfo.getString(Const.KEY_CAR_VIN_CODE, "");
		vinCodeValueTv.setText(vinCode);
		vinCodelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (carFileInfo != null) {
					Navigator.goToMyCarFilesEditAct(carFileInfo,new FilesInfo("车架号", carFileInfo.getChassisNumber(), "chassisNumber",false,false));
				}
			}
		});
		mCarInfoLayout.addView(vinCodelayout,p);
		
		final String[] maintenanceArray = getResources().getStringArray(R.array.car_maintenance);
		// Field names sent with each row's edit request, in the same order as the car_maintenance
		// labels.
		String[] mainClassName = new String[]{"maintenanceCycle","currentMileage","prevMaintenanceMileage"};
		for (int i = 0; i < maintenanceArray.length; i++) {
			View view1 = LayoutInflater.from(this).inflate(R.layout.text_icon_layout, null);
			view1.setId(i);
			TextView nameTv1 = (TextView) view1.findViewById(R.id.label);
			nameTv1.setText(maintenanceArray[i]);
			TextView dateTv = (TextView) view1.findViewById(R.id.date);
			// Maintenance values start at slot 5, so row 0 shows the cycle, row 1 the current
			// mileage and row 2 the mileage at the last service.
			dateTv.setText(contentList[i+5]);
			// 设置icon
			Util.setTextDrawable(this, 0, 0, R.drawable.ico_arrow_right, 0,dateTv);
			// Copied into a final local so each listener keeps its own row index.
			final int index = i;
			view1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (carFileInfo != null) {
						Navigator.goToMyCarFilesEditAct(carFileInfo,new FilesInfo(maintenanceArray[index], contentList[index+5], mainClassName[index],false,false));
					}
				}
			});
			if(i ==0){
				mCarInfoLayout.addView(view1, p); // 添加上下左右间距 car layout
			}else{
				mCarInfoLayout.addView(view1); // 普通car layout
			}
		}
		
	}

	private void getCarInfo() {
		// Offline, the cached profile is used at once, with no progress dialog.
		if (HttpUtils.isNetworkAvailable(this) == false) {
			closeProgress();
			initCacheData();
			initView();
		} else {
			showProgress("", getString(R.string.progress_title));		
				NetworkRequest.getCarFileInfo(getUser_2().getCarId(),
						new Listener<String>() {
							@Override
							public void onResponse(String carInfo) {
								LOG.e("carInfo:__" + carInfo);
								//本地缓存最后一次从网上获取的carfileinfo
								Gson gson = new Gson();
								try {
									carFileInfo = gson.fromJson(carInfo, CarFileInfo.class);
								} catch (JsonSyntaxException e) {
									carFileInfo = null;
								}
								// An unparsable body and a reply code other than "0" both fall
								// back to the cache; here only a "0" reply overwrites it.
								String respCode= carFileInfo == null ? null : carFileInfo.getRespCode();
								if ("0".equals(respCode)) {
									saveCarInfo(carInfo);
									initView();
								} else { // 非0情况，使用缓存的数据
									initCacheData();
									initView();
								}
								closeProgress();
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								closeProgress();
								initCacheData();
								initView();
							}
						});
		}

	}
	private void getCarInfoFromVincode(String vinCode){
		System.out.println("------------getCarInfoFromVincode start");
		NetworkRequest.getCarFileFromVincode(vinCode, 0, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("------------getCarInfoFromVincode response="+response);
				
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("------------getCarInfoFromVincode error="+error);
			}
		});
	}
	private void getFuelPrice(String userId) {
		if (HttpUtils.isNetworkAvailable(this) == false) {
			// Offline, shows the stored fuel type's price, or 0.0 if none is stored. No list is
			// loaded, so the fuel row does not open anything.
			FuelType saveFuelType = (FuelType) SharedPreUtil.getObjBySharedPre(this, SharedPreUtil.SHARED_PRE_KEY,SharedPreUtil.FUEL_PRICE_TYPE_KEY);
			String s = (saveFuelType== null)? "0.0":saveFuelType.getPrice();
			fuelPriceText.setText(getString(R.string.fuel_price,s));
			
		} else {
			NetworkRequest.getFuelPrice(userId,new Listener<String>() {
				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					mFuelTypePrice = gson.fromJson(response,FuelTypePrice.class);
					// Error replies and empty lists leave the price text and the stored type
					// untouched.
					if(mFuelTypePrice!=null && mFuelTypePrice.getResult()!=null
							&& mFuelTypePrice.getResult().getFuelType()!=null 
							&& mFuelTypePrice.getResult().getFuelType().size()>0){
						FuelType fuelType = getFeulPrice(true);
						LOG.e("然后类型fuelType："+fuelType.toString());
						// Stores back the type that getFeulPrice picked. That is the previously
						// stored type if there is one, so the first successful reply saves the
						// first listed type.
						SharedPreUtil.saveSharedPreObj(CarFileActivity.this,SharedPreUtil.SHARED_PRE_KEY,SharedPreUtil.FUEL_PRICE_TYPE_KEY,fuelType);
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
		}
	}
	
	/**
	 * A stored type takes precedence over the server list, and the price shown is the stored
	 * object's price, not the fresh one. Example: with list A, B, C and B stored, it shows B's
	 * stored price, then unchecks all three and checks B by matching getType(). With nothing
	 * stored and isgetdata true, A becomes mFuelType and is the entry checked.
	 */
	private FuelType getFeulPrice(boolean isgetdata){
		FuelType saveFuelType = (FuelType) SharedPreUtil.getObjBySharedPre(CarFileActivity.this, SharedPreUtil.SHARED_PRE_KEY,SharedPreUtil.FUEL_PRICE_TYPE_KEY);
		if(null != saveFuelType){
			mFuelType = saveFuelType;
		}else{
			if (isgetdata) {
				mFuelType = mFuelTypePrice.getResult().getFuelType().get(0);
				saveFuelType = mFuelType;
			}	
		}
		String s = (mFuelType== null)? "0.0":mFuelType.getPrice();
		fuelPriceText.setText(getString(R.string.fuel_price,s));
		//判断默认选择
		if (mFuelType == null && isgetdata) {
			mFuelTypePrice.getResult().getFuelType().get(0).setCheck(true);
		}
		for (int i = 0; isgetdata && i < mFuelTypePrice.getResult().getFuelType().size(); i++) {
			FuelType type = mFuelTypePrice.getResult().getFuelType().get(i);
			type.setCheck(false);
			// On this path saveFuelType is set whenever mFuelType is, so the type comparison
			// always has a stored value to match.
			if (mFuelType != null && type.getType().equals(saveFuelType.getType())) {
				type.setCheck(true);
			}
		}
		return mFuelType;
	}
	private void getCarBrandList() {
		Navigator.goToSelectCarBrandAct(carFileInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, including a cancelled selection, change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Any screen that returns RESULT_OK for request code 0 triggers a fresh server
				// load of the profile.
				getCarInfo();
				break;
			case REQUEST_FOR_FUEL:
				// Copies the returned type's check flag, price and selection onto the entry whose
				// getType() matches, and unchecks every other entry. mFuelTypePrice is set here,
				// because the fuel row opens this screen only once it exists.
				final FuelType fuelType = (FuelType) data.getExtras().get("select_fuel_type");
				// 重置选中状态
				for (FuelType type: mFuelTypePrice.getResult().getFuelType()) {
					type.setCheck(false);
					if(fuelType.getType().equals(type.getType())){
						type.setCheck(fuelType.isCheck());
						type.setPrice(fuelType.getPrice());
						type.setSelected(fuelType.getSelected());
					}
				}
				// Posting defers the text update to a later turn of the main thread's message
				// loop.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						fuelPriceText.setText(getString(R.string.fuel_price,(fuelType== null)? "0.0":fuelType.getPrice()));
					}
				});

				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Id 0 is the id addCarInfoView gives to the first row of each of its loops.
		case 0:
			getCarBrandList();
			break;
		case R.id.car_num:
			// Plate editing needs loaded profile data, so taps before any load are ignored.
			if (carFileInfo != null) {
				Navigator.goToModifyPlateNumAct(carFileInfo);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mCarLoagoBm != null) {
			// recycle frees the bitmap's pixel memory before the screen goes away.
			mCarLoagoBm.recycle();
		}
		// Pairs with addActivity in onCreate.
		removeActivity(this);
		super.onDestroy();
	}
}
