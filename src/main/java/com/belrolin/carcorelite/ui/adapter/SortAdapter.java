/*
 * Lists SortModel entries under letter headers. A row shows the header only when it is the first
 * row, scanning from the top, whose sort letters start with the same character. The list must
 * already be sorted so that equal first characters are contiguous; otherwise a later group of the
 * same letter gets no header.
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
import com.belrolin.carcorelite.object.SortModel;
import com.belrolin.carcorelite.utils.ImageUtil;

import java.util.List;

/**
 * 好友列表, 按首字母分组; 每组第一行显示字母标题
 */
public class SortAdapter extends BaseAdapter {

	private Context mContext;
	private List<SortModel> mList;

	public SortAdapter(Context context, List<SortModel> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_friends_list_item, null);
			holder = new Holder();
			holder.letterText = (TextView) convertView.findViewById(R.id.catalog);
			holder.logoImg = (ImageView) convertView.findViewById(R.id.img_user_logo);
			holder.nameText = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SortModel data = mList.get(position);
		// With first letters A, A, B, headers appear at rows 0 and 2. Setting GONE in the else
		// branch clears a header left on a recycled row.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letterText.setVisibility(View.VISIBLE);
			holder.letterText.setText(data.getSortLetters());
		} else {
			holder.letterText.setVisibility(View.GONE);
		}
		ImageUtil.getImage(data.getLogoUrl(), holder.logoImg, R.drawable.ico_default_logo);
		holder.nameText.setText(data.getName());
		return convertView;
	}

	/** 该行所在分组的首字母(char值) */
	public int getSectionForPosition(int position) {
		// charAt(0) throws on an empty sort-letters string, so each entry needs at least one
		// character. The char is widened to int, so 'A' gives 65.
		return mList.get(position).getSortLetters().charAt(0);
	}

	/** 首字母为section的第一行, 没有时为-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (mList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class Holder {
		private TextView letterText;
		private ImageView logoImg;
		private TextView nameText;
	}
}
