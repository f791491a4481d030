/*
 * Pairs one main answer with a list of follow-up questions, both typed by QuestAnswerDetail inner
 * types.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;

/**
 * 问题
 */

public class QuestionAnswersDetail {
	private QuestAnswerDetail.QuestAnswer question;
	/**
	 * Starts empty so getAgainAskList returns a list even before any setter call; the getter hands
	 * out this same list, so callers' additions change this object.
	 */
	private ArrayList<QuestAnswerDetail.Question> againAskList = new ArrayList<QuestAnswerDetail.Question>();

	public QuestAnswerDetail.QuestAnswer getMainAnswer() {
		return question;
	}

	public void setMainAnswer(QuestAnswerDetail.QuestAnswer questAnswer) {
		question = questAnswer;
	}

	public ArrayList<QuestAnswerDetail.Question> getAgainAskList() {
		return againAskList;
	}

	public void setAgainAskList(
			ArrayList<QuestAnswerDetail.Question> againAskList) {
		this.againAskList = againAskList;
	}

	@Override
	public String toString() {
		return "QuestionAnswersDetailList [question=" + question
				+ ", againAskList=" + againAskList + "]";
	}
}
