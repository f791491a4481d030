/*
 * Finds an OBD adapter over Bluetooth and hands the link to a bound OBDATService. initBluetooth
 * leads to openBluetooth, which asks to enable the adapter if it is off. With no saved device
 * name, a dialog opens DeviceListActivity; the pick returns through onActivityResult to
 * connectDevice. With a saved name, pairedDevices searches the bonded devices and falls back to
 * discovery, with a timer that reopens the dialog. linkODBDevice binds the service and, once it
 * connects, passes it the UI handler and the adapter. The binder, the saved name and the UI
 * handler are static, so all instances share them.
 */
package com.belrolin.carcorelite.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.elm327.DeviceListActivity;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.Util;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BlueToothManager {

	public Intent service;

	public BluetoothAdapter mBluetoothAdapter = null;

	public ServiceConnection mConn;
	/**
	 * Set in onServiceConnected and null until a bind completes, which is why setHandler and
	 * stopObdServer check it first.
	 */
	public static OBDATService.ObdBinder mBiner;

	/**
	 * Loaded from preferences in the constructor. An empty value sends openBluetooth to the device
	 * list instead of pairedDevices.
	 */
	public static String OBD_CARCORE_NAME;
	public BluetoothDevice mDevice;
	private static Handler uiHandler;
	private Context mContext;
	private CustomDialog openBlutToothDialog;
	private Timer mTimer;
	private int count = 0;

	TimerTask task = newScanTask();

	/**
	 * A fresh task is built for each scan because a TimerTask can be scheduled only once. With a
	 * one-second delay and period, the run at about 1 s makes count 1, and the run at about 2 s
	 * makes it 2 and posts message 1.
	 */
	private TimerTask newScanTask() {
		return new TimerTask() {
			@Override
			public void run() {

				count++;
				LOG.d("count == " + count);
				if (count >= 2) {
					handler.sendEmptyMessage(1);
				}
			}
		};
	}
	/**
	 * Timer tasks run on the Timer's own thread, so the dialog is raised through this Handler on
	 * the looper of the thread that built the manager. Cancelling the task stops later ticks from
	 * posting again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mContext != null) {
				task.cancel();
				JumpToDeviceListActivity();
			}
		}
	};
	private BluetoothReceiver mBluetoothReceiver;
	

	public BlueToothManager(Context context) {
		this.mContext = context;
		mBluetoothReceiver = new BluetoothReceiver();
		// getDefaultAdapter returns null on hardware without Bluetooth; initBluetooth is where
		// that case is caught.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mTimer = new Timer();
		getObdDeviceName();
	}

	private void getObdDeviceName() {
		OBD_CARCORE_NAME = (String) SharedPreUtil.getCommonInfo(mContext, SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.OBD_DEVICE_NAME, "");
		LOG.d("-----------------------OBD_CARCORE_NAME=" + OBD_CARCORE_NAME);
	}

	/**
	 * mContext must be an Activity, because it is cast both for the dialog and for
	 * startActivityForResult. Discovery is stopped before the user picks a device, and the choice
	 * comes back with request code 998.
	 */
	public void JumpToDeviceListActivity() {
		if (mContext != null) {
			mBluetoothAdapter.cancelDiscovery();
			CustomDialog selectDialog = new CustomDialog((Activity) mContext,
					"设备未连接，请尝试重新配对设备");
			selectDialog.setOnDialogButtonListener(new DialogButtonListen() {

				@Override
				public void onClick(View v) {
					Intent serverIntent = new Intent(mContext, DeviceListActivity.class);
					// 998: 选择设备的请求码
					((Activity) mContext).startActivityForResult(serverIntent, 998);
				}

				@Override
				public void onCancel(View v) {

				}
			});
			selectDialog.show();
		}
	}

	/**
	 * The hosting Activity must forward its results here. Only 998 with RESULT_OK is handled, so a
	 * cancelled pick connects nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LOG.d("bule onActivityResult requestCode == " + requestCode);
		switch (requestCode) {
		case 998:
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data);
			}
			break;
		}
	}

	/**
	 * Takes the name and address from the DeviceListActivity result; a null or empty name does
	 * nothing. The name is saved first, so a later startup can find the device through
	 * pairedDevices.
	 */
	public void connectDevice(Intent data) {
		
		// Get the device name
		String deviceName = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_NAME);
		LOG.d("EXTRA_DEVICE_NAME == " + deviceName);
		if (deviceName != null && !deviceName.equals("")) {
			SharedPreUtil.saveCommonInfo(mContext, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.OBD_DEVICE_NAME,
					deviceName);
			String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			LOG.d("EXTRA_DEVICE_ADDRESS == " + address);
			// Get the BLuetoothDevice object
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			linkODBDevice(device);
		}

	}

	public Intent getService() {
		return service;
	}

	/**
	 * uiHandler is static, so this replaces it for every instance. A binder that is already
	 * connected receives it immediately; one that connects later receives it in
	 * onServiceConnected.
	 */
	public void setHandler(Handler handler) {
		this.uiHandler = handler;
		if (mBiner != null) {
			mBiner.setHandler(uiHandler);
		}
		
	}

	public void initBluetooth(Handler def_handler) {
		if (mBluetoothAdapter == null) {
			Util.showToast(mContext, mContext.getString(R.string.no_bluetooth), false);
			return;
		} else {
			uiHandler = def_handler;
			openBluetooth();
		}

	}

	public boolean isBlueToothOn() {

		return mBluetoothAdapter.isEnabled();
	}

	public OBDATService.ObdBinder getObdBinder() {
		return mBiner;

	}

	private void openBluetooth() {
		if (!mBluetoothAdapter.isEnabled()) {
			// A second dialog is not built while one is still on screen, so repeated calls do not
			// stack prompts.
			if (!(openBlutToothDialog != null && openBlutToothDialog.isShowing())) {
				String text = mContext.getString(R.string.open_bluetooth_toast);
				openBlutToothDialog = new CustomDialog(mContext, text);
				openBlutToothDialog.setOnDialogButtonListener(new DialogButtonListen() {

					@Override
					public void onClick(View v) {
						mBluetoothAdapter.enable();
						if (OBD_CARCORE_NAME == null || OBD_CARCORE_NAME.equals("")) {
							JumpToDeviceListActivity();
						} else {
							pairedDevices(uiHandler);
						}

					}

					@Override
					public void onCancel(View v) {

					}
				});
				openBlutToothDialog.show();
			}
		} else {
			if (OBD_CARCORE_NAME == null || OBD_CARCORE_NAME.equals("")) {
				JumpToDeviceListActivity();
			} else {
				pairedDevices(uiHandler);
			}
		}
	}

	/**
	 * Registers mBluetoothReceiver for device-found, bond-state and disconnect-requested
	 * broadcasts; unRegisterBlueBroadcast undoes this.
	 */
	private void listenDevices() {
		LOG.d("-------------manager register bluetooth-----------------" + mContext);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		mContext.registerReceiver(mBluetoothReceiver, filter);
	}

	/**
	 * Calls removeBond through reflection on the given class; lookup and invocation exceptions
	 * propagate to the caller.
	 */
	public boolean removeBond(Class btClass, BluetoothDevice btDevice) throws Exception {
		Method removeBondMethod = btClass.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		LOG.i("remove returnValue == " + returnValue);
		return returnValue.booleanValue();
	}

	/**
	 * Compares the saved name with each bonded device. The first match stops the scan timer and
	 * any discovery, then connects. Without a match, discovery starts and the scan task is
	 * scheduled, but only if no discovery is already running.
	 */
	private void pairedDevices(Handler uiHandler) {
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		LOG.d("----------manager pairedDevices size---------" + pairedDevices.size());
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				try {
					LOG.d("----------manager pairedDevices-----------OBD_CARCORE_NAME=" + OBD_CARCORE_NAME
							+ " device.getName()=" + device.getName());
					if (OBD_CARCORE_NAME.equals(device.getName())) {
						mTimer.cancel();
						if (mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}
						linkODBDevice(device);
						return;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		LOG.d(">>>>>>没有配对，开始扫描<<<<<");

		if (!mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.startDiscovery();
			// A cancelled Timer throws IllegalStateException on schedule, so each round gets a new
			// Timer and a new task.
			mTimer.cancel();
			mTimer = new Timer();
			mTimer.schedule(task = newScanTask(), 1000, 1000);
		}
	}

	/**
	 * Calls createBond through reflection and returns false if the lookup or the call throws.
	 */
	public boolean pairBlueTooth(Class btClass, BluetoothDevice btDevice) {
		boolean isPairSuccess = false;
		Method createBondMethod;
		try {
			createBondMethod = BluetoothDevice.class.getMethod("createBond");
			isPairSuccess = (Boolean) createBondMethod.invoke(btDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LOG.e("isPairSuccess == " + isPairSuccess);
		return isPairSuccess;
	}

	public void linkODBDevice(BluetoothDevice device) {
		mDevice = device;
		LOG.d("------------linkObdDevice-----------");
		// A new connection object is made on each call. On connect, the handler is set before
		// initOBDService, so the service already holds it when it is initialised with the adapter.
		mConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {

				mBiner = (OBDATService.ObdBinder) binder;
				LOG.e("==============mBiner========" + mBiner);

				if (uiHandler != null) {
					LOG.e(">>>>>>>>>>>>>>>> Obdserver set handler <<<<<<<<<<<<");
					mBiner.setHandler(uiHandler);
				}
				if(mBiner != null){
					mBiner.initOBDService(mBluetoothAdapter);
				}
				
			}

		};
		LOG.d(" OBDATService isServiceStart="
				+ Util.isServiceStart(mContext, "com.belrolin.carcorelite.ui.elm327.OBDATService"));
		service = new Intent(mContext, OBDATService.class);
		// BIND_AUTO_CREATE creates OBDATService if it is not running; the isServiceStart result
		// above is only logged.
		mContext.bindService(service, mConn, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Unregisters the receiver, then works through the static MainFragmentAct.mBluToothManager: it
	 * stops that binder's timer if one is bound and unbinds that instance's connection using this
	 * context.
	 */
	public void stopObdServer() {
		unRegisterBlueBroadcast();
		
		if (MainFragmentAct.mBluToothManager != null) {
			ObdParse.initValue();
			
			
			if (MainFragmentAct.mBluToothManager.getObdBinder() != null) {
				MainFragmentAct.mBluToothManager.getObdBinder().stopTimer();
			}
			if(MainFragmentAct.mBluToothManager.mConn != null && mContext != null){
				LOG.d("----- application stop obd server ----");
				mContext.unbindService(MainFragmentAct.mBluToothManager.mConn);
			}
		}
	}
	
	class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			LOG.e("device code == " + device.getAddress() + ", device name = " + device.getName());
			LOG.i("isDisCovery == " + mBluetoothAdapter.isDiscovering() + " action=" + action);
			// A found device or a bond change whose name matches the saved one ends discovery and
			// connects to it.
			if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				if (device != null && OBD_CARCORE_NAME.equals(device.getName())) {
					LOG.e("配对状态::" + device.getBondState());
					mBluetoothAdapter.cancelDiscovery();
					linkODBDevice(device);
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && !OBD_CARCORE_NAME.equals(device.getName())) {
				Util.showToast(mContext, mContext.getString(R.string.no_carcore_device), false);
			}
		}

	}

	public void unRegisterBlueBroadcast() {
		// unregisterReceiver throws for a receiver that is not registered; catching this lets
		// stopObdServer carry on in that case.
		try {
			mContext.unregisterReceiver(mBluetoothReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
