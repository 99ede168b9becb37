package com.telsafen.pregnancyassistant.model;

/**
 * A question for the doctor and its optional answer, keyed by createdAt. Sorting puts the newest
 * first.
 */
public class QuestionModel extends SerializedObject implements Comparable<QuestionModel> {

	private static final long serialVersionUID = 6368271043242109624L;

	private long createdAt;
	private String question;
	private String answer;

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * A null or empty answer counts as none.
	 */
	public boolean hasAnswer() {
		return answer != null && answer.length() > 0;
	}

	@Override
	public int compareTo(QuestionModel another) {
		if (createdAt > another.getCreatedAt()) {
			return -1;
		} else if (createdAt < another.getCreatedAt()) {
			return 1;
		}
		return 0;
	}
}
