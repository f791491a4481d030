/*
 * Shows a live list of the OBD readings chosen on the previous screen and uploads the collected
 * samples when the screen is paused. getSelectData turns the ATOrder items in the
 * "select_car_item" extra into CarData rows in the shared CarCoreApplication.mSelectCarDatArray,
 * and the adapter displays that list. init hands the Bluetooth manager this activity's handler.
 * Each MESSAGE_READ then refreshes every row from the static ObdParse tables and stores a
 * timestamped sample, and MESSAGE_EXIT_WHAT, sent from onPause, starts the upload.
 * CarCoreApplication.isMoreData is true while the screen is resumed and false after it pauses.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.adapter.CarMoreDataAdapter;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.StringTools;

public class CheckcarMoreDataAcitivity extends BaseActivity { 
	
	private View mView;
	private ListView mListView;
	
	private Object[] dataArray;
	/**
	 * Number of selected items; it is 0 when the extra is missing, so no rows are added and the
	 * list stays empty.
	 */
	private int mSelectLen = 0;
	
	private CarMoreDataAdapter mAdapter;
	
	private SharedPreferences shareCarInfo; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mView = setBaseContentView(R.layout.check_car_more_data);
		// init must run before getSelectData, because setDataAdapter uses mListView, which init
		// assigns.
		init();
		initActionBar();
		getSelectData();
		
		showTimeDownDialog();
	}
	
	private void init() {
		RouteLiveAct.isEndConnect = false;
		CarCoreApplication.isMoreData = true;
		
		//车辆信息
		shareCarInfo = getSharedPreferences(Const.SHARE_CAR_INFO, MODE_PRIVATE);
		
		mListView = (ListView)findViewById(R.id.data_list);
		TextView okView = (TextView)mView.findViewById(R.id.ok_btn);
		okView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CheckcarMoreDataAcitivity.this, RemoteCheckActivity.class);
				intent.putExtra("consult_title", "远程诊断");
				intent.putExtra(Const.IF_CONTAIN_OBD_DATA, true);
				startActivity(intent);
			}
		});
		
		// Bluetooth is only initialised with this handler when it is off, but setHandler runs in
		// both cases, so later reads are delivered here.
		if(!MainFragmentAct.mBluToothManager.isBlueToothOn()) {
			MainFragmentAct.mBluToothManager.initBluetooth(handler);
		}
		MainFragmentAct.mBluToothManager.setHandler(handler);
	}
	
	private void initActionBar(){
		mTitleText.setText(R.string.car_check);
		setRightLayoutVisible(View.INVISIBLE);
	}
	
	private void setDataAdapter() {
		// The adapter is built once over the shared list object. Refreshes depend on
		// notifyDataSetChanged seeing that same instance, so the list is changed in place with
		// clear and add and never replaced.
		if(mAdapter == null) {
			mAdapter = new CarMoreDataAdapter(this, CarCoreApplication.mSelectCarDatArray);
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void doLeftAction() {
		finish();
		super.doLeftAction();
	}
	
	private void getSelectData() {
		dataArray = (Object[])getIntent().getSerializableExtra("select_car_item");
		mSelectLen = dataArray == null ? 0 : dataArray.length;

		// Cleared first so rows from an earlier visit do not remain; each new row starts with the
		// value "0".
		CarCoreApplication.mSelectCarDatArray.clear();
		for(int i = 0; i < mSelectLen; i++) {
			// Every element of the extra is cast to ATOrder; any other type throws
			// ClassCastException.
			ATOrder order = (ATOrder)dataArray[i];
			CarData data = new CarData();
			data.setName(order.getName());
			data.setUnit(order.getUnit());
			data.setValue("0");
			data.setId(order.getID());
			data.setRequest_cmd(order.getRequest_cmd());
			
			CarCoreApplication.mSelectCarDatArray.add(data);
		}
		setDataAdapter();
	}
	
	private Handler handler = new Handler() {
		public synchronized void handleMessage(android.os.Message msg) {
			  LOG.e("msg what ==== "+msg.what);
			  switch(msg.what){
			  case OBDATService.MESSAGE_TROUBLE:
				  break;
			  
			  case OBDATService.MESSAGE_READ:
				  // CarData.INDEX is one static counter for all rows, so each read pass uses a
				  // single key in every row's valueTimeMap.
				  CarData.INDEX++;
				  LOG.d("map index = "+CarData.INDEX);
				  for(int i = 0; i < CarCoreApplication.mSelectCarDatArray.size(); i++) {
					  CarData data = CarCoreApplication.mSelectCarDatArray.get(i);
					  
					  // The value is chosen in one of three ways. For commands[25..32] with
					  // entries in both more_values and oxygen_second_values it becomes
					  // "<first>N/A , <second>V". For commands[15..22] with entries in more_values
					  // and oxygen_voltage_second_values it becomes "<first>V , <second>%". In
					  // those two cases the unit is cleared because it is part of the text.
					  // Otherwise the plain more_values entry is used.
					  String value;
					  
					  /**
					   * 设置氧传感器数据
					   */
					  if(ObdParse.more_values.get(data.getRequest_cmd()) != null && ObdParse.oxygen_second_values.get(data.getRequest_cmd()) != null &&
							  (data.getRequest_cmd().equals(ObdParse.commands[25]) || 
							  data.getRequest_cmd().equals(ObdParse.commands[26]) ||
							  data.getRequest_cmd().equals(ObdParse.commands[27]) ||
							  data.getRequest_cmd().equals(ObdParse.commands[28]) ||
							  data.getRequest_cmd().equals(ObdParse.commands[29]) ||
							  data.getRequest_cmd().equals(ObdParse.commands[30]) ||
							  data.getRequest_cmd().equals(ObdParse.commands[31]) ||
							  data.getRequest_cmd().equals(ObdParse.commands[32]))) {
						  if(StringTools.isEmpty(data.getRequest_cmd()))  {
							value = "0";
						  }else {
							value = String.valueOf(ObdParse.more_values.get(data.getRequest_cmd()))+"N/A , "+String.valueOf(ObdParse.oxygen_second_values.get(data.getRequest_cmd()))+"V";
						  }
					      data.setUnit("");
					  }else if(ObdParse.more_values.get(data.getRequest_cmd()) != null && ObdParse.oxygen_voltage_second_values.get(data.getRequest_cmd()) != null &&
							  (data.getRequest_cmd().equals(ObdParse.commands[15])
							  || data.getRequest_cmd().equals(ObdParse.commands[16])
							  || data.getRequest_cmd().equals(ObdParse.commands[17])
							  || data.getRequest_cmd().equals(ObdParse.commands[18])
							  || data.getRequest_cmd().equals(ObdParse.commands[19])
							  || data.getRequest_cmd().equals(ObdParse.commands[20])
							  || data.getRequest_cmd().equals(ObdParse.commands[21])
							  || data.getRequest_cmd().equals(ObdParse.commands[22]))) {
						  if(StringTools.isEmpty(data.getRequest_cmd()))  {
								value = "0";
						  }else {
								value = String.valueOf(ObdParse.more_values.get(data.getRequest_cmd()))+"V , "+String.valueOf(ObdParse.oxygen_voltage_second_values.get(data.getRequest_cmd()))+"%";
						  }
						  data.setUnit("");
					  }else {
						  if(StringTools.isEmpty(data.getRequest_cmd()))  {
							  value = "0";
						  }else {
							  // When more_values has no entry, String.valueOf on the null Double
							  // gives the text "null", which the check further down treats as no
							  // sample.
							  value = String.valueOf(ObdParse.more_values.get(data.getRequest_cmd()));
						  }
					  }
					  
					  data.setValue(value);
					  
					  //当前存值时间
					  String valueTime = StringTools.appendString(value, "-", DateUtil.getTimeByLong("yyyy-MM-dd HH:mm:ss:SSS", System.currentTimeMillis()));
					  
					  //通讯协议类型
					  if(data.getRequest_cmd().equals(ObdParse.commands[44])) {
						  String carProtocol = shareCarInfo.getString(Const.KEY_CAR_PROTOCOL, "");
						  data.setValue(carProtocol);
						  data.setUnit("");
					  }
					  //设备信息
					  if(data.getRequest_cmd().equals(ObdParse.commands[45])) {
						  String deviceInfo = shareCarInfo.getString(Const.KEY_DEVICE_INFO, "");
						  data.setValue(deviceInfo);
						  data.setUnit("");
					  }
					  //Vin码
					  if(data.getRequest_cmd().equals(ObdParse.commands[48])) {
						  String vinCode = shareCarInfo.getString(Const.KEY_CAR_VIN_CODE, "");
						  data.setValue(vinCode);
						  data.setUnit("");
					  }
					  //故障码数量  
					  if(data.getRequest_cmd().equals(ObdParse.commands[46])) {
						  data.setValue(new StringBuilder().append((int)ObdParse.values[ObdParse.FAUL_CODE_VALUE]).toString()); 
						  data.setUnit("");
					  }
					  if(data.getRequest_cmd().equals(ObdParse.commands[47])) {
						  String troubleCodes = (String) SharedPreUtil.getCommonInfo(CheckcarMoreDataAcitivity.this, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TROUBLE_CODES, "");
						  data.setValue(troubleCodes);
						  data.setUnit("");
					  }
					  
					  //里程
					  if(data.getRequest_cmd().equals(ObdParse.commands[14]) && ObdParse.more_values.get(data.getRequest_cmd()) != null) {
						  // Mileage is truncated to a whole number, e.g. 12345.8 becomes "12345".
						  data.setValue(new StringBuilder().append((int)ObdParse.more_values.get(data.getRequest_cmd()).doubleValue()).toString()); 
					  }
					  
					  // Once INDEX passes 200, or the value is "null" or empty, INDEX resets to 0
					  // and no sample is stored, so keys stay in 0..200 and later passes overwrite
					  // earlier entries. The reset happens inside the row loop, so rows after it
					  // in the same pass store under key 0.
					  if(CarData.INDEX > 200 || "null".equals(value) || StringTools.isEmpty(value)) {
						  CarData.INDEX = 0;
					  }else {
						  data.valueTimeMap.put(CarData.INDEX, valueTime);
					  }
				  }
				  
				  mAdapter.notifyDataSetChanged();
				  break;
			  case OBDATService.MESSAGE_EXIT_WHAT:
				  uploadCheckCarData();
				  break;
		
			  }
		};
	};
	
	/**
	 * Shows a 15-second countdown; every tick writes the remaining whole seconds (14999 ms gives
	 * "14s"). The timer or the cancel button dismisses the dialog.
	 */
	private void showTimeDownDialog() {
		AlertDialog myDialog = new AlertDialog.Builder(this).create();  
		 myDialog.show();
		 myDialog.getWindow().setContentView(R.layout.custom_alertdialog);
		 myDialog.getWindow().findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
			}
		});
		 new CountDownTimer(15000,1000){
		        public void onTick(long millisUntilFinished) {
		        	TextView textView = ((TextView)myDialog.getWindow().findViewById(R.id.current_val));
		        	textView.setText(new StringBuilder().append(millisUntilFinished / 1000).append("s").toString());
		        }
		        public void onFinish() {
		        	myDialog.dismiss();
		        }
		   }.start();
	}
	
	/**
	 * Uploads only when at least one row holds more than 10 samples, i.e. 11 or more. The whole
	 * list, including rows with fewer samples, is sent as Gson JSON with the user id. Responses
	 * and errors are only printed.
	 */
	private void uploadCheckCarData() {
		//获取同一个值的是否收集大于10次
		boolean isRequest = false;
		
		for(int i = 0; i < CarCoreApplication.mSelectCarDatArray.size(); i++) {
			CarData data = CarCoreApplication.mSelectCarDatArray.get(i);
			LOG.d("data="+data.getRequest_cmd()+" value="+data.getValue());
			LOG.i("map size == "+data.valueTimeMap.size());
			if(data.valueTimeMap.size() > 10) {
				isRequest = true;
			}
		}
		LOG.d("isRequest === "+isRequest+", data = "+new Gson().toJson(CarCoreApplication.mSelectCarDatArray));
		if(isRequest) { //如果大于10次才上传
			NetworkRequest.uploadCheckCarData(CarCoreApplication.userInfo.getUserId(), new Gson().toJson(CarCoreApplication.mSelectCarDatArray), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println("upload respone === "+response);
					
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("upload Error========= "+error);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume because onPause clears it.
		CarCoreApplication.isMoreData = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CarCoreApplication.isMoreData = false;
		// Every pause, including the one caused by starting RemoteCheckActivity from the OK
		// button, queues a possible upload through the handler.
		handler.sendEmptyMessage(OBDATService.MESSAGE_EXIT_WHAT);
	}
	
	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}
}
