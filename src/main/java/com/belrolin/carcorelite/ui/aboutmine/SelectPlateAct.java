/*
 * Lets the user pick a licence plate prefix, grouped by province, and returns its plate string.
 * Provinces come from the bundled "province.xml" via RegionXmlPull. Each province's plates are
 * requested from the server by region code the first time its group is drawn expanded. Both lists
 * sit in static fields, so later launches in the same process reuse them. A tapped plate goes back
 * to the caller as the "plate" extra with RESULT_OK.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.ui.widget.RegionEntity;
import com.belrolin.carcorelite.ui.widget.RegionXmlPull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SelectPlateAct extends AppActivity {
	private RegionXmlPull xmlPull = new RegionXmlPull();
	/**
	 * Static: parsed once per process and shared by every instance of this screen.
	 */
	private static List<RegionEntity> provinces;
	private ExpandableListView elvPlate;
	private String curPlate;
	/**
	 * Static cache of server results, keyed by group position, and kept across launches of the
	 * screen.
	 */
	private static Map<Integer, List<PlateEntity>> plateList;
	private ElvAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_select_plate);
		// Must run before initView, because the adapter reads provinces and plateList as soon as
		// it is attached.
		initData();
		initView();
		initActionBar();
	}

	private void initView() {
		elvPlate = (ExpandableListView) findViewById(R.id.elv_select_plate);
		elvPlate.setGroupIndicator(null);
		adapter = new ElvAdapter();
		elvPlate.setAdapter(adapter);

	}

	@SuppressLint("UseSparseArrays")
	private void initData() {
		if (plateList == null) {
			plateList = new HashMap<Integer, List<PlateEntity>>();
		}
		if (provinces == null) {
			provinces = xmlPull.doParse("province.xml");
		}
	}

	/**
	 * Parses the "results" array of the plate list response.
	 */
	private List<PlateEntity> parseResult(String result) {
		// Expects a top-level JSON object whose "results" entry is an array of objects; each
		// object becomes one PlateEntity.
		JSONArray arry = (JSONArray) ((JSONObject) JSONValue.parse(result)).get("results");

		List<PlateEntity> list = new ArrayList<SelectPlateAct.PlateEntity>();
		PlateEntity entity;
		JSONObject ob;
		for (int i = 0; i < arry.size(); i++) {
			ob = (JSONObject) arry.get(i);
			entity = new PlateEntity();
			entity.parseData(ob);
			list.add(entity);
		}
		return list;
	}

	private void initActionBar() {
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

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(),
				SelectPlateAct.class);
		return intent;
	}

	class ElvAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return provinces.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return plateList.get(groupPosition) != null ? plateList.get(
					groupPosition).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinces.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return plateList.get(groupPosition) != null ? plateList.get(
					groupPosition).get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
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
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = App.getLayoutInflater().inflate(
					R.layout.adapter_mycar_select_plate_group, null);
			TextView title = (TextView) view
					.findViewById(R.id.tv_mycar_select_plate_group_title);
			ImageView right = (ImageView) view
					.findViewById(R.id.iv_mycar_select_plate_group_right);
			ImageView down = (ImageView) view
					.findViewById(R.id.iv_mycar_select_plate_group_down);
			View line = view.findViewById(R.id.v_common_item_line);
			
			line.setVisibility(View.GONE);

			title.setText(provinces.get(groupPosition).regionName);
			if (isExpanded) {
				right.setVisibility(View.GONE);
				down.setVisibility(View.VISIBLE);
				// Only groups with no cached list trigger a request. Offline or failed requests
				// store nothing, so a later redraw of the expanded group asks again.
				if (plateList.get(groupPosition) == null) {
					if (HttpAssistant.isNetworkAvailable(SelectPlateAct.this)) {
						NetworkRequest.getPlateList(
								provinces.get(groupPosition).regionCode,
								new Response.Listener<String>() {

									@Override
									public void onResponse(String result) {
										BaseResponse bs = new BaseResponse();
										bs.parse(result);
										// BaseResponse parses the same string first; plates are
										// extracted only when it reports success.
										if (bs.isSuccess()) {
											List<PlateEntity> list = parseResult(result);
											Log.e("getPlateList", "" + result);
											// Stored under the captured groupPosition, and
											// notifyDataSetChanged lets getChildrenCount return
											// the new size.
											plateList.put(groupPosition, list);
											if (list.size() <= 0) {
												toastShort("该区域暂无数据");
											}
											notifyDataSetChanged();
										} else {
											// On a non-success reply the server's description is
											// shown and the group stays uncached.
											toastShort(bs.getRespDesc());
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError arg0) {
										toastServiceNotAvailable();
									}
								});
					} else {
						toastNetworkNotAvailable();
					}
				} else {
					// A cached empty list repeats the toast whenever the expanded group is
					// redrawn.
					if (plateList.get(groupPosition).size() <= 0) {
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
			View view = App.getLayoutInflater().inflate(
					R.layout.adapter_mycar_select_plate_child, null);
			TextView title = (TextView) view
					.findViewById(R.id.tv_mycar_select_plate_child_title);
			TextView right = (TextView) view
					.findViewById(R.id.iv_mycar_select_plate_child_right);
			View line = view.findViewById(R.id.v_common_item_line);

			title.setText(plateList.get(groupPosition).get(childPosition).plate);
			// Left text is the plate and right text is its area.
			right.setText(plateList.get(groupPosition).get(childPosition).area);
			line.setVisibility(View.GONE);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// curPlate is set only here and sent back as the "plate" extra.
					curPlate = plateList.get(groupPosition).get(childPosition).plate;
					Intent it = new Intent();
					it.putExtra("plate", curPlate);
					SelectPlateAct.this.setResult(RESULT_OK, it);
					finish();
				}
			});
			
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Reuses BaseResponse's getStringValue to read the "plate" and "area" fields of one result
	 * object.
	 */
	class PlateEntity extends BaseResponse {
		private static final long serialVersionUID = 1077788919513334829L;
		public String plate;
		public String area;

		public void parseData(JSONObject ob) {
			this.plate = this.getStringValue("plate", ob);
			this.area = this.getStringValue("area", ob);
		}
	}
}
