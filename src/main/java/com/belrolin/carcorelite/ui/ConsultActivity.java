/*
 * Lists the signed-in user's consultation questions and opens one when it is tapped. Each onResume
 * fetches the list again through NetworkRequest; the Gson-parsed ConsultList replaces mQuestions,
 * and the adapter redraws from it. Tapping a row starts the detail screen with that question's id
 * and the row position.
 */
package com.belrolin.carcorelite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

/**
 * 咨询工程师：我的咨询问题列表，点击查看问题详情
 */
public class ConsultActivity extends AppActivity implements AdapterView.OnItemClickListener {
	private ListView mListConsult;
	/**
	 * Starts empty so the adapter can count rows before the first answer arrives; each answer
	 * replaces it rather than adding to it.
	 */
	private ArrayList<ConsultQuestion> mQuestions = new ArrayList<ConsultQuestion>();
	private ConsultAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		initActionBar();
		mListConsult = (ListView) findViewById(R.id.list_consult);
		mAdapter = new ConsultAdapter();
		mListConsult.setAdapter(mAdapter);
		mListConsult.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched in onResume rather than onCreate, so coming back from the detail screen reloads
		// the list.
		getConsultList();
	}

	private void initActionBar() {
		setBarCenterText("咨询工程师");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	private void getConsultList() {
		// When offline, no request is sent and no progress dialog is shown; the list keeps what it
		// showed before.
		if (!HttpUtils.isNetworkAvailable(this)) {
			toastNetworkNotAvailable();
			return;
		}
		showWaitingProgress();
		NetworkRequest.getConsultList(getUser_2().getUserId(), new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				LOG.e("onScuess:" + result);
				closeProgress();
				// Gson fills respCode, respDesc and results by field name; a missing respCode
				// reads as 0.
				ConsultList list = JsonParser.deserializeByJson(result, ConsultList.class);
				if (list.respCode == 0) {
					// A null results list becomes an empty one, so getCount returns 0 instead of
					// throwing.
					mQuestions = list.results == null ? new ArrayList<ConsultQuestion>() : list.results;
					mAdapter.notifyDataSetChanged();
				} else {
					// Any nonzero respCode shows the server's text and keeps the rows already
					// shown.
					toast(list.respDesc);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgress();
				LOG.d("error_B = " + error);
				toast(error.toString());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ConsultQuestDeatilctivity.class);
		// position indexes mQuestions directly, so the rows must stay in the same order as the
		// list.
		intent.putExtra("questionId", mQuestions.get(position).questionId);
		intent.putExtra("answerPosition", position);
		startActivity(intent);
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	private class ConsultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on every call, so swapping in a new list and then calling
			// notifyDataSetChanged is enough to redraw.
			return mQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and inflates only when it offers
			// none.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lv_consult_list, parent, false);
			}
			// Texts are built per row: answerCount 3 shows as "3个回答", and timingDescription gets
			// "之前" appended.
			ConsultQuestion question = mQuestions.get(position);
			((TextView) convertView.findViewById(R.id.tv_quest_title)).setText(question.description);
			((TextView) convertView.findViewById(R.id.tv_answer_account)).setText(question.answerCount + "个回答");
			((TextView) convertView.findViewById(R.id.tv_quest_time)).setText(question.timingDescription + "之前");
			return convertView;
		}
	}

	/** 咨询列表返回 {respCode, respDesc, results:[{questionId, description, answerCount, timingDescription}]} */
	private static class ConsultList {
		/**
		 * 0 means success here; any other value sends respDesc to a toast.
		 */
		int respCode;
		String respDesc;
		/**
		 * Null when the answer has no results key; onResponse swaps in an empty list.
		 */
		ArrayList<ConsultQuestion> results;
	}

	private static class ConsultQuestion {
		int questionId;
		String description;
		int answerCount;
		String timingDescription;
	}
}
