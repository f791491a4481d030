/*
 * Builds the rows of a fixed menu. Names come from the options string array and icons from the
 * ICONS table at the same position.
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

/**
 * "我的"页功能格子: 车辆档案、路况订阅、违章查询、附近好友、排行榜、停车备忘 (顺序同 MineFm.onItemClick)
 */
public class OptionAdapter extends BaseAdapter {
	/**
	 * ICONS and R.array.options are matched by index. The array must not have more entries than
	 * ICONS, or getView throws ArrayIndexOutOfBoundsException, and reordering one without the
	 * other pairs icons with the wrong names.
	 */
	private static final int[] ICONS = { R.drawable.ico_mycenter_file, R.drawable.ico_mycenter_rss,
			R.drawable.ico_mycenter_peccancy, R.drawable.ico_mycenter_friends, R.drawable.my_ranklist,
			R.drawable.ico_park };

	private Context mContext;
	private String[] mNames;

	public OptionAdapter(Context context) {
		mContext = context;
		mNames = context.getResources().getStringArray(R.array.options);
	}

	@Override
	public int getCount() {
		// The row count follows the string array, not ICONS.
		return mNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_option_item, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.mycenter_lvitem_iv_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.mycenter_lvitem_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The icon is set on every bind, so a recycled row never keeps another row's icon.
		holder.icon.setImageResource(ICONS[position]);
		holder.nameText.setText(mNames[position]);
		return convertView;
	}

	class Holder {
		private ImageView icon;
		private TextView nameText;
	}
}
