/*
 * Shows recorded trips, each with start time and address, stop address, a map snapshot, average
 * fuel use, mileage, duration and a fuel cost computed per row. Rows are reused through a Holder,
 * and the map image loads through ImageUtil with a placeholder.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.MyCarTravel.Travel;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.StringTools;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class JourneyAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Trips to show; a null list gives a count of zero.
	 */
	private ArrayList<Travel> mList;
	
	public JourneyAdapter(Context context,ArrayList<Travel> lst){
		this.context = context;
		this.mList = lst;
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Every displayed field is set again on each bind, so nothing from a recycled row's earlier
	 * trip stays visible.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_journey_route_item, null);
			holder = new Holder();
			holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time);
			holder.startAddrText = (TextView) convertView.findViewById(R.id.start_addr);
			holder.aveFuelText = (TextView) convertView.findViewById(R.id.avg_fuel);
			holder.sumFuelPriceText = (TextView) convertView.findViewById(R.id.fuel_price);
			holder.totalTralvelText = (TextView) convertView.findViewById(R.id.travel);
			holder.timeLong = (TextView) convertView.findViewById(R.id.time_long);
			holder.mMapView = (ImageView) convertView.findViewById(R.id.map_img);
			holder.stopAddrText = (TextView) convertView.findViewById(R.id.stop_addr);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		Travel data = mList.get(position);
		String imgUrl = data.getMapUrl();
		ImageUtil.getImage(imgUrl, holder.mMapView, R.drawable.found_no_image);
		holder.startTimeText.setText(data.getStartTime());
		holder.startAddrText.setText(data.getStartAddress());
		
		data.getTrackId();
		
		holder.aveFuelText.setText(data.getAvgFuel());
		holder.totalTralvelText.setText(data.getMileage());
		
		// Cost is the price per unit times the amount of fuel. The price is the first element
		// StringTools.getNumericSplitArray returns for getFuelPrice, while getFuel must parse as a
		// double directly. For a price of 7.5 and fuel of 4.2, 7.5 × 4.2 = 31.5, shown as "31.5"
		// by %.1f, which rounds to one decimal place. If either string fails to parse, a
		// NumberFormatException is thrown out of getView.
		double fuelPrice = Double.parseDouble(StringTools.getNumericSplitArray(data.getFuelPrice())[0]);   //开始获取油费
		double fuel = Double.parseDouble(data.getFuel());
		double sumPrice = fuelPrice * fuel;   //得到价格
		holder.sumFuelPriceText.setText(String.format("%.1f", sumPrice));
		
		// Duration shows only the first element StringTools.getNumericSplitArray returns for
		// getDuration.
		holder.timeLong.setText(StringTools.getNumericSplitArray(data.getDuration())[0]);
		holder.stopAddrText.setText(data.getStopAddress());
		return convertView;
	}

	private void setTextColor(TextView tv,String str){
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

		String regEx="[^0-9]";  //排除非数字类型
		Pattern p = Pattern.compile(regEx);   
		String trim = p.matcher(str).replaceAll("").trim();   //将非数字类型全部转换成“”，才能得到正确的 文字
		int numStart = str.indexOf(trim);
		int numEnd = numStart + trim.length();
		
		builder.setSpan(redSpan, numStart, numEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(builder);
	}
	
	/**
	 * Views of one row, found once when the row is inflated and reused on later binds.
	 */
	class Holder{
		private TextView startTimeText;
		private TextView startAddrText;
		private TextView aveFuelText;
		private TextView sumFuelText;
		private TextView sumFuelPriceText;
		private TextView totalTralvelText;
		private TextView timeLong;
		private TextView stopAddrText;
		private ImageView mMapView;
	}
}
