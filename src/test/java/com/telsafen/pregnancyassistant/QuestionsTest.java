package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.QuestionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: questions in the panel of the appointments screen: add, edit, delete; an empty question
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	@Test
	public void questionsAreAddedEditedAndDeletedFromThePanel() {
		TestSupport.saveUser(70, true);
		AppointmentsActivity screen = TestSupport.start(AppointmentsActivity.class, null);
		GridView grid = (GridView) screen.findViewById(R.id.questions_gridview);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.questions_empty_view).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());

		screen.findViewById(R.id.appointment_sliding_handler_add).performClick();
		Intent addIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		QuestionAddActivity add = TestSupport.start(QuestionAddActivity.class, addIntent);
		EditText question = (EditText) add.findViewById(R.id.question_add_question_edittext);
		question.setText("   ");
		add.findViewById(R.id.question_add_btn_save).performClick();
		assertEquals(add.getString(R.string.field_empty_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		question.setText(" Is coffee fine? ");
		add.findViewById(R.id.question_add_btn_save).performClick();
		assertTrue(add.isFinishing());

		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.questions_empty_view).getVisibility());
		assertEquals("Is coffee fine?", cardText(grid, R.id.question_grid_card_title));

		// Tapping the card edits it: an answer is added.
		QuestionAddActivity edit = openCard(screen, grid);
		assertEquals("Is coffee fine?", ((EditText) edit.findViewById(R.id.question_add_question_edittext)).getText().toString());
		((EditText) edit.findViewById(R.id.question_add_answer_edittext)).setText("One cup a day");
		edit.findViewById(R.id.question_add_btn_save).performClick();
		List<QuestionModel> saved = BaseActivity.getSavedQuestionsModel(edit).getQuestions();
		assertEquals(1, saved.size());
		assertEquals("One cup a day", saved.get(0).getAnswer());
		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, null);
		assertEquals("One cup a day", cardText(grid, R.id.question_grid_card_body));

		QuestionAddActivity delete = openCard(screen, grid);
		delete.findViewById(R.id.question_add_btn_delete).performClick();
		TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(BaseActivity.getSavedQuestionsModel(delete).hasQuestions());
		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.questions_empty_view).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}

	private static QuestionAddActivity openCard(AppointmentsActivity screen, GridView grid) {
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		return TestSupport.start(QuestionAddActivity.class, intent);
	}

	private static String cardText(GridView grid, int id) {
		View card = grid.getAdapter().getView(0, null, grid);
		return ((TextView) card.findViewById(id)).getText().toString();
	}
}
