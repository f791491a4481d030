/*
 * Shows each TroubleUnit as a row with its name, its probability as text, and the same number on a
 * progress bar. Recycled rows are reused through a Holder tag.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.SelfCheckTroubleDetail.TroubleUnit;

import java.util.List;

/**
 * 可能的故障部件及其可能性(百分比)
 */
public class PossibleTroubleLvAdapter extends BaseAdapter {

	private Context mContext;
	private List<TroubleUnit> mList;

	public PossibleTroubleLvAdapter(Context context, List<TroubleUnit> list) {
		mContext = context;
		mList = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_possible_trouble_item, null);
			holder = new Holder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_trouble_title);
			holder.percentText = (TextView) convertView.findViewById(R.id.tv_percent);
			holder.percentBar = (ProgressBar) convertView.findViewById(R.id.prb_possible_percent);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TroubleUnit data = mList.get(position);
		holder.titleText.setText(data.getUnitName());
		// The number is printed with a trailing percent sign, so 35 becomes "35%".
		holder.percentText.setText(data.getProbability() + "%");
		// ProgressBar clamps progress to 0..max and fills in proportion to max. The bar therefore
		// matches the printed percentage only if the layout's max is 100; in that case 35 fills
		// about a third.
		holder.percentBar.setProgress(data.getProbability());
		return convertView;
	}

	class Holder {
		private TextView titleText;
		private TextView percentText;
		private ProgressBar percentBar;
	}
}
