/*
 * Renders each answer to a consultation question as a row with the answerer's avatar, nickname,
 * type, elapsed time, answer text, a resolved badge and any follow-up questions with their
 * replies. Each row has two tap areas that open dialogs: one to accept the answer and one to write
 * a follow-up. Both dialogs cast the context to ConsultQuestDeatilctivity, show its progress and
 * send a request through NetworkRequest. On a response code of 0 they call getQuestDetail on the
 * activity so it reloads the question.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResult;
import com.belrolin.carcorelite.object.EngineerInfo;
import com.belrolin.carcorelite.object.QuestAnswerDetail.AppendQuest;
import com.belrolin.carcorelite.object.QuestAnswerDetail.QuestAnswer;
import com.belrolin.carcorelite.ui.ConsultQuestDeatilctivity;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.view.CircularImage;
import com.belrolin.carcorelite.ui.view.ConsultAgainAskView;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

public class ConsultDetailLvAdapter extends BaseAdapter {

	private Context					context;
	private ArrayList<QuestAnswer>	answerList;
	/**
	 * The current user's id, sent with each follow-up question.
	 */
	private String	userId;

	public ConsultDetailLvAdapter(Context context, ArrayList<QuestAnswer> answerList, String userId) {
		this.context = context;
		this.answerList = answerList;
		this.userId = userId;
	}
	
	/**
	 * Swaps in the given answer list, holding that same list object, and asks the list view to
	 * redraw.
	 */
	public void refresh(ArrayList<QuestAnswer> answerList)
	{
		this.answerList = answerList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return answerList == null ? 0 : answerList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QuestAnswer mainAnswer = answerList.get(position);
		// A fresh row is inflated on every call and convertView is ignored, so follow-up views
		// appended below never pile up from an earlier bind of a recycled row.
		View view = LayoutInflater.from(context).inflate(R.layout.lv_consult_detail, null);
		CircularImage ivUserHead = (CircularImage) view.findViewById(R.id.iv_user_head);
		TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
		TextView tvType = (TextView) view.findViewById(R.id.tv_type);
		TextView tvTimingDescription = (TextView) view.findViewById(R.id.tv_timingDescription);
		TextView tvQuestTitle = (TextView) view.findViewById(R.id.tv_quest_title);
		ImageView imgResolved = (ImageView) view.findViewById(R.id.img_resolved);
		
		EngineerInfo user = mainAnswer.getUser();
		tvNickname.setText(user.getNickname());
		tvType.setText(user.getType());
		ImageUtil.getImage(user.getLogoPath(), ivUserHead, R.drawable.ico_default_logo);
		// The elapsed-time text is shown with the suffix 之前 ("ago") appended.
		tvTimingDescription.setText(mainAnswer.getTimingDescription() + "之前");
		tvQuestTitle.setText(mainAnswer.getContent());
		// The badge appears only when getAccept is exactly "Y", and getAccept must not be null.
		// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
		// rows.
		if (mainAnswer.getAccept().equals("Y")) { // 是已解决
			imgResolved.setVisibility(View.VISIBLE);
		}else{
			imgResolved.setVisibility(View.INVISIBLE);
		}
		
		// 显示一栏追问内容
		ArrayList<AppendQuest> subAskList = mainAnswer.getAppendQuestion();
		// Adds one ConsultAgainAskView per follow-up to ll_quest_again, in list order.
		// getAppendQuestion must return a non-null list; an empty list adds nothing.
		for (int i = 0; i < subAskList.size(); i++) {
			LinearLayout llQuestAgain = (LinearLayout) view.findViewById(R.id.ll_quest_again);
			ConsultAgainAskView againAskView = new ConsultAgainAskView(context);
			againAskView.setTvQuestTitle(subAskList.get(i).getAppendQuestionDescription());
			// The reply line is shown only when an append answer exists and its content differs
			// from the empty string.
			if (subAskList.get(i).getAppendAnswer() != null && !"".equals(subAskList.get(i).getAppendAnswer().getAppendAnswerContent())) {
				againAskView.setTvQuestAnswerVisible(true);
				againAskView.setTvQuestAnswer(subAskList.get(i).getAppendAnswer().getAppendAnswerContent());
			}else{
				againAskView.setTvQuestAnswerVisible(false);
			}
			llQuestAgain.addView(againAskView);
		}

		// =====================设置监听====================================
		LinearLayout llAnswerAccept = (LinearLayout) view.findViewById(R.id.ll_answer_accept);
		LinearLayout llAgainQuestClick = (LinearLayout) view.findViewById(R.id.ll_again_quest_click);
		// The listeners capture the final mainAnswer, so each tap acts on the ids of the answer
		// this row was built for.
		llAnswerAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAcceptAnswerDialog(mainAnswer.getQuestionID(), mainAnswer.getAnswerID());
			}

		});

		llAgainQuestClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAgainQuestDialog(mainAnswer.getAnswerID());
			}

		});
		return view;
	}

	/**
	 * 弹出提示Dialog
	 */
	private void showAgainQuestDialog(final int answerID) {
		final CustomDialog dialog = new CustomDialog(context, 1, "写下你的追问内容");
		dialog.setOnDialogButtonListener(new DialogButtonListen() {

			@Override
			public void onClick(View v) {
				againQuest();
			}

			@Override
			public void onCancel(View v) {

			}

			private void againQuest() {
				EditText mEtContent = dialog.getmEtContent();
				String content = mEtContent.getText().toString();
				final ConsultQuestDeatilctivity activity = (ConsultQuestDeatilctivity) context;
				// Progress is shown before the network check, so the offline path and each
				// response path all close it. When offline, the method returns without sending a
				// request or showing a message.
				activity.showWaitingProgress();
				if (!HttpUtils.isNetworkAvailable(context)) {
					activity.closeProgress();
					return;
				}
				NetworkRequest.getAgainQuest(userId, content, answerID, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						activity.closeProgress();
						LOG.e("onScuess:" + result);
						BaseResult baseResult = JsonParser.deserializeByJson(result, BaseResult.class);
						// A respCode of 0 means success and triggers a reload; the server's
						// respDesc is toasted whatever the code.
						if (baseResult.getRespCode() == 0) {
							activity.getQuestDetail();
						}
						Toast.makeText(activity, baseResult.getRespDesc(), Toast.LENGTH_LONG).show();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						activity.closeProgress();
						LOG.d("error_B = " + error);
						// A transport failure shows the generic network error string.
						Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
					}
				});
			}

		});
		dialog.show();
	}

	/**
	 * 弹出提示Dialog
	 */
	private void showAcceptAnswerDialog(final int questionId, final int answerId) {
		final CustomDialog dialog = new CustomDialog(context, "是否采纳该答案？");
		dialog.setOnDialogButtonListener(new DialogButtonListen() {

			@Override
			public void onClick(View v) {
				acceptAnswer(questionId, answerId);
			}

			@Override
			public void onCancel(View v) {

			}

			private void acceptAnswer(int questionId, int answerId) {
				final ConsultQuestDeatilctivity activity = (ConsultQuestDeatilctivity) context;
				activity.showWaitingProgress();
				if (!HttpUtils.isNetworkAvailable(context)) {
					activity.closeProgress();
					return;
				}
				NetworkRequest.getAcceptAnswer(questionId, answerId, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LOG.e("onScuess:" + result);
						activity.closeProgress();
						BaseResult baseResult = JsonParser.deserializeByJson(result, BaseResult.class);
						if (baseResult.getRespCode() == 0) {
							activity.getQuestDetail();
						}
						Toast.makeText(activity, baseResult.getRespDesc(), Toast.LENGTH_LONG).show();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						activity.closeProgress();
						LOG.d("error_B = " + error);
					}
				});
			}

		});
		dialog.show();
	}

}
