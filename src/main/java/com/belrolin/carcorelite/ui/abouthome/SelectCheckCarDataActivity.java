/*
 * Lets the user tick which ATOrder entries of the shared CarCoreApplication.mDataArray to check,
 * and passes the ticked entries on as an array extra. onCreate first seeds a default selection and
 * then binds a list whose rows read their check flags straight from that shared array. Toggling a
 * row changes the array itself, so the selection stays in place after this screen closes, for as
 * long as the array lives. submit collects the flagged entries in array order and opens the next
 * screen only if at least one is set.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.elm327.ObdParse;

import java.util.ArrayList;

/**
 * 选择要检测的数据项(CarCoreApplication.mDataArray), 确定后交给CheckcarMoreDataAcitivity(select_car_item)
 */
public class SelectCheckCarDataActivity extends BaseActivity {

	private View mView;
	private SelectAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the base class's activity bookkeeping; onDestroy undoes this with
		// removeActivity.
		addActivity(this);
		mView = setBaseContentView(R.layout.select_check_car_more_data);
		mTitleText.setText(R.string.car_check);
		setRightLayoutVisible(View.INVISIBLE);
		// Runs before the adapter is built, so the first render already shows the defaults.
		initDefaultCheck();

		ListView listView = (ListView) mView.findViewById(R.id.data_list);
		mAdapter = new SelectAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position maps directly to the array index because getCount and getItem
				// use the same array.
				ATOrder order = CarCoreApplication.mDataArray[position];
				// Toggles the flag on the shared object itself, so submit and later visits see the
				// change.
				order.setCheck(!order.isCheck());
				mAdapter.notifyDataSetChanged();
			}
		});

		mView.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/** 第一次进入时没有选中项, 选中默认检测项 */
	private void initDefaultCheck() {
		// Any existing tick, such as one left from an earlier visit, keeps the user's choice and
		// skips the defaults.
		for (ATOrder order : CarCoreApplication.mDataArray) {
			if (order.isCheck()) {
				return;
			}
		}
		// Each value in ObdParse.defaultCheckArray is used as an index into mDataArray.
		for (int index : ObdParse.defaultCheckArray) {
			CarCoreApplication.mDataArray[index].setCheck(true);
		}
	}

	private void submit() {
		ArrayList<ATOrder> selected = new ArrayList<ATOrder>();
		for (ATOrder order : CarCoreApplication.mDataArray) {
			if (order.isCheck()) {
				selected.add(order);
			}
		}
		// An empty selection shows a toast and keeps the user on this screen.
		if (selected.size() == 0) {
			toastShort("请选择检测项");
			return;
		}
		Intent intent = new Intent(this, CheckcarMoreDataAcitivity.class);
		// Stored as a typed ATOrder array under the key "select_car_item".
		intent.putExtra("select_car_item", selected.toArray(new ATOrder[selected.size()]));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}

	private class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CarCoreApplication.mDataArray.length;
		}

		@Override
		public Object getItem(int position) {
			return CarCoreApplication.mDataArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; otherwise inflates choice_item.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectCheckCarDataActivity.this).inflate(R.layout.choice_item, null);
			}
			ATOrder order = CarCoreApplication.mDataArray[position];
			((TextView) convertView.findViewById(R.id.data_name)).setText(order.getName());
			((CheckBox) convertView.findViewById(R.id.isselected)).setChecked(order.isCheck());
			return convertView;
		}
	}
}
