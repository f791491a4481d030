/*
 * Lists nearby users, each with an avatar, gender icon, distance, nickname and a button that opens
 * the detail screen for that user. Rows are reused when the ListView passes a convertView, and
 * child views are looked up through ViewHolder.get.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.FriendInfo;
import com.belrolin.carcorelite.ui.aboutmine.FriendsDetailsAct;
import com.belrolin.carcorelite.ui.view.CircularImage;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.ViewHolder;

import java.util.List;

public class FriendsNearByAdapter extends BaseAdapter {

	Context context;
	List<FriendInfo> list;

	public FriendsNearByAdapter(Context context, List<FriendInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate( R.layout.lv_firends_nearby_item, null);
		}
		CircularImage ivLogo = ViewHolder.get(convertView, R.id.iv_friend_logo);
		ImageView ivGender = ViewHolder.get(convertView, R.id.iv_gender);
		Button   ivFriends = ViewHolder.get(convertView, R.id.iv_left);   //去好友界面
		TextView tvMiles = ViewHolder.get(convertView, R.id.tv_miles);
		TextView tvUserName = ViewHolder.get(convertView, R.id.tv_user_name);
		
		ImageUtil.getImage(list.get(position).getLogoUrl(), ivLogo, R.drawable.ico_default_logo);
		String gender = list.get(position).getGender();
		// Gender strings are matched exactly: "male" and "female" get their own icons, and
		// anything else shows the unknown icon. getGender must not return null.
		if (gender.equals("male")) {
			ivGender.setImageResource(R.drawable.ico_male);
		}else if(gender.equals("female")){
			ivGender.setImageResource(R.drawable.ico_female);
		}else{
			ivGender.setImageResource(R.drawable.ico_unkown_gender);
		}
		tvMiles.setText(list.get(position).getDistance());
		tvUserName.setText(list.get(position).getNickName());
		// The listener is set again on every bind and captures the final position, so a recycled
		// button opens the friend of the row it now shows.
		ivFriends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context,FriendsDetailsAct.class);
				// Concatenation turns the id into a string, for example 42 becomes "42", which is
				// passed under the key friendId.
				i.putExtra("friendId", list.get(position).getFriendId()+"" );
				context.startActivity(i);
			}
		});
		
		return convertView;
	}

}
