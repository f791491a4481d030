package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

import java.util.ArrayList;

/**
 * 相关问题列表
 */
public class RelatedTroubleQuestAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;

	public RelatedTroubleQuestAdapter(ArrayList<String> list, Context context) {
		mList = list;
		mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_related_quest_item, null);
			holder = new Holder();
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.contentText.setText(mList.get(position));
		return convertView;
	}

	class Holder {
		private TextView contentText;
	}
}
