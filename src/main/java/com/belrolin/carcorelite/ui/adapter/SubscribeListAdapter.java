/*
 * Shows each SubscribeInfo as start and end addresses, a time, and a weekday label. getWeekText
 * builds that label from a comma-separated string of indices.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.SubscribeInfo;

import java.util.ArrayList;

/**
 * 路况订阅列表: 起点、终点、提醒时间、重复的星期
 */
public class SubscribeListAdapter extends BaseAdapter {
	/**
	 * Compared exactly, so "0,1,2,3,4" with any added space or in another order falls through to
	 * the per-day list.
	 */
	private static final String MON_TO_FRI = "0,1,2,3,4";

	private Context mContext;
	private ArrayList<SubscribeInfo> mList;
	/**
	 * Weekday names from R.array.week_list, indexed by the numbers in the week string.
	 */
	private String[] mWeekNames;

	public SubscribeListAdapter(Context context, ArrayList<SubscribeInfo> list) {
		mContext = context;
		mList = list;
		mWeekNames = context.getResources().getStringArray(R.array.week_list);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_subscribe_list_item, null);
			holder = new Holder();
			holder.startText = (TextView) convertView.findViewById(R.id.tv_start_addr);
			holder.endText = (TextView) convertView.findViewById(R.id.tv_end_addr);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SubscribeInfo data = mList.get(position);
		holder.startText.setText(data.getStartAddr());
		holder.endText.setText(data.getEndAddr());
		holder.timeText.setText(data.getTime());
		holder.weekText.setText(getWeekText(data.getWeekString()));
		return convertView;
	}

	/** "0,1,2,3,4" -> 周一至周五, 其他 -> "周一 周三 ..." (周一为0) */
	private String getWeekText(String weekString) {
		if (weekString == null) {
			return "";
		}
		if (MON_TO_FRI.equals(weekString)) {
			return mContext.getString(R.string.mon_to_fri);
		}
		StringBuilder sb = new StringBuilder();
		// Tokens are trimmed and empty ones skipped, so "1,,3" gives the names at indices 1 and 3.
		// A non-numeric token throws NumberFormatException, and an index outside week_list throws
		// ArrayIndexOutOfBoundsException.
		for (String day : weekString.split(",")) {
			day = day.trim();
			if (day.length() > 0) {
				// The separator goes before every name but the first, so no trailing space is
				// left.
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(mWeekNames[Integer.parseInt(day)]);
			}
		}
		return sb.toString();
	}

	class Holder {
		private TextView startText;
		private TextView endText;
		private TextView timeText;
		private TextView weekText;
	}
}
