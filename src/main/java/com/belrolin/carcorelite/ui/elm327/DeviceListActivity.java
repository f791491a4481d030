/*
 * Lets the user pick a Bluetooth device and returns its name and address as the activity result.
 * onCreate fills one list with bonded devices and registers a receiver for discovery broadcasts.
 * The scan button starts discovery, and each ACTION_FOUND broadcast adds an entry to the second
 * list until ACTION_DISCOVERY_FINISHED restores the title and the button. Both lists share one
 * click listener, which parses the chosen row and finishes. Every row is the name, a newline, then
 * the address, and that parsing depends on this layout.
 */
package com.belrolin.carcorelite.ui.elm327;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

import java.util.Set;

/**
 * 选择蓝牙设备: 已配对的设备和扫描到的设备, 选中后把名称和地址放进结果Intent返回
 */
public class DeviceListActivity extends Activity {

	/**
	 * Keys under which the caller reads the chosen device from the returned Intent.
	 */
	public static final String EXTRA_DEVICE_NAME = "device_name";
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Length of a Bluetooth address in its usual colon form (six hex pairs and five colons), used
	 * to cut the address off the end of a row.
	 */
	private static final int ADDRESS_LENGTH = 17;

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevicesAdapter;
	private TextView mTitleNewDevices;
	private Button mScanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set first so that leaving by Back, or any way other than a row click, returns
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		mScanButton = (Button) findViewById(R.id.button_scan);
		mScanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
			}
		});

		ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		mTitleNewDevices = (TextView) findViewById(R.id.title_new_devices);

		// Registered here and unregistered in onDestroy, so broadcasts update the lists only while
		// this activity exists.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		TextView titlePaired = (TextView) findViewById(R.id.title_paired_devices);
		if (pairedDevices != null && pairedDevices.size() > 0) {
			titlePaired.setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			titlePaired.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * Hides the scan button until the receiver sees ACTION_DISCOVERY_FINISHED, so the button
	 * cannot request overlapping scans. A scan that is already running is cancelled first, so the
	 * new one starts afresh.
	 */
	private void doDiscovery() {
		setTitle("正在扫描设备...");
		mTitleNewDevices.setVisibility(View.VISIBLE);
		mScanButton.setVisibility(View.GONE);
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			mBtAdapter.cancelDiscovery();
			String info = (String) parent.getItemAtPosition(position);
			// Worked example: "OBD\n00:11:22:33:44:55" has length 21, so split is 4. substring(0,
			// 3) drops the newline at index 3 and gives "OBD", and substring(4) gives the
			// 17-character address.
			int split = info.length() - ADDRESS_LENGTH;
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_NAME, info.substring(0, split - 1));
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(split));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped because they already appear in the paired list.
				// getPosition stops the same device from being added twice when discovery reports
				// it again.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					String info = device.getName() + "\n" + device.getAddress();
					if (mNewDevicesAdapter.getPosition(info) < 0) {
						mTitleNewDevices.setVisibility(View.VISIBLE);
						mNewDevicesAdapter.add(info);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle("选择设备");
				mScanButton.setVisibility(View.VISIBLE);
			}
		}
	};
}
