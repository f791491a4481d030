/*
 * Shows trip statistics for the user's car: total mileage, total fuel and average fuel, plus a
 * per-month list. Every onResume calls getData, which shows a progress dialog and requests the
 * data with the car id and two empty strings. The JSON reply is parsed; with respCode 0 the three
 * totals fill the text views and the deserialized MonthTravel list goes to the adapter through
 * onRefresh. Any other respCode shows respDesc as a toast. A network error closes the dialog and
 * stops the XListView refresh and load-more indicators.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.TravelDetailInfo;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.adapter.TravelDetailAdapter;
import com.belrolin.carcorelite.ui.view.XListView;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelDetailActivity extends BaseActivity {

	private View mView;
	private XListView mListView;
	/**
	 * Overwritten from the currentPage and totalPage fields of each successful response.
	 */
	private int currentPage;// 当前页
	private int totalPage;// 总共页
	private TravelDetailAdapter mAdapter;
	private TextView mTvTotalMile;
	private TextView mTvTotalFuel;
	private TextView mTvAveFuel;
	private TravelDetailInfo mInfo;
	private ArrayList<TravelDetailInfo.MonthTravel> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mView = setBaseContentView(R.layout.act_travel_detail);
		init();
	}

	private void init() {
		mTitleText.setText(R.string.travel_counter);
		setRightLayoutVisible(View.INVISIBLE);

		// mList is still null at this point; the adapter receives real data later through
		// onRefresh.
		mAdapter = new TravelDetailAdapter(this, mList);
		mListView = (XListView) mView.findViewById(R.id.travel_list);
		// Unlike the list, these three views are looked up through the activity's findViewById.
		mTvTotalMile = (TextView) findViewById(R.id.total_mile);
		mTvTotalFuel = (TextView) findViewById(R.id.total_fuel);
		mTvAveFuel = (TextView) findViewById(R.id.ave_fuel);

		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void doLeftAction() {
		// finish is called before the base class handles the left action.
		finish();
		super.doLeftAction();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data is requested again every time the screen resumes, not only on creation.
		getData();
	}

	private void getData() {
		super.showProgress("", "加载中...");
		NetworkRequest.getTravelDetail(getUser_2().getCarId(), "", "",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String resp) {
						Log.e("onLoadMore__行程统计结果： ", resp);
						// The dialog is closed before parsing, so a JSONException below cannot
						// leave it open.
						closeProgress();
						try {
							JSONObject jsonObject = new JSONObject(resp);
							// A missing key makes getInt, getDouble or getString throw
							// JSONException, which is only logged; the views keep their previous
							// values.
							int respCode = jsonObject.getInt("respCode");
							if (respCode == 0) {
								double totalMileage = jsonObject
										.getDouble("totalMileage");
								double averageFuel = jsonObject
										.getDouble("averageFuel");
								double totalFuel = jsonObject
										.getDouble("totalFuel");
								String results = jsonObject.getString("results");
								totalPage = jsonObject.getInt("totalPage");
								currentPage = jsonObject.getInt("currentPage");
								// If results is an empty string, the totals and the list are left
								// as they were.
								if (!"".equals(results)) {
									// Each double is turned into text with Java's default
									// formatting, for example 12.5 gives "12.5" and 3 gives "3.0".
									mTvTotalMile.setText(totalMileage + "");
									mTvTotalFuel.setText(totalFuel + "");
									mTvAveFuel.setText(averageFuel + "");

									mList = (ArrayList<TravelDetailInfo.MonthTravel>) JsonParser
											.deserializeByJson(
													results,
													new TypeToken<ArrayList<TravelDetailInfo.MonthTravel>>() {
													}.getType());
									mAdapter.onRefresh(mList);
									LOG.e("mList:  " + mList.toString());
								}
							} else {
								String respDesc = jsonObject
										.getString("respDesc");
								// The server's description is shown as a toast.
								toast(respDesc);
							}
						} catch (JSONException e) {
							LOG.e("e:  " + e.toString());
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only this error path calls onLoad to stop the list's refresh and
						// load-more indicators.
						onLoad();
						closeProgress();
					}
				});
	}

	@Override
	protected void onDestroy() {

		removeActivity(this);
		super.onDestroy();
	}
}
