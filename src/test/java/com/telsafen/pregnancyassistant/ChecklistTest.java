/*
 * Exercises the checklist screen and its add activity, reading each change back from the saved
 * ChecklistListModel. The screen saves the default lists on first start, shows one list per page
 * in a ViewFlipper, and steps through them with next and previous. Tapping a row's icon toggles
 * and saves it; adding, editing and deleting go through the add activity and reach the list once
 * its result returns. The second test checks that each page shows either its list or the empty
 * view, depending on whether that list has rows.
 */
package com.telsafen.pregnancyassistant;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.telsafen.pregnancyassistant.model.ChecklistListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.telsafen.pregnancyassistant.BaseActivity.*;
import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;

/** Checklists: defaults, tap toggles and saves, add, edit, delete, next and previous. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	@Test
	public void checklistItemsAreToggledAddedEditedDeletedAndBrowsed() {
		saveUser(70, true); // week 10: first trimester
		ChecklistActivity screen = start(ChecklistActivity.class, null);
		assertTrue(screen.getFileStreamPath("ChecklistListModel").exists()); // the defaults, saved
		assertEquals("1st trimester", text(screen.findViewById(R.id.checklist_screen_title)));
		assertEquals(screen.getString(R.string.checklist_first_trimester1), rowText(screen, 0));
		// Tapping the row's icon, not the row itself, toggles the item and saves it at once.
		row(screen, 0).findViewById(R.id.checklist_row_icon).performClick();
		assertTrue(getSavedChecklistListModel(screen).getFirstChecklist().get(0).isChecked());

		click(screen, R.id.action_1_holder);
		ChecklistAddActivity add = startNext(screen, ChecklistAddActivity.class);
		click(add, R.id.checklist_add_btn_save);
		// An empty text is refused with a toast and the add activity stays open.
		assertEquals(add.getString(R.string.field_empty_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.checklist_add_checklist_edittext)).setText("Buy vitamins");
		click(add, R.id.checklist_add_remind_checkbox);
		click(add, R.id.checklist_add_btn_save);
		returnResult(screen, add);
		// The new item is shown first, above the defaults.
		assertEquals("Buy vitamins", rowText(screen, 0));
		// The 16 default first-trimester items plus the new one make 17 rows.
		assertEquals(17, shownList(screen).getAdapter().getCount());

		shownList(screen).performItemClick(null, 0, 0);
		ChecklistAddActivity edit = startNext(screen, ChecklistAddActivity.class);
		((EditText) edit.findViewById(R.id.checklist_add_checklist_edittext)).setText("Buy folic acid");
		click(edit, R.id.checklist_add_btn_save);
		returnResult(screen, edit);
		assertEquals("Buy folic acid", rowText(screen, 0));
		assertTrue(getSavedChecklistListModel(screen).getFirstChecklist().get(0).isHasAlarm()); // its reminder kept

		shownList(screen).performItemClick(null, 0, 0);
		ChecklistAddActivity delete = startNext(screen, ChecklistAddActivity.class);
		click(delete, R.id.checklist_add_btn_delete);
		answerDialog(BUTTON_POSITIVE);
		returnResult(screen, delete);
		// Back to the 16 defaults, with the first default at the top again.
		assertEquals(16, getSavedChecklistListModel(screen).getFirstChecklist().size());
		assertEquals(screen.getString(R.string.checklist_first_trimester1), rowText(screen, 0));

		for (int i = 0; i < 4; i++) { // the fourth press stays on the last list
			click(screen, R.id.checklist_btn_next);
		}
		// After the three trimester lists comes the hospital bag list, the last one, where the
		// next button is hidden.
		assertEquals("Hospital bag", text(screen.findViewById(R.id.checklist_screen_title)));
		assertEquals(screen.getString(R.string.checklist_hospital_bag1), rowText(screen, 0));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.checklist_btn_next).getVisibility());
		click(screen, R.id.checklist_btn_prev);
		assertEquals("3rd trimester", text(screen.findViewById(R.id.checklist_screen_title)));
		assertEquals(screen.getString(R.string.checklist_third_trimester1), rowText(screen, 0));
	}

	@Test
	public void theListOnScreenDecidesBetweenItsRowsAndTheEmptyView() {
		saveUser(70, true);
		ChecklistListModel model = new ChecklistListModel().generateDefaultList(context());
		// Only the first list is emptied, so the second page still has rows.
		model.getFirstChecklist().clear();
		saveChecklistModel(model, context());
		ChecklistActivity screen = start(ChecklistActivity.class, null);
		assertEmpty(screen, true);
		click(screen, R.id.checklist_btn_next);
		assertEmpty(screen, false);
		click(screen, R.id.checklist_btn_prev);
		assertEmpty(screen, true);

		click(screen, R.id.action_1_holder);
		ChecklistAddActivity add = startNext(screen, ChecklistAddActivity.class);
		((EditText) add.findViewById(R.id.checklist_add_checklist_edittext)).setText("Buy vitamins");
		click(add, R.id.checklist_add_btn_save);
		returnResult(screen, add);
		assertEmpty(screen, false);
		assertEquals("Buy vitamins", rowText(screen, 0));
	}

	private static void assertEmpty(ChecklistActivity screen, boolean empty) {
		// An empty list is hidden and the empty view shown; a list with rows is shown and the
		// empty view hidden.
		assertEquals(empty ? View.GONE : View.VISIBLE, shownList(screen).getVisibility());
		assertEquals(empty ? View.VISIBLE : View.GONE, screen.findViewById(R.id.appointments_empty_view).getVisibility());
	}

	private static ListView shownList(ChecklistActivity screen) {
		// Each flipper page holds its own list, so the rows are read from the page currently
		// shown.
		return (ListView) ((ViewFlipper) screen.findViewById(R.id.checklist_view_flipper)).getCurrentView().findViewById(R.id.listview);
	}

	private static View row(ChecklistActivity screen, int row) {
		// Builds the row view anew, passing no view to reuse.
		return shownList(screen).getAdapter().getView(row, null, shownList(screen));
	}

	private static String rowText(ChecklistActivity screen, int row) {
		return text(row(screen, row).findViewById(R.id.checklist_row_text));
	}
}
