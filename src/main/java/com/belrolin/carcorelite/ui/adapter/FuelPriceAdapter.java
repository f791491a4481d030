/*
 * Binds a list of FuelType entries to rows that show the type, a formatted price and a check icon.
 * The check mark comes only from each entry's isCheck flag, so callers change the marks by
 * changing the entries themselves.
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
import com.belrolin.carcorelite.object.FuelTypePrice.FuelTypeResult.FuelType;

import java.util.ArrayList;

/**
 * 燃油类型列表, 选中的一行打勾
 */
public class FuelPriceAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FuelType> mList;

	public FuelPriceAdapter(Context context, ArrayList<FuelType> list) {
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
		// The row is inflated only when no recycled view is given. Its three child views are
		// cached in a Holder tag so later rebinds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_fuel_type_item, null);
			holder = new Holder();
			holder.typeText = (TextView) convertView.findViewById(R.id.fuel_type);
			holder.priceText = (TextView) convertView.findViewById(R.id.fuel_price);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FuelType data = mList.get(position);
		holder.typeText.setText(data.getType());
		// The price is passed as the format argument of the fuel_price string resource.
		holder.priceText.setText(mContext.getString(R.string.fuel_price, data.getPrice()));
		holder.checkImg.setImageResource(data.isCheck() ? R.drawable.icon_choice : R.drawable.icon_no_choice);
		return convertView;
	}

	class Holder {
		private TextView typeText;
		private TextView priceText;
		private ImageView checkImg;
	}
}
