/*
 * Shows one row per MonthTravel with its date label, mileage, duration, fuel and average fuel,
 * reusing recycled rows through a Holder tag. onRefresh swaps in a new list.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.TravelDetailInfo.MonthTravel;

import java.util.ArrayList;

/**
 * 行程统计: 每月的里程、用时、油耗、平均油耗
 */
public class TravelDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MonthTravel> mList;

	public TravelDetailAdapter(Context context, ArrayList<MonthTravel> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Replaces the list reference rather than copying it, then notifyDataSetChanged makes the
	 * attached view rebind. Passing null leaves zero rows, because getCount checks for null.
	 */
	public void onRefresh(ArrayList<MonthTravel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflation and the five findViewById calls run only for a fresh row; recycled rows get
		// their Holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_trip_stat_item, null);
			holder = new Holder();
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_trip_stat_date);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_trip_stat_distance);
			holder.durationText = (TextView) convertView.findViewById(R.id.tv_trip_stat_duration);
			holder.oilText = (TextView) convertView.findViewById(R.id.tv_trip_stat_oil_value);
			holder.avgOilText = (TextView) convertView.findViewById(R.id.tv_trip_stat_avg_oil_value);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MonthTravel data = mList.get(position);
		// Every field is set on each bind, so no text from a row's earlier month stays visible.
		holder.dateText.setText(data.getDisplayDate());
		holder.distanceText.setText(data.getMileage());
		holder.durationText.setText(data.getDuration());
		holder.oilText.setText(data.getFuel());
		holder.avgOilText.setText(data.getAvgFuel());
		return convertView;
	}

	class Holder {
		private TextView dateText;
		private TextView distanceText;
		private TextView durationText;
		private TextView oilText;
		private TextView avgOilText;
	}
}
