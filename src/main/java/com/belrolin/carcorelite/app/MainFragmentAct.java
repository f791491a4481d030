package com.belrolin.carcorelite.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.manager.BlueToothManager;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.object.VersionModel;
import com.belrolin.carcorelite.ui.VehicleFm;
import com.belrolin.carcorelite.ui.abouthome.HomeFm;
import com.belrolin.carcorelite.ui.abouthome.RouteLiveAct;
import com.belrolin.carcorelite.ui.aboutjourney.JourneyFm;
import com.belrolin.carcorelite.ui.aboutmine.MineFm;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.elm327.BluetoothService;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面碎片
 */
public class MainFragmentAct extends FragmentActivity implements 
		RadioGroup.OnCheckedChangeListener{

	private Fragment mHomeFm, mVehicle, mJourneyFm, mMyCenterFm, mRouteLiveFm;
	private FragmentTransaction ft;
	RadioGroup rgMainMenu;
	private LinearLayout topHintLayout;
	private TextView tvHint;
	public static BlueToothManager mBluToothManager; // 蓝牙核心类
	
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor") public void handleMessage(Message msg) {
			switch (msg.what) {
			case OBDATService.MESSAGE_STATE_CHANGE:
				// Messages arrive on the main thread after onCreate returns, so the views from
				// initView are already set. mHomeFm is still checked because changeLinkStatusTv
				// casts it to HomeFm.
				if (msg.arg1 == BluetoothService.STATE_NONE || msg.arg1 == BluetoothService.STATE_LISTEN) {
					// 设备未连接
					// 设置汽车连接状态
					if (mHomeFm != null) {
						changeLinkStatusTv();
						tvHint.setText("设备未连接");
						topHintLayout.setVisibility(View.VISIBLE);
						hideTopHint();
					}
				} else if (msg.arg1 == BluetoothService.STATE_CONNECTED) {
					// 设备已连接 (正在分析数据中)
					tvHint.setText("设备已连接，正在分析数据中...");
					topHintLayout.setVisibility(View.VISIBLE);
				} else if (msg.arg1 == BluetoothService.STATE_CONNECTING) {
					// 设备正在连接中
					tvHint.setText("正在连接设备中...");
					topHintLayout.setVisibility(View.VISIBLE);
				}
				break;
			case OBDATService.MESSAGE_TOAST:
				// 设备连接断开
				// 设置汽车连接状态
				if (mHomeFm != null) {
					changeLinkStatusTv();
					tvHint.setText("设备已断开");
					topHintLayout.setVisibility(View.VISIBLE);
					hideTopHint();
				}
				break;
			case OBDATService.MESSAGE_READ:
				// 开始解析数据
				if (mHomeFm != null) {
					changeLinkStatusTv();
				}
				break;
			// The hint stays up from connect until initialization finishes; only this message
			// removes it without a delay.
			case OBDATService.MESSAGE_INITIALIZED:
				topHintLayout.setVisibility(View.GONE);
				break;
			case OBDATService.MESSAGE_DURATION:
				break;
			default:
				break;
			}
		};
	};
	
	private String trafficCondition;
	private List <Fragment> fms = new ArrayList <Fragment> ();
	private boolean isVehicel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state means fragments kept by the system are not
		// restored, so the tabs below are always created fresh.
		super.onCreate(null);
		CarCoreApplication.getInstance().addActivity(this);
		setContentView(R.layout.act_mainfragment);
		
		getUser_2();
		// The handler is registered here, before mHomeFm exists. That is why the handler guards on
		// mHomeFm before touching the home tab.
		mBluToothManager = new BlueToothManager(this);
		mBluToothManager.initBluetooth( handler);
		// When hosted inside a parent activity, the parent is registered as the app context
		// instead of this one.
		App.initAppContext(isChild() ? getParent() : this);
		NetworkRequest.init(this);

		initView();
		MobclickAgent.openActivityDurationTrack(false);
		// 初始化设置默认Fragment
		mHomeFm = new HomeFm();
		initFragment(mHomeFm);
		
		// 获取版本号
		String curVersion = SystemUtils.getAppVersionName(this);
		// The result of the update check is stored globally and replaces any earlier one. Network
		// errors are ignored, so no dialog appears when the check fails.
		NetworkRequest.getVersion("android", curVersion,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						CarCoreApplication.mVersonInfo = JsonParser
								.deserializeByJson(response,
										VersionModel.class);
						if (CarCoreApplication.mVersonInfo
								.isHasNewVersion()) {
							showUpdateDialog(
									CarCoreApplication.mVersonInfo.getMsg(),
									CarCoreApplication.mVersonInfo
											.getUpgradeUrl());

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		hideTopHint();
	}
	
	/**
	 * Hides the top hint after 30 s (30 * 1000 ms) on the main thread. Earlier pending hides are
	 * not cancelled.
	 */
	private void hideTopHint (){
		Handler h = new Handler ();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				topHintLayout.setVisibility(View.GONE);
			}
		}, 30*1000);
	}
	
	/**
	 * Loads the session user into the shared application field before any other setup reads it.
	 */
	protected UserInfo getUser_2() {
		CarCoreApplication.userInfo = SessionManager.getInstance(this).getUser(this);
		return CarCoreApplication.userInfo;
	}

	private void showUpdateDialog(String msg, final String apkUrl) {
		CustomDialog updateDialog = new CustomDialog(MainFragmentAct.this,
				getString(R.string.update_title));
		updateDialog.setOnDialogButtonListener(new DialogButtonListen() {

			@Override
			public void onClick(View view) {
				// Opens the upgrade URL with ACTION_VIEW, so an outside app handles the download.
				Uri uri = Uri.parse(apkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

			@Override
			public void onCancel(View view) {

			}
		});
		updateDialog.show();
	}

	@Override
	protected void onResume() {
		// Points bluetooth state messages back at this activity's handler each time it returns to
		// the front.
		mBluToothManager.setHandler(handler);
		// Rebuilds the selected command list on every resume; clearing first keeps entries from
		// doubling.
		sendObdCmd();

		App.initAppContext(isChild() ? getParent() : this);
		super.onResume();
		App.runOutBackground();
		changeLinkStatusTv(); // 设置汽车连接状态
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() { 
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Only modes 3 and 0/1 change the label; any other value leaves it as it was. The label view
	 * is null until the home fragment has built its views.
	 */
	private void changeLinkStatusTv () {
		TextView showLinkStatusTv = ((HomeFm) mHomeFm).getShowLinkStatusTv();
		
		if (showLinkStatusTv != null) {
			if (OBDATService.isLinkObdMode == 3) {
				// While a trip is being recorded, the label shows recording and the go view is
				// left as it is.
				if (RouteLiveAct.isStartNewTrip) {
					showLinkStatusTv.setTextColor(getResources().getColor(R.color.white));
					showLinkStatusTv.setText(getString(R.string.obd_linked));
					if (((HomeFm) mHomeFm).getGoView() != null) {
						((HomeFm) mHomeFm).getGoView().setClickable(true);
					}
				} else {
					showLinkStatusTv.setTextColor(getResources().getColor(R.color.white));
					showLinkStatusTv.setText(getString(R.string.obd_recording));
				}
			}else if (OBDATService.isLinkObdMode == 0 || OBDATService.isLinkObdMode == 1) {
				showLinkStatusTv.setTextColor(getResources().getColor(R.color.half_white));
				showLinkStatusTv.setText(getString(R.string.obd_link));
				if (((HomeFm) mHomeFm).getGoView() != null) {
					((HomeFm) mHomeFm).getGoView().setClickable(false);
				}
			}
		}
	}

	/**
	 * 返回值用于打开蓝牙
	 */
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
		case 998:
			// The result intent is handed to connectDevice only when the user confirmed.
			if (resultCode == RESULT_OK) {
				mBluToothManager.connectDevice(data);
			}
			break;
		case 999:
			// Request 999 is passed on to the journey fragment.
			mJourneyFm.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 开启蓝牙 */
	public void checkBlueToothEnable() {
		if (!mBluToothManager.isBlueToothOn()) {
			mBluToothManager.initBluetooth(handler);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		rgMainMenu = (RadioGroup) findViewById(R.id.rg_main);
		rgMainMenu.setOnCheckedChangeListener(this);
		topHintLayout = (LinearLayout) findViewById(R.id.top_hint);
		tvHint = (TextView) findViewById(R.id.tv_hint);
	}

	/**
	 * 筛选出的数据命令会添加到这个数组里面
	 */
	private void sendObdCmd() {
		// Keeps, in mDataArray order, only orders whose request command is one of the listed
		// ObdParse commands. Each starts with the value "0".
		CarCoreApplication.mSelectCarDatArray.clear();
		for (int i = 0; i < CarCoreApplication.mDataArray.length; i++) {
			CarData data = new CarData();
			ATOrder order = CarCoreApplication.mDataArray[i];

			if (ObdParse.commands[ObdParse.CAR_SPEED].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.ENGINE_SPEED].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.AIR_INFLOW_FLOW].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.OIL_REMAIN].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.IF_HAVE_TROUBLE].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.BATTERY_VOLTAGE].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.COOL_TEMP].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.THROTTLE_ABS_POSITION].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.ENGINE_SPEED].equals(order.getRequest_cmd())
					|| ObdParse.commands[ObdParse.TERNARY_CATALYST_TEMP_B1S1].equals(order.getRequest_cmd())) {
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
	 * Each tab fragment is created once on first selection; later switches only show or hide it,
	 * so its state survives.
	 */
	@Override
	public void onCheckedChanged(RadioGroup cView, int checkedId) {
		// Fragment操作
		ft = getSupportFragmentManager().beginTransaction();
		switch (checkedId) {
		case R.id.rbHome:
			if (mHomeFm == null) {
				mHomeFm = new HomeFm();
				initFragment(mHomeFm);
			} else {
				showFragment(mHomeFm);
			}
			isVehicel = false;
			break;
		case R.id.rbVehicle:
			if (mVehicle == null) {
				mVehicle = new VehicleFm();
				initFragment(mVehicle);
			} else {
				showFragment(mVehicle);
			}
			isVehicel = true;
			break;
		case R.id.rbJourney:
			if (mJourneyFm == null) {
				mJourneyFm = new JourneyFm();
				initFragment(mJourneyFm);
			} else {
				showFragment(mJourneyFm);
			}
			isVehicel = false;
			break;
		case R.id.rbMine:
			if (mMyCenterFm == null) {
				mMyCenterFm = new MineFm();
				initFragment(mMyCenterFm);
			} else {
				showFragment(mMyCenterFm);
			}
			isVehicel = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Maps 1 to 4 onto the tab buttons; other values are ignored. check() triggers
	 * onCheckedChanged, which does the switch.
	 */
	public void switchCheckedFragment(int checkedId) {
		switch (checkedId) {
		case 1:
			rgMainMenu.check(R.id.rbHome);
			break;
		case 2:
			rgMainMenu.check(R.id.rbVehicle);
			break;
		case 3:
			rgMainMenu.check(R.id.rbJourney);
			break;
		case 4:
			rgMainMenu.check(R.id.rbMine);
			break;
		default:
			break;
		}
	}

	/**
	 * fms keeps every fragment added to main_panel, in creation order, so each switch can hide all
	 * but one. commitAllowingStateLoss lets a switch after the state is saved go through instead
	 * of throwing.
	 */
	private void initFragment(Fragment fm) {
		ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.main_panel, fm);
		fms.add(fm);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		for (int i = 0; i < fms.size(); i++) {
			if (!fms.get(i).equals(fm)) {
				ft.hide(fms.get(i));
			}
		}
		ft.show(fm).commitAllowingStateLoss();
	}

	private void showFragment(Fragment fm) {
		ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fms.size(); i++) {
			if (!fms.get(i).equals(fm)) {
				ft.hide(fms.get(i));
			}
		}
		ft.show(fm).commitAllowingStateLoss();
	}
	
	public void backKeyCallBack() {
		CustomDialog dialog = new CustomDialog(MainFragmentAct.this, getResources().getString(R.string.exitApp_content));
		dialog.show();
		dialog.setOnDialogButtonListener(new DialogButtonListen() {	
			@Override
			public void onClick(View view) {
				CarCoreApplication.getInstance().exit();
			}
			@Override
			public void onCancel(View view) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press opens the exit dialog, and false is returned whatever super did.
		super.onKeyDown(keyCode, event);
		switch (keyCode) { 
		case KeyEvent.KEYCODE_BACK:
			backKeyCallBack();
			break;
		default:
			break;
		}
		return false;
	}

	public static Intent createIntent() {
		// Built from the current activity kept by App, not from a caller's context.
		Intent intent = new Intent(App.getCurrentActivity(),
				MainFragmentAct.class);
		return intent;
	}

	@Override
	protected void onDestroy() {
		
		LOG.d("-----------main ondestrol-------------");
		CarCoreApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// Parsed OBD values are reset after the activity is torn down.
		ObdParse.initValue();
	}

}
