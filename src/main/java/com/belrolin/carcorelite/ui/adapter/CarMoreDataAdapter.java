/*
 * Binds CarData items to rows of name, value and unit text, reusing inflated rows through a Holder
 * so the three TextViews are looked up only when a row is first created.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.CarData;

import java.util.ArrayList;

public class CarMoreDataAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<CarData> mList;
	
	public CarMoreDataAdapter(Context context,ArrayList<CarData> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList == null? 0: mList.size();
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_more_data_item, null);
			holder = new Holder();
			holder.nameText = (TextView)convertView.findViewById(R.id.item_name);
			holder.valueText = (TextView)convertView.findViewById(R.id.item_value);
			holder.unitText = (TextView)convertView.findViewById(R.id.item_unit);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		CarData item = mList.get(position);
		holder.nameText.setText(item.getName());
		holder.valueText.setText(item.getValue());
		
		// Both branches are needed because rows are recycled: a unit view hidden for one item must
		// be made visible again for the next. getUnit must not return null, since equals is called
		// on it. An empty unit collapses the view with GONE, so it takes no space in the row.
		if(item.getUnit().equals("")){
			holder.unitText.setVisibility(View.GONE);
		}else{
			holder.unitText.setVisibility(View.VISIBLE);
		}
		holder.unitText.setText(item.getUnit());
		return convertView;
	}
	
	class Holder{
		private TextView nameText;
		private TextView valueText;
		private TextView unitText;
	}
}
