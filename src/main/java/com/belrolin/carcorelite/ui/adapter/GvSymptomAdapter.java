package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.belrolin.carcorelite.R;

import java.util.List;

/**
 * 故障症状关键字格子
 */
public class GvSymptomAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public GvSymptomAdapter(List<String> list, Context context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_symptom_item, null);
			holder = new Holder();
			holder.nameBtn = (Button) convertView.findViewById(R.id.btn_sympton_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nameBtn.setText(mList.get(position));
		return convertView;
	}

	class Holder {
		private Button nameBtn;
	}
}
