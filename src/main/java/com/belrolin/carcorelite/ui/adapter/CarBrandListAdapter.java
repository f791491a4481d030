/*
 * Shows car brands as list rows, each with the brand name and a logo loaded asynchronously.
 * getView reuses row views through a Holder. It takes the name from the brand list and the logo
 * path from the static CarFileActivity.mLogoPathList at the same position, so both lists must line
 * up index by index. A drawable that AsyncImageLoader already holds is set at once; otherwise a
 * default logo is shown until the callback swaps in the loaded image.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.CarBrandInfo;
import com.belrolin.carcorelite.ui.aboutmine.CarFileActivity;
import com.belrolin.carcorelite.utils.AsyncImageLoader;

import java.util.ArrayList;

public class CarBrandListAdapter extends BaseAdapter {
	
	private Context mContext;
	
	/**
	 * Brand rows; a null list gives a count of zero, but getItem and getView assume a non-null
	 * list.
	 */
	private ArrayList<CarBrandInfo.Brand> mList;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	
	public CarBrandListAdapter(Context context,ListView lv, ArrayList<CarBrandInfo.Brand> data) {
		super();
		mContext = context;
		mList = data;
		asyncImageLoader = new AsyncImageLoader(false);
		listView = lv;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_brandlist_item, null);
			holder = new Holder();
			holder.icon = (ImageView)convertView.findViewById(R.id.brand_logo);
			holder.nameText = (TextView)convertView.findViewById(R.id.brand_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		CarBrandInfo.Brand data = mList.get(position);
		holder.nameText.setText(data.getBrandName());
		final String imgPath = CarFileActivity.mLogoPathList.get(position);
		// Tagging the ImageView with its path lets the callback find the row still showing this
		// logo. Once a recycled row is retagged with another path, findViewWithTag no longer finds
		// it for the old path, so a late image does not land in the wrong row.
		holder.icon.setTag(imgPath);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imgPath, new AsyncImageLoader.ImageCallback() {  
            public void imageLoaded(Drawable imageDrawable,String imageUrl) {  
             ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imgPath);  
                if (imageViewByTag != null && imageDrawable != null) {
                    imageViewByTag.setImageDrawable(imageDrawable);  
                }  
            }  
        });  
        if (cachedImage == null) {  
        	holder.icon.setImageResource(R.drawable.car_logo_default); 
        }else{
        	holder.icon.setImageDrawable(cachedImage);
        }
		return convertView;
	}
	
	class Holder{
		private ImageView icon;
		private TextView nameText;
	}
}
