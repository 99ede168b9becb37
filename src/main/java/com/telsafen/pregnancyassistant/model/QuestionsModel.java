/*
 * Holds a list of QuestionModel entries that callers find and delete by their createdAt value,
 * persisted through SerializedObject.
 */
package com.telsafen.pregnancyassistant.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionsModel extends SerializedObject {

    public static final String TAG  = "QuestionsModel";
    private static final long serialVersionUID = -5556880691189946802L;

    private List<QuestionModel> questions = new ArrayList<>();

    public QuestionsModel() { }

    /**
     * Returns the live list, so edits through it change the stored model.
     */
    public List<QuestionModel> getQuestions() {
        return questions;
    }

    public void addQuestion(QuestionModel question) {
        this.questions.add(question);
    }

    public boolean hasQuestions() {
        return questions != null && questions.size() > 0;
    }

    /**
     * Linear search that returns the first question whose createdAt equals the argument, or null.
     */
    public QuestionModel getQuestion(long createdAt) {
        for (QuestionModel model : questions) {
            if (model.getCreatedAt() == createdAt) {
                return model;
            }
        }
        return null;
    }

    /**
     * Removes only the first match and returns at once, which also keeps the index loop from
     * skipping elements; when nothing matches the call does nothing.
     */
    public void deleteQuestion(long createdAt) {
        for (int i = 0; i < questions.size(); i ++ ) {
            if (questions.get(i).getCreatedAt() == createdAt) {
                questions.remove(i);
                return;
            }
        }
    }

    /**
     * Sorts in place by QuestionModel's natural ordering.
     */
    public void sortQuestions() {
        Collections.sort(questions);
    }
}
