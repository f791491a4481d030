/*
 * Shows the details of one self-check fault, whose ID arrives in the "FaultID" intent extra.
 * onCreate starts the detail request first, then sets up the action bar and finds the views, with
 * the header showing the user's car logo and brand. When a response with code 0 arrives,
 * bindDataToView fills a symptom grid from the keywords, a possible-trouble list from the unit
 * list and a related-questions list. If the result is missing, it swaps the content for a no-data
 * message.
 */
package com.belrolin.carcorelite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.SelfCheckTroubleDetail;
import com.belrolin.carcorelite.ui.abouthome.RemoteCheckActivity;
import com.belrolin.carcorelite.ui.adapter.GvSymptomAdapter;
import com.belrolin.carcorelite.ui.adapter.PossibleTroubleLvAdapter;
import com.belrolin.carcorelite.ui.adapter.RelatedTroubleQuestAdapter;
import com.belrolin.carcorelite.ui.view.GridetViewForScrollView;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

public class SelfCheckDetailActivity extends AppActivity{
	private ImageView mImgCarLogo;
	private TextView mTvCarBrand;
	private GridetViewForScrollView mGvSymptom;
	private ListView mLvPossibleTrouble;
	private ListView mLvRelatedQuest;
	private GvSymptomAdapter mGvSymptomAdapter;
	private RelatedTroubleQuestAdapter mRelatedQuestAdapter;
	private PossibleTroubleLvAdapter mPossiobleTroubleAdapter;
	private SelfCheckTroubleDetail mTroubleDetail;
	private TextView mTvNoneData;
	private ScrollView mScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_check_detail);
		
		initData();
		initActionBar();
		initView();
	}

	
	private void initData() {
		// Defaults to 0 when the extra is absent, and that 0 is still sent to the server.
		int FaultID = getIntent().getIntExtra("FaultID", 0);
		getTroubleDetailUrl(FaultID);

	}
	private void initActionBar() {
		setBarCenterText("");
		// The consult action opens RemoteCheckActivity and passes the same label shown on the
		// button as "consult_title".
		setBarRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelfCheckDetailActivity.this, RemoteCheckActivity.class);
				intent.putExtra("consult_title", "咨询技师");
				startActivity(intent);
			}

		});
		
		setBarRightText("咨询技师");

		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();

			}
		});

		hideBarRight();
	}

	protected void backKeyCallBack() {
		super.backKeyCallBack();
				finish();
		
	}

	private void initView() {
		mImgCarLogo = (ImageView)findViewById(R.id.img_car_logo);
		mTvCarBrand = (TextView)findViewById(R.id.tv_car_brand);
		mTvNoneData = (TextView)findViewById(R.id.tv_none_data);
		mGvSymptom = (GridetViewForScrollView)findViewById(R.id.gv_symptom);
		mLvPossibleTrouble = (ListView)findViewById(R.id.lv_trouble);
		mLvRelatedQuest = (ListView)findViewById(R.id.lv_about_quest);
		mScrollView = (ScrollView)findViewById(R.id.scrollView1);
		
		LOG.e("头像Url" + getUser_2().getCarLogoUrl());
		// ico_default_logo is passed as the default image for the car logo.
		ImageUtil.getImage(getUser_2().getCarLogoUrl(), mImgCarLogo, R.drawable.ico_default_logo);
		mTvCarBrand.setText(getUser_2().getBrandName());
	}

	private void bindDataToView() {
		// A null result replaces the bar title with the no-data text and hides the scroll view in
		// favour of mTvNoneData.
		if(mTroubleDetail.getResult()!= null) {
		setBarCenterText(mTroubleDetail.getResult().getFaultDescription());
		// This list is never filled before it is handed to the related-questions adapter, so that
		// list is given an empty list.
		ArrayList<String> arySymptom = new ArrayList<String>();
		// The symptom adapter is only built when keywords exist; otherwise the grid receives
		// whatever mGvSymptomAdapter already holds.
		if (mTroubleDetail.getResult() != null && mTroubleDetail.getResult().getKeywords() != null) {
			mGvSymptomAdapter = new GvSymptomAdapter(mTroubleDetail.getResult().getKeywords(), this);
		}
		mPossiobleTroubleAdapter = new PossibleTroubleLvAdapter(this, mTroubleDetail.getResult().getUnitList());
		mRelatedQuestAdapter = new RelatedTroubleQuestAdapter(arySymptom, SelfCheckDetailActivity.this);
		mGvSymptom.setAdapter(mGvSymptomAdapter);
		mLvPossibleTrouble.setAdapter(mPossiobleTroubleAdapter);
		mLvRelatedQuest.setAdapter(mRelatedQuestAdapter);
		} else {
			setBarCenterText("暂无数据");
			mScrollView.setVisibility(View.GONE);
			mTvNoneData.setVisibility(View.VISIBLE);
			
		}
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.self_check_detail, menu);
		return true;
	}

private void getTroubleDetailUrl(int FaultID) {
		
		
		showWaitingProgress();
		// When offline, no request is sent and bindDataToView never runs, so the screen keeps only
		// the header from initView.
		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
		} else {
			NetworkRequest.getSelfCheckDetail(FaultID, new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							closeProgress();
							mTroubleDetail = JsonParser
									.deserializeByJson(result,
											SelfCheckTroubleDetail.class);
							// Any response code other than 0 leaves the views unbound and shows no
							// message.
							if(mTroubleDetail.getRespCode()==0) {
							bindDataToView();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The progress dialog is closed first so it does not stay up after a
							// failure; the error is then logged and shown as a toast.
							closeProgress();
							LOG.d("error_B = " + error);
							toast(error.toString());
						}
					});
		}
		
	}

}
