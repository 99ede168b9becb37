package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsafen.pregnancyassistant.model.ChecklistListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: checklists: defaults saved on the first open, tap toggles and saves, add, edit, delete,
 * empty text refused, next and previous.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	@Test
	public void checklistItemsAreToggledAddedEditedDeletedAndBrowsed() {
		TestSupport.saveUser(70, true); // week 10: first trimester
		ChecklistActivity screen = TestSupport.start(ChecklistActivity.class, null);
		ChecklistListModel saved = BaseActivity.getSavedChecklistListModel(screen);
		int[] sizes = {16, 17, 19, 15};
		for (int list = 1; list <= 4; list++) {
			assertEquals(sizes[list - 1], saved.getChecklist(list).size());
		}
		assertEquals("1st trimester", text(screen.findViewById(R.id.checklist_screen_title)));
		assertEquals(screen.getString(R.string.checklist_first_trimester1), rowText(screen, 0));

		shownRow(screen, 0).findViewById(R.id.checklist_row_icon).performClick();
		assertTrue(BaseActivity.getSavedChecklistListModel(screen).getFirstChecklist().get(0).isChecked());

		screen.findViewById(R.id.action_1_holder).performClick();
		Intent addIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		ChecklistAddActivity add = TestSupport.start(ChecklistAddActivity.class, addIntent);
		add.findViewById(R.id.checklist_add_btn_save).performClick();
		assertEquals(add.getString(R.string.field_empty_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.checklist_add_checklist_edittext)).setText("Buy vitamins");
		add.findViewById(R.id.checklist_add_btn_save).performClick();
		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, null);
		assertEquals("Buy vitamins", rowText(screen, 0));
		assertEquals(17, shownList(screen).getAdapter().getCount());

		ChecklistAddActivity edit = openRow(screen, 0);
		((EditText) edit.findViewById(R.id.checklist_add_checklist_edittext)).setText("Buy folic acid");
		edit.findViewById(R.id.checklist_add_btn_save).performClick();
		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, null);
		assertEquals("Buy folic acid", rowText(screen, 0));

		ChecklistAddActivity delete = openRow(screen, 0);
		delete.findViewById(R.id.checklist_add_btn_delete).performClick();
		TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, null);
		assertEquals(16, BaseActivity.getSavedChecklistListModel(screen).getFirstChecklist().size());
		assertEquals(screen.getString(R.string.checklist_first_trimester1), rowText(screen, 0));

		for (int i = 0; i < 4; i++) { // the fourth press stays on the last list
			screen.findViewById(R.id.checklist_btn_next).performClick();
		}
		assertEquals(screen.getString(R.string.hospital_bag), text(screen.findViewById(R.id.checklist_screen_title)));
		assertEquals(screen.getString(R.string.checklist_hospital_bag1), rowText(screen, 0));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.checklist_btn_next).getVisibility());
		screen.findViewById(R.id.checklist_btn_prev).performClick();
		assertEquals("3rd trimester", text(screen.findViewById(R.id.checklist_screen_title)));
		assertEquals(screen.getString(R.string.checklist_third_trimester1), rowText(screen, 0));
	}

	private static ChecklistAddActivity openRow(ChecklistActivity screen, int row) {
		shownList(screen).performItemClick(null, row, 0);
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		return TestSupport.start(ChecklistAddActivity.class, intent);
	}

	private static ListView shownList(ChecklistActivity screen) {
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.checklist_view_flipper);
		return (ListView) flipper.getCurrentView().findViewById(R.id.listview);
	}

	private static View shownRow(ChecklistActivity screen, int row) {
		ListView list = shownList(screen);
		return list.getAdapter().getView(row, null, list);
	}

	private static String rowText(ChecklistActivity screen, int row) {
		return text(shownRow(screen, row).findViewById(R.id.checklist_row_text));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
