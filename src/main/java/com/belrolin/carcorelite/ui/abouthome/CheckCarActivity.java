/*
 * Shows live OBD readings from a Bluetooth adapter in six value tiles, one of them a fault-code
 * count shown in red. In onResume the screen registers its handler with the shared Bluetooth
 * manager and rebuilds the application-wide list of selected commands. The manager then posts
 * state and data messages. Each data message makes checkCarRead copy the latest values out of
 * ObdParse's static arrays into the tiles. A hint bar at the top follows the connection state, the
 * fault tile opens the stored codes, and the action bar leads to trouble history.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.object.TroubleDetail;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.aboutjourney.HistoryTroubleActivity;
import com.belrolin.carcorelite.ui.elm327.BluetoothService;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.belrolin.carcorelite.ui.view.DashboardView;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.TextStyleUtil;
import com.belrolin.carcorelite.utils.Util;

@SuppressLint("ResourceAsColor")
public class CheckCarActivity extends BaseActivity {

	private DashboardView mDashboardView;
	private TextView mLinkStatusTv;
	/**
	 * Text size passed to TextStyleUtil for every tile, so all six values render alike.
	 */
	private final int DATA_TEXT_SIZE = 6;
	private Button btnRemoteCheck;

	private TextView mTroubleDataText;
	private TextView mSpeedDataText;
	private TextView mFuelDataText;
	private TextView mCooTempDataText;
	private TextView mEngineSpeedDataText;
	private TextView mResDataText;

	private AlertDialog alertDialog;

	/**
	 * Unit labels indexed by tile: 0 fault count, 1 speed, 2 fuel, 3 coolant temperature, 4 engine
	 * speed, 5 res. The array needs at least six entries, or init throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] unitList = null;

	/**
	 * Shown while disconnected, connecting, or connected but not yet initialized; hidden again
	 * once initialization is reported.
	 */
	private LinearLayout topHintLayout;

	private TextView tvHint;

	
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		initActionBar();
		mView = setBaseContentView(R.layout.check_car_layout);
		// Must be loaded before init, which reads unitList for every tile's starting "0".
		unitList = getResources().getStringArray(R.array.unit_list);
		RouteLiveAct.isEndConnect = false;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LOG.d("checkcaractivity handler == " + handler);
		// With no shared manager, no handler is registered and no data messages reach this screen.
		// The command list below is still rebuilt.
		if (MainFragmentAct.mBluToothManager != null) {
			if (!MainFragmentAct.mBluToothManager.isBlueToothOn()) {
				// Bluetooth is started with this handler when it is off; setHandler below then
				// routes messages here in either case.
				MainFragmentAct.mBluToothManager.initBluetooth(handler);
			}

			MainFragmentAct.mBluToothManager.setHandler(handler);
		}

		// Rebuilds the shared command list on every resume, discarding whatever selection it held
		// before.
		sendObdCmd();
	}

	private void initActionBar() {
		mTitleText.setText(R.string.car_check);
		 setRightLayoutVisible(View.VISIBLE);
		 setRightImage(R.drawable.ico_clock);
		 mRightImg.setContentDescription("故障记录");

		// The right-side icon opens the history screen directly.
		mRightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CheckCarActivity.this, HistoryTroubleActivity.class));
			}
		});
	}

	private void init() {

		mDashboardView = (DashboardView) findViewById(R.id.common_data_layout);
		mDashboardView.onStart(80);
		Button moreBtn = (Button) mView.findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(this);
		mLinkStatusTv = (TextView) mView.findViewById(R.id.link_status);
		// Starts offline; only a MESSAGE_READ switches the label to linked.
		setLinkedStatus(false);
		LinearLayout troubleLayout = (LinearLayout) mView
				.findViewById(R.id.trouble_layout);
		troubleLayout.setOnClickListener(this);
		mTroubleDataText = (TextView) troubleLayout.findViewById(R.id.data);
		TextView troubleNameText = (TextView) troubleLayout
				.findViewById(R.id.name);
		troubleNameText.setText(R.string.trouble);

		// The fault tile is red and the others white; each shows "0" until the first reading.
		TextStyleUtil.setTextViewStyle(mTroubleDataText, "0", "#ff0000", "",
				unitList[0], DATA_TEXT_SIZE);

		LinearLayout speedLayout = (LinearLayout) mView
				.findViewById(R.id.speed_layout);
		ImageView speedIcon = (ImageView) speedLayout.findViewById(R.id.icon);
		speedIcon.setImageResource(R.drawable.ico_shisu);
		mSpeedDataText = (TextView) speedLayout.findViewById(R.id.data);
		TextView speedNanemText = (TextView) speedLayout.findViewById(R.id.name);
		speedNanemText.setText(R.string.speed);
		TextStyleUtil.setTextViewStyle(mSpeedDataText, "0", "#ffffff", "",
				unitList[1], DATA_TEXT_SIZE);

		LinearLayout fuelLayout = (LinearLayout) mView
				.findViewById(R.id.fuel_layout);
		ImageView fuelIcon = (ImageView) fuelLayout.findViewById(R.id.icon);
		fuelIcon.setImageResource(R.drawable.ico_shunshiyouhao);
		mFuelDataText = (TextView) fuelLayout.findViewById(R.id.data);
		TextView fuelNameText = (TextView) fuelLayout.findViewById(R.id.name);
		fuelNameText.setText(R.string.fule);
		TextStyleUtil.setTextViewStyle(mFuelDataText, "0", "#ffffff", "",
				unitList[2], DATA_TEXT_SIZE);

		LinearLayout cooTempLayout = (LinearLayout) mView
				.findViewById(R.id.coo_temp_layout);
		ImageView cooTempIcon = (ImageView) cooTempLayout
				.findViewById(R.id.icon);
		cooTempIcon.setImageResource(R.drawable.ico_lenqueyewendu);
		mCooTempDataText = (TextView) cooTempLayout.findViewById(R.id.data);
		TextView cooTempNameText = (TextView) cooTempLayout
				.findViewById(R.id.name);
		cooTempNameText.setText(R.string.coo_temp);
		TextStyleUtil.setTextViewStyle(mCooTempDataText, "0", "#ffffff", "",
				unitList[3], DATA_TEXT_SIZE);

		LinearLayout engineSpeedLayout = (LinearLayout) mView
				.findViewById(R.id.engine_speed_layout);
		ImageView engineSpeedIcon = (ImageView) engineSpeedLayout
				.findViewById(R.id.icon);
		engineSpeedIcon.setImageResource(R.drawable.ico_fadongjizhuansu);
		mEngineSpeedDataText = (TextView) engineSpeedLayout
				.findViewById(R.id.data);
		TextView engineSpeedNameText = (TextView) engineSpeedLayout
				.findViewById(R.id.name);
		engineSpeedNameText.setText(R.string.engine_speed);
		TextStyleUtil.setTextViewStyle(mEngineSpeedDataText, "0", "#ffffff",
				"", unitList[4], DATA_TEXT_SIZE);

		LinearLayout resLayout = (LinearLayout) mView
				.findViewById(R.id.res_layout);
		ImageView resIcon = (ImageView) resLayout.findViewById(R.id.icon);
		resIcon.setImageResource(R.drawable.ico_jieqimenkaidu);
		mResDataText = (TextView) resLayout.findViewById(R.id.data);
		TextView resNameText = (TextView) resLayout.findViewById(R.id.name);
		resNameText.setText(R.string.res_per);
		TextStyleUtil.setTextViewStyle(mResDataText, "0", "#ffffff", "",
				unitList[5], DATA_TEXT_SIZE);


		topHintLayout = (LinearLayout) findViewById(R.id.top_hint);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		topHintLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CarCoreApplication.isMoreData = false;

		// Posts the exit message to this screen's own handler; onDestroy does the same.
		handler.sendEmptyMessage(OBDATService.MESSAGE_EXIT_WHAT);

	}

	/**
	 * Uploads the whole selected list as JSON only when at least one entry holds more than 10
	 * timed samples. E.g. nine entries where one has 11 samples uploads all nine, while entries
	 * with 10 samples each send nothing. The response and any error are only printed.
	 */
	private void uploadCheckCarData() {
		boolean isRequest = false;
		for (int i = 0; i < CarCoreApplication.mSelectCarDatArray.size(); i++) {
			CarData data = CarCoreApplication.mSelectCarDatArray.get(i);
			System.out.println("data=" + data.getName() + " value="
					+ data.getValue());
			System.out.println("map size == " + data.valueTimeMap.size());
			if (data.valueTimeMap.size() > 10) {
				isRequest = true;
			}
		}
		System.out.println("isRequest === "
				+ isRequest
				+ ", data = "
				+ new Gson()
						.toJson(CarCoreApplication.mSelectCarDatArray));
		if (isRequest) {
			NetworkRequest.uploadCheckCarData(
					CarCoreApplication.userInfo.getUserId(),
					new Gson().toJson(CarCoreApplication.mSelectCarDatArray),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println("respone === " + response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("upload ========= " + error);

						}
					});
		}
	}

	/**
	 * Page size, sent as a string with start offset "0" when trouble records are fetched.
	 */
	public static final String MAX_TROUBLE_COUNT = "10";

	// what 1: link state in arg1, 2: new OBD data, 5: disconnected, 9: hide hint
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case OBDATService.MESSAGE_STATE_CHANGE:
				// Both idle and listening count as disconnected.
				if (msg.arg1 == BluetoothService.STATE_NONE || msg.arg1 == BluetoothService.STATE_LISTEN) {
					setLinkedStatus(false);
					tvHint.setText("设备未连接");
					topHintLayout.setVisibility(View.VISIBLE);
				} else if (msg.arg1 == BluetoothService.STATE_CONNECTED) {
					tvHint.setText("设备已连接，请确认已启动汽车...");
					topHintLayout.setVisibility(View.VISIBLE);
				} else if (msg.arg1 == BluetoothService.STATE_CONNECTING) {
					tvHint.setText("正在连接设备中...");
					topHintLayout.setVisibility(View.VISIBLE);
				}
				break;
			case OBDATService.MESSAGE_READ:

				// Each data message re-marks the link online and repaints every tile from
				// ObdParse's current values.
				setLinkedStatus(true);
				LOG.d("ObdParse.values[ObdParse.SPEED_VAULE] = "
						+ ObdParse.values[ObdParse.SPEED_VAULE]);
				checkCarRead();
				break;
			// A toast message is treated as a lost connection.
			case OBDATService.MESSAGE_TOAST:
				LOG.e("-------message toast setLinkedStatus-----------");
				setLinkedStatus(false);
				tvHint.setText("设备已断开");
				topHintLayout.setVisibility(View.VISIBLE);
				break;

			case OBDATService.MESSAGE_INITIALIZED:
				topHintLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void doLeftAction() {

		finish();
	}

	@Override
	protected void doRightImgAction() {
		LOG.d("-------------doRightImgAction---------");
		super.doRightImgAction();
		getTroubleRecord();
	}

	/**
	 * Fetches up to ten trouble records for the user's car. It opens TroubleRecordActivity with
	 * the parsed TroubleDetail only when respCode is "0". Other codes do nothing, and network
	 * errors are only logged.
	 */
	private void getTroubleRecord() {
		NetworkRequest.getTroubleRecords(getUser_2().getCarId(), "0",
				MAX_TROUBLE_COUNT, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LOG.d("trouble respone == " + response);
						Gson gson = new Gson();
						TroubleDetail detail = gson.fromJson(response, TroubleDetail.class);
						if ("0".equals(detail
								.getRespCode())) {
							Intent i = new Intent();
							i.putExtra("trouble_record", detail);
							i.setClass(CheckCarActivity.this,
									TroubleRecordActivity.class);
							startActivity(i);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LOG.e("error === " + error);
					}
				});
	}

	@Override
	protected void onDestroy() {
		LOG.e("------------------checkcarActivity finish-----------"
				+ MainFragmentAct.mBluToothManager);
		handler.sendEmptyMessage(OBDATService.MESSAGE_EXIT_WHAT);
		removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Switches the status label's icon, colour and text together between linked and offline.
	 */
	private void setLinkedStatus(boolean isLinked) {
		if (isLinked) {
			Util.setTextDrawable(this, R.drawable.ic_online, 0, 0, 0,
					mLinkStatusTv);
			mLinkStatusTv.setTextColor(Color.parseColor("#6af8fd"));
			mLinkStatusTv.setText(R.string.obd_linked);
		} else {
			Util.setTextDrawable(this, R.drawable.ic_offline, 0, 0, 0,
					mLinkStatusTv);
			mLinkStatusTv.setTextColor(Color.parseColor("#ff9595"));
			mLinkStatusTv.setText(R.string.link_logout_statut);
		}
	}

	/**
	 * Reads static values filled elsewhere and is called from the handler after a MESSAGE_READ.
	 * Coolant temperature and res come from more_values, keyed by commands[1] and commands[13];
	 * the other tiles read values.
	 */
	private void checkCarRead() {

		TextStyleUtil.setTextViewStyle(mSpeedDataText,
				ObdParse.values[ObdParse.SPEED_VAULE] + "", "#ffffff", "",
				unitList[1], DATA_TEXT_SIZE);
		TextStyleUtil.setTextViewStyle(mFuelDataText,
				ObdParse.values[ObdParse.HUNDRED_MILE_FUEL] + "", "#ffffff",
				"", unitList[2], DATA_TEXT_SIZE);
		TextStyleUtil
				.setTextViewStyle(
						mCooTempDataText,
						ObdParse.more_values.get(ObdParse.commands[1]) + "",
						"#ffffff", "", unitList[3], DATA_TEXT_SIZE);
		TextStyleUtil.setTextViewStyle(mEngineSpeedDataText,
				ObdParse.values[ObdParse.ENGINE_RPM_VAULE] + "", "#ffffff", "",
				unitList[4], DATA_TEXT_SIZE);
		TextStyleUtil.setTextViewStyle(mResDataText,
				ObdParse.more_values.get(ObdParse.commands[13]) + "",
				"#ffffff", "", unitList[5], DATA_TEXT_SIZE);
		// The fault count is cast to int, dropping any fraction, then shown and saved under
		// TROUBLE_SCORE_KEY as a string.
		int len = (int) ObdParse.values[ObdParse.FAUL_CODE_VALUE];
		TextStyleUtil.setTextViewStyle(mTroubleDataText, len + "", "#ff0000",
				"", unitList[0], DATA_TEXT_SIZE);

		SharedPreUtil.saveCommonInfo(this, SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.TROUBLE_SCORE_KEY, len + "");
	}

	/**
	 * Rebuilds CarCoreApplication.mSelectCarDatArray with one zero-valued CarData per ATOrder in
	 * mDataArray whose request command matches one of nine ObdParse.commands entries. Entries keep
	 * mDataArray order; e.g. if three orders match, the list ends with exactly those three entries
	 * whatever it held before. Orders whose command matches none of the nine are skipped.
	 */
	private void sendObdCmd() {

		CarCoreApplication.mSelectCarDatArray.clear();

		for (int i = 0; i < CarCoreApplication.mDataArray.length; i++) {
			CarData data = new CarData();
			ATOrder order = CarCoreApplication.mDataArray[i];
			if (ObdParse.commands[9].equals(order.getRequest_cmd())
					|| ObdParse.commands[8].equals(order.getRequest_cmd())
					|| ObdParse.commands[12].equals(order.getRequest_cmd())
					|| ObdParse.commands[35].equals(order.getRequest_cmd())
					|| ObdParse.commands[46].equals(order.getRequest_cmd())
					|| ObdParse.commands[13].equals(order.getRequest_cmd())
					|| ObdParse.commands[7].equals(order.getRequest_cmd())
					|| ObdParse.commands[11].equals(order.getRequest_cmd())
					|| ObdParse.commands[1].equals(order.getRequest_cmd()))
			{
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
	 * Same rebuild as sendObdCmd, but with twelve commands: indices 6, 10 and 14 are added to the
	 * nine.
	 */
	private void sendObdCmdRemote() {

		LOG.d("==========================================");
		LOG.d("===================sendObdCmdRemote=======================");
		LOG.d("==========================================");

		CarCoreApplication.mSelectCarDatArray.clear();

		for (int i = 0; i < CarCoreApplication.mDataArray.length; i++) {
			CarData data = new CarData();
			ATOrder order = CarCoreApplication.mDataArray[i];
			if (ObdParse.commands[9].equals(order.getRequest_cmd())
					|| ObdParse.commands[8].equals(order.getRequest_cmd())
					|| ObdParse.commands[12].equals(order.getRequest_cmd())
					|| ObdParse.commands[35].equals(order.getRequest_cmd())
					|| ObdParse.commands[46].equals(order.getRequest_cmd())
					|| ObdParse.commands[13].equals(order.getRequest_cmd())
					|| ObdParse.commands[7].equals(order.getRequest_cmd())
					|| ObdParse.commands[11].equals(order.getRequest_cmd())
					|| ObdParse.commands[1].equals(order.getRequest_cmd())
					|| ObdParse.commands[6].equals(order.getRequest_cmd())
					|| ObdParse.commands[10].equals(order.getRequest_cmd())
					|| ObdParse.commands[14].equals(order.getRequest_cmd()))
			{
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.trouble_layout:
			// The tile opens the code list only when the last reading had at least one fault; with
			// zero, a tap does nothing.
			int num = (int) ObdParse.values[ObdParse.FAUL_CODE_VALUE];
			if (num > 0) {
				// Codes come from shared preferences and default to an empty string when none were
				// saved.
				String troubleCodes = (String) SharedPreUtil.getCommonInfo(
						this, SharedPreUtil.SHARED_PRE_KEY,
						SharedPreUtil.TROUBLE_CODES, "");
				Intent intent = new Intent(this, TroubleListActivity.class);
				intent.putExtra("troubleCodes", troubleCodes);
				startActivity(intent);
			}

			break;
		case R.id.more_btn:
			// The extra-data selection needs an active OBD connection. Otherwise the user is told
			// to connect, and Bluetooth is started, left to finish connecting, or handed to the
			// device list.
			if (OBDATService.isLinkObdMode == BluetoothService.STATE_CONNECTED) {
				Intent i = new Intent();
				i.setClass(this, SelectCheckCarDataActivity.class);
				startActivity(i);
			} else {
				toast("请确认蓝牙是否连接到obd设备");
				if (!MainFragmentAct.mBluToothManager.isBlueToothOn()) {
					if (!MainFragmentAct.mBluToothManager.isBlueToothOn()) {
						MainFragmentAct.mBluToothManager
								.initBluetooth(handler);
					}
				} else {
					// While a connection is in progress, only a wait message is shown, so no
					// second attempt is started.
					if (OBDATService.isLinkObdMode == BluetoothService.STATE_CONNECTING) {
						toast("连接设备中，请稍等");
					} else {
						MainFragmentAct.mBluToothManager
								.JumpToDeviceListActivity();
					}
				}
			}

			break;
		default:
			break;
		}
	}

}
