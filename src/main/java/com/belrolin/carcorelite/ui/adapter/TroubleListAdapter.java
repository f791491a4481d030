/*
 * Lists TroubleRecord entries as code, definition text and read time. formatTime reformats the
 * fault time before it is shown.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.TroubleDetail.TroubleRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 故障记录列表: 故障码、中文释义、读取时间
 */
public class TroubleListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TroubleRecord> mList;

	public TroubleListAdapter(Context context, List<TroubleRecord> list) {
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
		// Only a fresh row is inflated and has its three views cached; a recycled row reads its
		// Holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trouble_record_item, null);
			holder = new Holder();
			holder.codeText = (TextView) convertView.findViewById(R.id.trouble_name);
			holder.desText = (TextView) convertView.findViewById(R.id.trouble_des);
			holder.dateText = (TextView) convertView.findViewById(R.id.trouble_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TroubleRecord data = mList.get(position);
		holder.codeText.setText(data.getCode());
		holder.desText.setText(data.getChDefinition());
		holder.dateText.setText(formatTime(data.getFaultTime()));
		return convertView;
	}

	/** yyyyMMddHHmmss -> yyyy-MM-dd HH:mm */
	private String formatTime(String faultTime) {
		// Parses the timestamp and reprints it without seconds, turning the yyyyMMddHHmmss layout
		// into yyyy-MM-dd HH:mm. Both formats use the default locale and the parser is lenient, so
		// an out-of-range field such as minute 75 rolls into the next hour instead of failing.
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
					new SimpleDateFormat("yyyyMMddHHmmss").parse(faultTime));
		} catch (ParseException e) {
			// A value that does not match the pattern, such as non-numeric text, is shown
			// unchanged.
			return faultTime;
		}
	}

	class Holder {
		private TextView codeText;
		private TextView desText;
		private TextView dateText;
	}
}
