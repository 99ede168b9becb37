/*
 * Holds up to two questions for one row, a left one and a right one, either of which may be null;
 * the has methods let a caller check which sides are filled before reading them.
 */
package com.telsafen.pregnancyassistant.ui;

import com.telsafen.pregnancyassistant.model.QuestionModel;

public class QuestionsAdapterData {

	private QuestionModel leftQuestion;
	private QuestionModel rightQuestion;

	public QuestionsAdapterData(final QuestionModel left,
			final QuestionModel right) {
		leftQuestion = left;
		rightQuestion = right;

	}
	
	public QuestionsAdapterData(){
		
	}

	/**
	 * Reports whether a right question is set; after the no-argument constructor both sides are
	 * null, so both checks return false until a setter runs.
	 */
	public boolean hasRightQuestion() {
		if (rightQuestion != null)
			return true;
		else
			return false;
	}
	
	public boolean hasLeftQuestion() {
		if (leftQuestion != null)
			return true;
		else
			return false;
	}

	public QuestionModel getLeftQuestion() {
		return leftQuestion;
	}

	public void setLeftQuestion(QuestionModel leftData) {
		this.leftQuestion = leftData;
	}

	public QuestionModel getRightQuestion() {
		return rightQuestion;
	}

	public void setRightQuestion(QuestionModel rightData) {
		this.rightQuestion = rightData;
	}

}
