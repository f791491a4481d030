/*
 * Shows one consultation question and its answers. A list header carries the question text, answer
 * count, age and up to three attachment images, while the rows come from an adapter fed with the
 * answers. onCreate reads the question id from the launching intent, sends a mark-as-read request
 * and a detail request, then builds the action bar, header and adapter. The detail response fills
 * the header, wires each image to open a full-size viewer and hands the answer list to the
 * adapter.
 */
package com.belrolin.carcorelite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.BigImageActivity;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.QuestAnswerDetail;
import com.belrolin.carcorelite.ui.adapter.ConsultDetailLvAdapter;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

public class ConsultQuestDeatilctivity extends AppActivity {
	private ListView mListConsult;
	private ConsultDetailLvAdapter mConsultDetailLvAdapter;
	private ArrayList<QuestAnswerDetail.QuestAnswer> mAnswerList;
	private int mPostion;
	private int mQuestionId;
	private TextView mTvQuestTitle,mTvAnswerAccount,mTvAnswerTime;
	private ArrayList<ImageView> mImageViews;
	private int mTotalPage = 1;
	private int mCurrentPage = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_quest_deatilctivity);
		initData();
		initView();
	}

	private void initData() {
		// Both extras default to -1 when absent, and that -1 is then sent as the question id by
		// both requests.
		mPostion = this.getIntent().getIntExtra("answerPosition", -1);
		mQuestionId = this.getIntent().getIntExtra("questionId", -1);
		// The requests are only queued here; Volley delivers their callbacks on the main thread
		// after onCreate returns, by which time initView has created the header views and adapter
		// they use.
		markReaded();
		getQuestDetail();
	}

	private void initView() {
		initActionBar();
		initListView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initListView() {
		mListConsult = (ListView) this.findViewById(R.id.list_consult_detail);
		View headerView = this.getLayoutInflater().inflate(R.layout.lv_header_consult_detail, null);
		mTvQuestTitle = (TextView) headerView.findViewById(R.id.tv_quest_title);
		mTvAnswerAccount = (TextView) headerView.findViewById(R.id.tv_answer_account);
		mTvAnswerTime = (TextView) headerView.findViewById(R.id.tv_answer_time);
		//图片控件
		ImageView mImg1 , mImg2, mImg3;
		mImg1 = (ImageView) headerView.findViewById(R.id.img_1);
		mImg2 = (ImageView) headerView.findViewById(R.id.img_2);
		mImg3 = (ImageView) headerView.findViewById(R.id.img_3);
		mImageViews = new ArrayList<ImageView>();
		mImageViews.add(mImg1);
		mImageViews.add(mImg2);
		mImageViews.add(mImg3);
		// The header is added before setAdapter, which older ListView versions require.
		mListConsult.addHeaderView(headerView);
		
		// mAnswerList is still null here; the adapter receives real data only through refresh once
		// the detail response arrives.
		mConsultDetailLvAdapter = new ConsultDetailLvAdapter(this, mAnswerList, this.getUser_2().getUserId());
		mListConsult.setAdapter(mConsultDetailLvAdapter);
	}

	private void initActionBar() {
		// Center text stays blank until the detail response sets it to the question's age plus a
		// consult suffix.
		this.setBarCenterText("");
		this.setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConsultQuestDeatilctivity.this.backKeyCallBack();
			}
		});
		this.hideBarRight();
	}

	@Override
	protected void backKeyCallBack() {
		// The left bar button routes here, finishing the screen after the parent's back handling.
		super.backKeyCallBack();
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.consult_quest_deatilctivity, menu);
		return true;
	}

	public void getQuestDetail() {
		// Shows the waiting dialog, but without a network it closes it again and returns without
		// sending a request or telling the user.
		this.showWaitingProgress();
		if (!HttpUtils.isNetworkAvailable(ConsultQuestDeatilctivity.this)) {
			closeProgress();
			return;
		}
		NetworkRequest
				.getQuestDetail(
						mQuestionId,
						new Response.Listener<String>() {

							@Override
							public void onResponse(final String result) {
								closeProgress();
								LOG.e("onScuess:" + result);
								// When the parsed result question is null, the header stays
								// unchanged and the adapter is refreshed with the previous list,
								// which is null on the first load.
								QuestAnswerDetail mAnswerDetail = JsonParser.deserializeByJson(result, QuestAnswerDetail.class);
								QuestAnswerDetail.Question question = mAnswerDetail.getResult();
								if (question != null) {
									mAnswerList = question.getAnswer();
									mTvQuestTitle.setText(question.getDescription());
									// For example, an answer count of 5 displays as "5个回答".
									mTvAnswerAccount.setText(question.getAnswerCount() + "个回答");
									mTvAnswerTime.setText(question.getTimingDescription() + "之前");
									ConsultQuestDeatilctivity.this.setBarCenterText(question.getTimingDescription() + "之前咨询");
									//加载图片
									final ArrayList<String> imgPath = question.getAttachmentsPath();
									// With no attachments all three header images are hidden;
									// with, say, two paths, img_1 and img_2 are shown and loaded
									// while img_3 keeps its layout visibility.
									if (imgPath.size() == 0) {
										for (ImageView view : mImageViews) {
											view.setVisibility(View.GONE);
										}
									}else {
										for (int i = 0; i < imgPath.size(); i++) {
											mImageViews.get(i).setVisibility(
													View.VISIBLE);
											// Copied into a final local each iteration so each
											// click listener opens its own URL in BigImageActivity
											// under the "imgUrl" extra.
											final String imgurl = imgPath.get(i);
											//显示图片
											ImageUtil.getImage(imgurl, mImageViews.get(i), 0);
											mImageViews.get(i).setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(ConsultQuestDeatilctivity.this, BigImageActivity.class);
													intent.putExtra("imgUrl", imgurl);
													startActivity(intent);
												}
											});
										}
									}

								}
								mConsultDetailLvAdapter.refresh(mAnswerList);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Errors close the dialog and show the Volley error text in a
								// toast.
								closeProgress();
								LOG.d("error_B = " + error);
								toast(error.toString());
							}
						});
	}

	/**
	 * Marks the question read without a dialog: success is only logged, failure shows a toast, and
	 * without a network nothing is sent.
	 */
	private void markReaded() {
		if (!HttpUtils.isNetworkAvailable(ConsultQuestDeatilctivity.this)) {
			return;
		}
		NetworkRequest
				.markReaded(
						mQuestionId,
						new Response.Listener<String>() {

							@Override
							public void onResponse(final String result) {
								LOG.e("onScuess:" + result);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								LOG.d("error_B = " + error);
								toast(error.toString());
							}
						});
	}
}
