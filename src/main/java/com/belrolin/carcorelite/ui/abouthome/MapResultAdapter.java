/*
 * List adapter for place search results: each row shows a PoiInfo's name and address. A Holder
 * kept in the row's tag saves repeating the view lookups when rows are recycled.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.belrolin.carcorelite.R;

import java.util.ArrayList;

/**
 * 地点搜索结果: 名称和地址
 */
public class MapResultAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PoiInfo> mList;

	public MapResultAdapter(Context context, ArrayList<PoiInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Only swaps the list, so the caller must call notifyDataSetChanged afterwards for the rows to
	 * change.
	 */
	public void setmList(ArrayList<PoiInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before any results exist.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public PoiInfo getItem(int position) {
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
			// Inflated with no parent, so the layout parameters on the row's XML root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.map_result_item, null);
			holder = new Holder();
			holder.nameText = (TextView) convertView.findViewById(R.id.poi_name);
			holder.addressText = (TextView) convertView.findViewById(R.id.poi_address);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its Holder, so only the two texts are reset.
			holder = (Holder) convertView.getTag();
		}
		PoiInfo info = mList.get(position);
		holder.nameText.setText(info.name);
		holder.addressText.setText(info.address);
		return convertView;
	}

	class Holder {
		private TextView nameText;
		private TextView addressText;
	}
}
