/*
 * Shows the details of one trouble code passed as the "trouble_num" extra. onCreate sets the
 * layout and action bar, then initData starts the request, and initView looks up the five text
 * views. With no network the dialog is closed and a toast is shown without any request. Otherwise
 * the response is deserialized into TroubleDetailOb, and bindData fills the views from the last
 * entry of its results.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.TroubleDetailOb;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

/**
 * 故障详情界面
 * 
 */
public class TroubleDetailActivity extends AppActivity {

	private TextView mTvTroubleNum, mTvTroubleExplain, mTvChinaDefine,
			mTvTroubleArea, mTvBgKnowledge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trouble_detail);
		initActionBar();
		initData();
		// bindData writes to these fields, so they must be assigned before the response is
		// handled.
		initView();

	}

	private void initData() {
		// The key matches the extra that TroubleListActivity puts on the Intent.
		String troubleNum = getIntent().getStringExtra("trouble_num");
		getTroubleDetail(troubleNum);
	}

	private void initActionBar() {

		setBarCenterText(getString(R.string.trouble_list_title));
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();

	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}

	private void initView() {
		mTvTroubleNum = (TextView) findViewById(R.id.tv_trouble_num);
		mTvTroubleExplain = (TextView) findViewById(R.id.tv_trouble_explain);
		mTvChinaDefine = (TextView) findViewById(R.id.tv_china_define);
		mTvTroubleArea = (TextView) findViewById(R.id.tv_trouble_area);
		mTvBgKnowledge = (TextView) findViewById(R.id.tv_bg_knowledge);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trouble_detail, menu);
		return true;
	}

	private void bindData(TroubleDetailOb troubleDetail) {
		ArrayList<TroubleDetailOb.TroubleDetailData> troubleDetailDatas = troubleDetail
				.getResults();
		// An empty results list leaves the views with their layout text.
		if (troubleDetailDatas.isEmpty()) {
			return;
		}
		// All five values come from the last element; with three results, index 2 is used.
		mTvTroubleNum.setText(troubleDetailDatas.get(
				troubleDetailDatas.size() - 1).getCode());
		mTvTroubleExplain.setText(troubleDetailDatas.get(
				troubleDetailDatas.size() - 1).getFlag());
		mTvChinaDefine.setText(troubleDetailDatas.get(
				troubleDetailDatas.size() - 1).getChDefinition());
		mTvTroubleArea
				.setText(troubleDetailDatas.get(troubleDetailDatas.size() - 1)
						.getCategory());
		mTvBgKnowledge.setText(troubleDetailDatas.get(
				troubleDetailDatas.size() - 1).getMeaning());

	}

	/**
	 * 根据故障代码获取故障详情
	 * 
	 * @param troubleNum
	 */
	private void getTroubleDetail(String troubleNum) {
		// The dialog is closed on each of the three exits: no network, response and error.
		showWaitingProgress();
		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			NetworkRequest.getTroubleDetail(troubleNum,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							closeProgress();
							Log.e("result: ", result);
							// The raw JSON string is mapped onto TroubleDetailOb, whose results
							// list bindData reads.
							TroubleDetailOb troubleDetail = JsonParser
									.deserializeByJson(result,
											TroubleDetailOb.class);
							bindData(troubleDetail);
							Log.e("result:_troubleDetail ",troubleDetail.toString());
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							closeProgress();
							LOG.d("error_B = " + error);
							// On a request error only a toast is shown and the views are not
							// touched.
							toastNetWorkError();
						}
					});
		}
	}
}
