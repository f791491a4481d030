/*
 * Lets the user pick a city plate prefix from a province list loaded from the server and returns
 * the choice to the caller. loadData fetches and parses the list, then passes it through mhander,
 * which builds the ElvAdapter after a short delay. The adapter shows provinces as groups and fills
 * each province's cities into its own map the first time that group is drawn expanded. Tapping a
 * city finishes the activity with that CityInfo as its result.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.CityInfo;
import com.belrolin.carcorelite.object.CityListInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the layout to contain elv_select_plate; the whole flow starts from onCreate.
 */
public class SelectCityPlateAct extends AppActivity{
	/**
	 * Bundle key under which loadData hands the province list to mhander.
	 */
	public static final String HD_PROVINCES = "provinces";
	/**
	 * Message code that mhander reacts to; other codes are ignored.
	 */
	public static final int PROVINCES = 1;
	private List<CityListInfo> provinces;
	private ExpandableListView elvPlate;
	private ElvAdapter adapter;
	/**
	 * Copied onto the chosen CityInfo before it is returned.
	 */
	private boolean cityCut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_peccancy_selectplate);
		initActionBar();
		// Defaults to true when the launching intent carries no "cityCut" extra.
		cityCut = getIntent().getBooleanExtra("cityCut", true);
		initView();
		loadData();
	}
	
	
	private void initView(){
		elvPlate = (ExpandableListView) findViewById(R.id.elv_select_plate);
		// Removes the default group arrow, because getGroupView draws its own right and down
		// icons.
		elvPlate.setGroupIndicator(null);
	}
	
	
	/**
	 * Builds a new adapter on each call, replacing any cities that an earlier adapter had filled
	 * in.
	 */
	public void initAdapter(List<CityListInfo> _provinces){
		adapter = new ElvAdapter(_provinces);
		elvPlate.setAdapter(adapter);
	}
	
			
	@SuppressLint("UseSparseArrays")
	private void loadData() {
		// The progress is shown first so the offline branch must close it before returning.
		showWaitingProgress();
		if(!HttpUtils.isNetworkAvailable(this)){
			closeProgress();
			toastNetWorkError();
			return;
		}
	    
				
		NetworkRequest.getCityPlate(new Response.Listener<String>() {


            @Override
            public void onResponse(String result) {

				closeProgress();
				// CityListInfo parses the raw response string itself; provinces also stays in the
				// field.
				CityListInfo info =  new CityListInfo(result);
				provinces = info.getProvinces();

				Message msg = new Message();
				msg.what = PROVINCES;
				Bundle bundle = new Bundle();
				// The list travels as a Serializable entry, so handleMessage reads it back under
				// the same key and casts it.
				bundle.putSerializable(HD_PROVINCES, (Serializable) provinces);
				msg.setData(bundle);
				mhander.sendMessage(msg);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	closeProgress();
                toast(error.toString());
            }
        });
	}
	
	/**
	 * Created with the default constructor, so messages run on the thread that built the activity,
	 * normally the main thread.
	 */
	Handler mhander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROVINCES:
				@SuppressWarnings("unchecked")		
				final List<CityListInfo> provinces = (List<CityListInfo>) msg
						.getData().getSerializable(HD_PROVINCES);
			// The adapter is attached 500 ms after the message arrives, and the progress is closed
			// again at that point.
			postDelayed(new Runnable() {
					public void run() {
						initAdapter(provinces);
						closeProgress();
					}
				}, 500);
			
				break;

			}
		}
	};
			

	
	private void initActionBar() {
		setBarCenterText("编辑车牌号");
		hideBarRight();
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});

	}
	
	@Override
	protected void backKeyCallBack() {
		finish();
	}
	
	
	/**
	 * 
	 *<b>说明:</b>
	 * <br><b>参数:</b>cityCut 单城市车牌 多城市车牌标志位
	 * <br><b>返回:</b>Intent
	 */
	public static Intent createIntent(boolean cityCut) {
		// Uses the current activity known to App as the Intent's context, so one must be
		// registered.
		Intent intent = new Intent(App.getCurrentActivity(),
				SelectCityPlateAct.class);
		intent.putExtra("cityCut", cityCut);
		return intent;
	}
	
	
	public class ElvAdapter extends BaseExpandableListAdapter{
		
		/**
		 * Group data; each group's cities are read from it only on first expansion.
		 */
		List<CityListInfo> provinces;
		/**
		 * Keyed by group position; a missing key means the group has not been drawn expanded yet,
		 * so it reports no children.
		 */
		Map <Integer,List<CityInfo>> citys = new HashMap<>();
		 
		
		public ElvAdapter(List<CityListInfo> _provinces){
			this.provinces = _provinces;
		}
		
		@Override
		public int getGroupCount() {
			return provinces.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 until getGroupView has stored the group's cities, so a collapsed,
			// never-opened group has no rows.
			return citys.get(groupPosition)!=null ? citys.get(groupPosition).size():0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinces.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return citys.get(groupPosition).get(childPosition)!=null ? citys.get(groupPosition).get(childPosition):null ;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, which hasStableIds declares stable since the list is never
			// reordered.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(
					R.layout.adapter_mycar_select_plate_group, null);
			TextView title = (TextView) view
					.findViewById(R.id.tv_mycar_select_plate_group_title);
			ImageView right = (ImageView) view
					.findViewById(R.id.iv_mycar_select_plate_group_right);
			ImageView down = (ImageView) view
					.findViewById(R.id.iv_mycar_select_plate_group_down);
			View line = view.findViewById(R.id.v_common_item_line);
			
			line.setVisibility(View.GONE);

			// Title is the full province name, padding, then the short name in brackets.
			title.setText(provinces.get(groupPosition).getProvince_name()+"         " +"〖"+provinces.get(groupPosition).getProvince_short_name()+"〗");
			
			if (isExpanded) {
				right.setVisibility(View.GONE);
				down.setVisibility(View.VISIBLE);
				// On first expansion the province's cities are cached and notifyDataSetChanged
				// makes the list ask getChildrenCount again. For example, group 3 with 5 cities
				// gets 0 before and 5 after.
				if (citys.get(groupPosition) == null) {
					List<CityInfo> list = provinces.get(groupPosition).getCitys();

					citys.put(groupPosition, list);
					if (list.size() <= 0) {
						toastShort("该区域暂无数据");
					}
					notifyDataSetChanged();

				}else {
					// A cached empty list shows the toast again each time the expanded group is
					// redrawn, including right after the notify above.
					if (citys.get(groupPosition).size() <= 0) {
						toastShort("该区域暂无数据");
					}
				}

			} else {
				right.setVisibility(View.VISIBLE);
				down.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.adapter_mycar_select_plate_child, null);
			TextView title = (TextView) view
					.findViewById(R.id.tv_mycar_select_plate_child_title);
			TextView right = (TextView) view
					.findViewById(R.id.iv_mycar_select_plate_child_right);
			View line = view.findViewById(R.id.v_common_item_line);	

			title.setText(citys.get(groupPosition).get(childPosition).getCity_name());
			right.setText(citys.get(groupPosition).get(childPosition).getCar_head());
			line.setVisibility(View.GONE);
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The CityInfo is changed in place before it is returned.
					CityInfo cityInfo = citys.get(groupPosition).get(childPosition);
					String carhead = cityInfo.getCar_head();
					// With no car_head of its own, the city takes the province short name as its
					// prefix.
					if (TextUtils.isEmpty(carhead)) {
						cityInfo.setCar_head(provinces.get(groupPosition).getProvince_short_name());
					}
					cityInfo.setCityCut(cityCut);
					Intent it = new Intent();
					Bundle bundle = new Bundle();
					// The caller reads the result under "citysInfo" together with RESULT_OK.
					bundle.putSerializable("citysInfo", cityInfo);
					it.putExtras(bundle);
					SelectCityPlateAct.this.setResult(RESULT_OK,it);
					SelectCityPlateAct.this.finish();
				}
			});
			
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	
}
