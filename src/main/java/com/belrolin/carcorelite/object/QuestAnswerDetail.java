/*
 * Read-only tree that Gson fills from a question-detail answer. The question holds its text, age
 * text, attachment paths and answers; each answer holds its author and a list of follow-up
 * questions, and each follow-up has at most one reply. There are no setters, and any list whose
 * key is missing stays null.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;

/** Gson answer of getQuestDetail: {result:Question}. */
public class QuestAnswerDetail {
	private Question result;

	public Question getResult() {
		return result;
	}

	public static class Question {
		private String description;
		/**
		 * Taken from the server, not counted from the answer list, so the two can differ.
		 */
		private int answerCount;
		private String timingDescription;
		private ArrayList<String> attachmentsPath;
		private ArrayList<QuestAnswer> answer;

		public String getDescription() {
			return description;
		}

		public int getAnswerCount() {
			return answerCount;
		}

		public String getTimingDescription() {
			return timingDescription;
		}

		public ArrayList<String> getAttachmentsPath() {
			return attachmentsPath;
		}

		public ArrayList<QuestAnswer> getAnswer() {
			return answer;
		}
	}

	public static class QuestAnswer {
		private int questionID;
		private int answerID;
		private String content;
		private String timingDescription;
		/**
		 * A string, not a boolean; its values are whatever the server sends.
		 */
		private String accept;
		private EngineerInfo user;
		private ArrayList<AppendQuest> appendQuestion;

		public int getQuestionID() {
			return questionID;
		}

		public int getAnswerID() {
			return answerID;
		}

		public String getContent() {
			return content;
		}

		public String getTimingDescription() {
			return timingDescription;
		}

		public String getAccept() {
			return accept;
		}

		public EngineerInfo getUser() {
			return user;
		}

		public ArrayList<AppendQuest> getAppendQuestion() {
			return appendQuestion;
		}
	}

	public static class AppendQuest {
		private String appendQuestionDescription;
		/**
		 * A single object, so each follow-up holds at most one reply, and it is null when the key
		 * is missing.
		 */
		private AppendAnswer appendAnswer;

		public String getAppendQuestionDescription() {
			return appendQuestionDescription;
		}

		public AppendAnswer getAppendAnswer() {
			return appendAnswer;
		}
	}

	public static class AppendAnswer {
		private String appendAnswerContent;

		public String getAppendAnswerContent() {
			return appendAnswerContent;
		}
	}
}
