/*
 * Shows a car's trouble records in a list that supports pull-to-refresh and load-more. The first
 * page arrives through the intent, and later pages are fetched over the network. The TroubleDetail
 * from the intent is the shared store. A refresh replaces its results with page 1, and a load-more
 * appends the page held in mCurrentPage. After each change the callbacks notify the adapter and
 * call onLoad so the list's pull indicators stop.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.TroubleDetail;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.adapter.TroubleListAdapter;
import com.belrolin.carcorelite.ui.view.XListView;
import com.belrolin.carcorelite.utils.Util;

public class TroubleRecordActivity extends BaseActivity implements XListView.IXListViewListener {
	private View mView;
	private XListView mListView;
	private TroubleDetail mData;
	/**
	 * Next page to request. It starts at 2 because page 1 comes with the intent, so mCurrentPage -
	 * 1 is the number of pages already shown.
	 */
	private int mCurrentPage = 2;
	private TroubleListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mView = setBaseContentView(R.layout.act_trouble_record);
		initTitleBar();
		init();
	}

	private void initTitleBar() {
		mTitleText.setText(R.string.trouble_record);
		setRightLayoutVisible(View.INVISIBLE);
	}

	private void init() {
		// The intent must carry the "trouble_record" extra. Its result list feeds the adapter, and
		// the network callbacks later change that same list in place.
		mData = (TroubleDetail) getIntent().getSerializableExtra("trouble_record");
		mListView = (XListView) mView.findViewById(R.id.trouble_layout);
		mAdapter = new TroubleListAdapter(this, mData.getResults());
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void doLeftAction() {
		super.doLeftAction();
		finish();
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		Log.d("devtag", "mData.getPageSize()_A == " + mData.getTotalPage());
		// If the shown pages equal the total, a request is skipped. For example, mCurrentPage 4
		// with total "3" shows the last-page toast and stops the indicator. The total is a string
		// parsed on each call, so a non-numeric value throws NumberFormatException.
		if ((mCurrentPage - 1) == Integer.parseInt(mData.getTotalPage())) {
			Util.showToast(this, getString(R.string.last_page), false);
			onLoad();
		} else {
			// A refresh always asks for page "1" with a page size of "10".
			NetworkRequest.getTroubleRecords(getUser_2().getCarId(), "1", "10",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							TroubleDetail page = gson.fromJson(response, TroubleDetail.class);
							if ("0".equals(page.getRespCode())) {
								// Clearing before adding replaces the contents rather than
								// appending. The page counter goes back to 2 because only page 1
								// is now shown.
								mData.getResults().clear();
								mData.getResults().addAll(page.getResults());
								mCurrentPage = 2;
								mAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("devtag", "error === " + error);
							onLoad();
						}
					});
		}
	}

	@Override
	public void onLoadMore() {
		if ((mCurrentPage - 1) == Integer.parseInt(mData.getTotalPage())) {
			Util.showToast(this, getString(R.string.last_page), false);
			onLoad();
		} else {
			// Requests page mCurrentPage with ten records per page.
			NetworkRequest.getTroubleRecords(getUser_2().getCarId(), "" + mCurrentPage, "10",
					new Response.Listener<String>() {
						public void onResponse(String response) {
							// The total is checked again when the response arrives. If
							// mCurrentPage has passed it, the response is discarded and only the
							// toast and indicator stop happen.
							if (mCurrentPage > Integer.parseInt(mData.getTotalPage())) {
								Util.showToast(TroubleRecordActivity.this, getString(R.string.last_page), false);
								onLoad();
							} else {
								Gson gson = new Gson();
								TroubleDetail page = gson.fromJson(response, TroubleDetail.class);
								if ("0".equals(page.getRespCode())) {
									mData.getResults().addAll(page.getResults());
									// The counter moves only after a successful append, so a
									// failed load asks for the same page next time.
									mCurrentPage = mCurrentPage + 1;
									mAdapter.notifyDataSetChanged();
									onLoad();
								}
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							Log.d("devtag", "error === " + error);
							onLoad();
						}
					});
		}
	}

	/**
	 * Stops both indicators whichever gesture started the load, so refresh and load-more can share
	 * it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
