package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.WeightModel;
import com.telsafen.pregnancyassistant.model.WeightRecordsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the weight list in pounds; add (refusing bad values and times), edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightTest {

	@Test
	public void weightsAreAddedEditedAndDeletedInPounds() {
		TestSupport.saveUser(70, true);
		SettingsModel settings = new SettingsModel(TestSupport.context());
		settings.setUnits(SettingsModel.IMPERIAL);
		BaseActivity.saveSettingsModel(settings, TestSupport.context());
		WeightRecordsModel records = new WeightRecordsModel();
		WeightModel old = new WeightModel();
		old.setWeight(60f);
		old.setTime(System.currentTimeMillis() - 10 * TestSupport.DAY);
		records.addWeightRecord(old);
		BaseActivity.saveWeightRecordsModel(records, TestSupport.context());

		WeightRecordsActivity list = TestSupport.start(WeightRecordsActivity.class, null);
		list.findViewById(R.id.action_1_holder).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		WeightAddActivity add = TestSupport.start(WeightAddActivity.class, addIntent);
		EditText weight = (EditText) add.findViewById(R.id.weight_add_weight_edittext);
		for (String refused : new String[] {"", "0", "20"}) { // 20 lb is under 10 kg
			weight.setText(refused);
			add.findViewById(R.id.weight_add_btn_save).performClick();
			assertEquals(add.getString(R.string.invalid_value), ShadowToast.getTextOfLatestToast());
		}
		weight.setText("150");
		pickDate(add, R.id.weight_add_btn_date, 1); // tomorrow: more than two hours ahead
		add.findViewById(R.id.weight_add_btn_save).performClick();
		assertEquals(add.getString(R.string.invalid_time),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(add.isFinishing());
		assertEquals(1, BaseActivity.getSavedWeightRecordsModel(add).getWeightRecords().size());

		pickDate(add, R.id.weight_add_btn_date, 0);
		add.findViewById(R.id.weight_add_btn_save).performClick();
		assertTrue(add.isFinishing());
		List<WeightModel> saved = BaseActivity.getSavedWeightRecordsModel(add).getWeightRecords();
		assertEquals(68.04f, saved.get(0).getWeight(), 0.01f);

		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
		ListView listView = (ListView) list.findViewById(R.id.weight_listview);
		assertEquals("150 lb", rowWeight(listView, 0));
		assertEquals("132.3 lb", rowWeight(listView, 1));
		assertEquals("17.7lb", text(list, R.id.weight_records_summary_weight_text));
		assertEquals(list.getString(R.string.gained_uc), text(list, R.id.weight_records_summary_weight_subtext));
		assertEquals(View.VISIBLE, list.findViewById(R.id.weight_records_summary_layout).getVisibility());

		// Tapping the older row edits it: 130 lb is saved as about 59 kg.
		WeightAddActivity edit = openRow(list, listView, 1);
		assertEquals("132.3", ((EditText) edit.findViewById(R.id.weight_add_weight_edittext)).getText().toString());
		((EditText) edit.findViewById(R.id.weight_add_weight_edittext)).setText("130");
		edit.findViewById(R.id.weight_add_btn_save).performClick();
		assertEquals(58.97f, BaseActivity.getSavedWeightRecordsModel(edit).getFirstWeight().getWeight(), 0.01f);

		// Delete asks, then removes the newest record.
		WeightAddActivity delete = openRow(list, listView, 0);
		delete.findViewById(R.id.weight_add_btn_delete).performClick();
		TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(delete.isFinishing());
		List<WeightModel> left = BaseActivity.getSavedWeightRecordsModel(delete).getWeightRecords();
		assertEquals(1, left.size());
		assertEquals(old.getTime(), left.get(0).getTime());
	}

	private static WeightAddActivity openRow(WeightRecordsActivity list, ListView listView, int row) {
		listView.performItemClick(null, row, 0);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		return TestSupport.start(WeightAddActivity.class, intent);
	}

	static void pickDate(Activity screen, int button, int daysFromToday) {
		screen.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	private static String rowWeight(ListView listView, int row) {
		View view = listView.getAdapter().getView(row, null, listView);
		return ((TextView) view.findViewById(R.id.weight_row_weight_text)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
