/*
 * Builds one question-and-answer block by inflating a layout and adding it as a full-width child.
 * Setters fill the title and answer texts and show or hide the answers area.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

public class ConsultAgainAskView extends LinearLayout {
	private TextView tvQuestTitle;
	private TextView tvQuestAnswer;
	private LinearLayout llAnswers;

	public ConsultAgainAskView(Context context) {
		super(context);
		// Inflating with a null root and adding the view explicitly lets the layout params below
		// decide the child's size.
		View view = LayoutInflater.from(context).inflate(R.layout.consult_ask_again, null);
		tvQuestTitle = (TextView) view.findViewById(R.id.tv_quest_title);
		tvQuestAnswer = (TextView) view.findViewById(R.id.tv_quest_answer);
		llAnswers = (LinearLayout) view.findViewById(R.id.ll_answers);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, layoutParams);
	}

	public void setTvQuestTitle(String tvQuestTitle) {
		this.tvQuestTitle.setText(tvQuestTitle);
	}

	public void setTvQuestAnswer(String tvQuestAnswer) {
		this.tvQuestAnswer.setText(tvQuestAnswer);
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the answers area's space, so the block shrinks when
	 * hidden.
	 */
	public void setTvQuestAnswerVisible(boolean bl) {
		if (bl) {
			llAnswers.setVisibility(View.VISIBLE);
		} else {
			llAnswers.setVisibility(View.GONE);
		}
	}

}
