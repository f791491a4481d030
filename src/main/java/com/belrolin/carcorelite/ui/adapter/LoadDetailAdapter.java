/*
 * Lists LoadDetailInfo records as rows with a map image, a start–end label, a status and a date.
 * Rows are reused through a Holder kept in each view's tag.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.LoadDetailInfo;
import com.belrolin.carcorelite.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 路况推送记录列表(表 travel_detail)
 */
public class LoadDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LoadDetailInfo> mList;

	public LoadDetailAdapter(Context context, ArrayList<LoadDetailInfo> list) {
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
		// A new row is inflated and its views cached only when the list offers no view to recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_load_detail_item, null);
			holder = new Holder();
			holder.mapImg = (ImageView) convertView.findViewById(R.id.load_icon);
			holder.startEndText = (TextView) convertView.findViewById(R.id.start_end_text);
			holder.statusText = (TextView) convertView.findViewById(R.id.load_status_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		LoadDetailInfo data = mList.get(position);
		// Passes the record's map URL, the row's image view and ico_trip_default_map to
		// ImageUtil.getImage. As rows are recycled, the same image view receives the next record's
		// URL.
		ImageUtil.getImage(data.getMapUrl(), holder.mapImg, R.drawable.ico_trip_default_map);
		// String concatenation turns a null start or end into the text "null", so a null end gives
		// "A - null".
		holder.startEndText.setText(data.getStart() + " - " + data.getEnd());
		holder.statusText.setText(data.getStatus());
		holder.timeText.setText(data.getDate());
		return convertView;
	}

	class Holder {
		private ImageView mapImg;
		private TextView startEndText;
		private TextView statusText;
		private TextView timeText;
	}
}
