/*
 * Edits or creates a single question-and-answer entry in the saved questions collection. onCreate
 * loads the collection, reads an id from the EXTRAS_DATA extra and, when it is positive, looks the
 * entry up, closing the screen if the lookup returns null. initialiseView then fills the fields
 * and wires the focus colouring. The save button, or the confirmed delete dialog, changes the
 * shared collection, re-sorts it, persists it, sets RESULT_OK and closes.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.QuestionModel;
import com.telsafen.pregnancyassistant.model.QuestionsModel;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;

public class QuestionAddActivity extends BaseActivity {

    private static final String TAG = "QuestionAddActivity";

    /**
     * Null in add mode and the looked-up entry in edit mode; initialiseView, onSave and onDelete
     * all branch on or read it, and on edit its setters are called directly without adding it to
     * the collection again.
     */
    private QuestionModel mQuestion;
    /**
     * Loaded once in onCreate; every save or delete sorts and writes this same instance back
     * through saveQuestionsModel.
     */
    private QuestionsModel mModel;

    private EditText mQuestionEdittext;
    private EditText mAnswerEdittext;

    private TextView mQuestionTitleText;
    private TextView mAnswerTitleText;

    private View mQuestionHighlightView;
    private View mAnswerHighlightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logcat.LogDebug(TAG, "onCreate");

        // disable title bar
        disableTitleBar();

        setContentView(R.layout.questions_add);

        // get questions model
        mModel = getSavedQuestionsModel(this);

        // check EXTRAS: id? then is edit: add otherwise
        long questionId = getIntent().getLongExtra("EXTRAS_DATA", -1);
        // A missing extra yields -1, and 0 also counts as add because only positive ids trigger a
        // lookup; for example 42 loads the entry for 42, while -1 leaves mQuestion null.
        if (questionId > 0) {
            // get question
            mQuestion = mModel.getQuestion(questionId);
            if (mQuestion == null) {
                // show error message and finish
                Logcat.LogError(TAG, "Something wrong has happened: Question is NULL");
                // The return is needed because finish does not stop onCreate; without it the view
                // setup below would still run on a closing screen.
                finish();
                return;
            }
        }

        // get pointer for edit texts
        mQuestionEdittext = (EditText) findViewById(R.id.question_add_question_edittext);
        mAnswerEdittext = (EditText) findViewById(R.id.question_add_answer_edittext);

        // get pointer for body text views
        mQuestionTitleText = (TextView) findViewById(R.id.question_add_question_text);
        mAnswerTitleText = (TextView) findViewById(R.id.question_add_answer_text);

        // get pointer for highlights
        mQuestionHighlightView = findViewById(R.id.question_add_question_edittext_bg);
        mAnswerHighlightView = findViewById(R.id.question_add_answer_edittext_bg);

        // prepare typeface for widgets
        addTypefaceOnView((TextView) findViewById(R.id.question_add_title));
        addTypefaceOnView((TextView) findViewById(R.id.question_add_question_text));
        addTypefaceOnView((TextView) findViewById(R.id.question_add_answer_text));

        Button saveButton = (Button) findViewById(R.id.question_add_btn_save);
        Button deleteButton = (Button) findViewById(R.id.question_add_btn_delete);

        addTypefaceOnView(saveButton);
        addTypefaceOnView(deleteButton);
        addTypefaceOnView(mQuestionEdittext);
        addTypefaceOnView(mAnswerEdittext);

        // click listeners
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion waits for confirmation; a positive answer comes back through
                // onDialogYesPressed with DIALOG_ID_DELETE.
                showYesNoDialog(
                        DIALOG_ID_DELETE,
                        getString(R.string.delete),
                        getString(R.string.question_delete_confirmation),
                        getString(R.string.yes),
                        getString(R.string.cancel));
            }
        });

        // initialise view
        initialiseView();
    }

    /**
     * Must run after the view lookups in onCreate, since it writes into the edit texts and
     * attaches listeners that read the title and highlight fields.
     */
    private void initialiseView() {

        // check if add or edit, and set view
        if (mQuestion != null) {
            // set edit text
            mQuestionEdittext.setText(mQuestion.getQuestion());
            // The answer is optional, so the field is filled only when one was stored.
            if (mQuestion.getAnswer() != null) {
                mAnswerEdittext.setText(mQuestion.getAnswer());
            }

            // set delete button visibility
            showViewById(R.id.question_add_btn_delete, false);

            // analytics
            UsageTracker.getInstance(getApplication()).trackPageView("question:edit");

        } else {
            // analytics
            UsageTracker.getInstance(getApplication()).trackPageView("question:add");
        }

        // change color of highlight
        mQuestionEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gotFocus) {
                Logcat.LogError(TAG, "onFocusChange " + gotFocus);
                if (gotFocus) {
                    mQuestionTitleText.setTextColor(getResources().getColor(R.color.app_theme));
                    mQuestionHighlightView.setBackgroundColor(getResources().getColor(R.color.app_theme));

                } else {
                    mQuestionTitleText.setTextColor(getResources().getColor(R.color.light_grey));
                    mQuestionHighlightView.setBackgroundColor(getResources().getColor(R.color.light_grey));
                }
            }
        });
        // Same colour switching for the answer field, using its own title and highlight views.
        mAnswerEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gotFocus) {
                if (gotFocus) {
                    mAnswerTitleText.setTextColor(getResources().getColor(R.color.app_theme));
                    mAnswerHighlightView.setBackgroundColor(getResources().getColor(R.color.app_theme));

                } else {
                    mAnswerTitleText.setTextColor(getResources().getColor(R.color.light_grey));
                    mAnswerHighlightView.setBackgroundColor(getResources().getColor(R.color.light_grey));
                }
            }
        });
    }

    /**
     * Both modes store trimmed text, so "  Why?  " is saved as "Why?"; a blank question is stopped
     * by verifyValues and nothing is written.
     */
    private void onSave() {
        // verify values (there is a question)
        if (verifyValues()) {
            // check if is edit or add
            if (mQuestion != null) {
                // edit: modify fields
                mQuestion.setQuestion(mQuestionEdittext.getText().toString().trim());
                mQuestion.setAnswer(mAnswerEdittext.getText().toString().trim());

            } else {
                // add: create new question
                QuestionModel newQuestion = new QuestionModel();
                // The creation time is set before adding because onDelete later removes entries by
                // this value.
                newQuestion.setCreatedAt(System.currentTimeMillis());
                newQuestion.setQuestion(mQuestionEdittext.getText().toString().trim());
                newQuestion.setAnswer(mAnswerEdittext.getText().toString().trim());

                mModel.addQuestion(newQuestion);
            }

            // sort collection
            mModel.sortQuestions();

            // save collection model
            saveQuestionsModel(mModel, this);
            // Sorting and saving run after either branch, so edits and additions alike are
            // persisted in sorted order before the toast appears.
            showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);

            // analytics
            UsageTracker.getInstance(getApplication()).trackEventAction("questions", "click", "save");

            // The result is set before finish so the calling screen receives RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDialogYesPressed(int dialogId) {
        // Only the delete dialog is handled; any other id does nothing.
        switch (dialogId) {
            case DIALOG_ID_DELETE: {
                onDelete();
                break;
            }
        }
    }

    /**
     * Removes the entry by the created-at value of mQuestion, which only edit mode sets, then
     * sorts, saves and finishes the same way onSave does.
     */
    private void onDelete() {
        // delete question
        mModel.deleteQuestion(mQuestion.getCreatedAt());

        // sort list
        mModel.sortQuestions();

        // save data
        saveQuestionsModel(mModel, this);
        showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);

        // analytics
        UsageTracker.getInstance(getApplication()).trackEventAction("questions", "click", "delete");

        setResult(Activity.RESULT_OK);
        finish();
    }

    // -------------------- UTILS --------------------

    private boolean verifyValues() {
        // check that we have valid values
        if (mQuestionEdittext.getText().toString().trim().length() == 0) {
            // Whitespace-only input counts as empty because the text is trimmed before the length
            // check; only the question is required, and the answer is never checked.
            showToastMessage(getString(R.string.field_empty_error), Toast.LENGTH_SHORT);
            shakeView(mQuestionEdittext);
            return false;
        }

        return true;
    }
}
