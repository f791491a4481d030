/*
 * Feeds a photo grid from the shared PhotoUtils.bitmaps list. Each chosen photo gets one cell, and
 * a trailing add cell appears while fewer than MAX_PHOTOS are chosen. The list is read on every
 * call, so after it changes the adapter must be notified before the grid redraws.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoUtils;
import com.belrolin.carcorelite.utils.ImageUtil;

/**
 * 停车备忘的照片格子: 已选照片(PhotoUtils.bitmaps) + 末尾一个"添加"格, 满6张时不再有添加格
 */
public class GridImageAdapter extends BaseAdapter {
	public static final int MAX_PHOTOS = 6;

	private Context mContext;

	public GridImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		int size = PhotoUtils.bitmaps.size();
		// For example, 0 photos give 1 cell, 3 give 4, and 6 give 6 with no add cell.
		return size >= MAX_PHOTOS ? MAX_PHOTOS : size + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < PhotoUtils.bitmaps.size() ? PhotoUtils.bitmaps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_album_published_grida, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the add cell's position equals the size. A recycled view's description is cleared
		// for photo cells so they never keep the add label.
		if (position == PhotoUtils.bitmaps.size()) {
			holder.image.setImageResource(R.drawable.icon_addphoto);
			holder.image.setContentDescription("添加照片");
		} else {
			String path = PhotoUtils.bitmaps.get(position).getImagePath();
			ImageUtil.getImage("file://" + path, holder.image, R.drawable.found_no_image);
			holder.image.setContentDescription(null);
		}
		return convertView;
	}

	class Holder {
		private ImageView image;
	}
}
