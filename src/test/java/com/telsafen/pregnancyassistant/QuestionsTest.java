/*
 * Walks one question through the appointments panel and the question screen. Each step clicks in
 * the panel, takes the QuestionAddActivity it started, and hands that screen's result back with
 * returnResult so the panel reloads from the saved questions model. Rows are read from fresh
 * adapter views after each return.
 */
package com.telsafen.pregnancyassistant;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.telsafen.pregnancyassistant.BaseActivity.*;
import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;

/** Questions in the appointments panel: add, edit, delete; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	@Test
	public void questionsAreAddedEditedAndDeletedFromThePanel() {
		saveUser(70, true);
		AppointmentsActivity screen = start(AppointmentsActivity.class, null);
		GridView grid = (GridView) screen.findViewById(R.id.questions_gridview);
		View empty = screen.findViewById(R.id.questions_empty_view);
		// With no questions saved, the empty view is shown instead of the grid.
		assertEquals(View.VISIBLE, empty.getVisibility());

		click(screen, R.id.appointment_sliding_handler_add);
		QuestionAddActivity add = startNext(screen, QuestionAddActivity.class);
		EditText question = (EditText) add.findViewById(R.id.question_add_question_edittext);
		// Spaces only count as empty: the save is refused with a toast and the screen stays open.
		question.setText("   ");
		click(add, R.id.question_add_btn_save);
		assertEquals(add.getString(R.string.field_empty_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The padded text is saved trimmed, as the card title check shows.
		question.setText(" Is coffee fine? ");
		click(add, R.id.question_add_btn_save);
		// Handing the result back makes the panel reload, swapping the empty view for the grid.
		returnResult(screen, add);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("Is coffee fine?", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.question_grid_card_title)));

		grid.performItemClick(null, 0, 0); // the card opens for editing
		QuestionAddActivity edit = startNext(screen, QuestionAddActivity.class);
		assertEquals("Is coffee fine?", text(edit.findViewById(R.id.question_add_question_edittext)));
		((EditText) edit.findViewById(R.id.question_add_answer_edittext)).setText("One cup a day");
		click(edit, R.id.question_add_btn_save);
		returnResult(screen, edit);
		// Editing replaces the question in place, so there is still just one.
		assertEquals(1, getSavedQuestionsModel(edit).getQuestions().size());
		assertEquals("One cup a day", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.question_grid_card_body)));

		grid.performItemClick(null, 0, 0);
		QuestionAddActivity delete = startNext(screen, QuestionAddActivity.class);
		click(delete, R.id.question_add_btn_delete);
		// Deleting asks for confirmation; the positive button confirms.
		answerDialog(BUTTON_POSITIVE);
		returnResult(screen, delete);
		assertFalse(getSavedQuestionsModel(delete).hasQuestions());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}
}
