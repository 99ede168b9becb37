/*
 * End-to-end Robolectric test of weight records kept in pounds. It adds a record through
 * WeightAddActivity, where bad values and a future date are refused, then checks the list and its
 * gain summary, edits the older record and deletes the newer one. Weights are stored in kilograms,
 * so 150 lb is saved as about 68.04 kg and the list converts them back. Screens are chained with
 * startNext and returnResult as the activities would be on a device.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.telsafen.pregnancyassistant.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.Calendar;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.telsafen.pregnancyassistant.BaseActivity.*;
import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Weights in pounds: add (bad values and times refused), list and summary, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class WeightTest {

	@Test
	public void weightsAreAddedEditedAndDeletedInPounds() {
		// Imperial units with a 12-hour clock drive the pound labels and the AM/PM time checked
		// below.
		saveUser(70, true);
		SettingsModel settings = new SettingsModel(context());
		settings.setUnits(SettingsModel.IMPERIAL);
		settings.setIs24hDisplay(false);
		saveSettingsModel(settings, context());
		WeightRecordsModel records = new WeightRecordsModel();
		WeightModel old = new WeightModel();
		old.setWeight(60f);
		// One 60 kg record ten days old gives the list a second row and the summary a baseline.
		old.setTime(System.currentTimeMillis() - 10 * DAY);
		records.addWeightRecord(old);
		saveWeightRecordsModel(records, context());

		WeightRecordsActivity list = start(WeightRecordsActivity.class, null);
		// The add action starts WeightAddActivity for a result, which startNext then opens.
		click(list, R.id.action_1_holder);
		WeightAddActivity add = startNext(list, WeightAddActivity.class);
		for (String refused : new String[] {"", "0", "20"}) { // 20 lb is under 10 kg
			weight(add).setText(refused);
			click(add, R.id.weight_add_btn_save);
			assertEquals(add.getString(R.string.invalid_value), ShadowToast.getTextOfLatestToast());
		}
		weight(add).setText("150");
		pickDay(add, 1); // tomorrow is more than two hours ahead
		click(add, R.id.weight_add_btn_save);
		// The refusal comes as an alert dialog rather than a toast, and nothing is saved: still
		// one record.
		assertEquals(add.getString(R.string.invalid_time), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, getSavedWeightRecordsModel(add).getWeightRecords().size());
		pickDay(add, 0);
		click(add, R.id.weight_add_btn_time); // a picked time keeps the 12-hour clock
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(0, 5);
		answerDialog(BUTTON_POSITIVE);
		// Midnight plus five minutes shows as 12:05 AM on the 12-hour clock.
		assertEquals("12:05 AM", text(add.findViewById(R.id.weight_add_btn_time)));
		click(add, R.id.weight_add_btn_save);
		// 150 lb × about 0.4536 ≈ 68.04 kg is what gets stored.
		assertEquals(68.04f, getSavedWeightRecordsModel(add).getLastWeight().getWeight(), 0.01f);

		// Returning the add screen's result makes the list reload its records.
		returnResult(list, add);
		ListView rows = (ListView) list.findViewById(R.id.weight_listview);
		// The newer record is row 0, and the 60 kg one shows as 132.3 lb.
		assertEquals("150 lb", text(rows.getAdapter().getView(0, null, rows).findViewById(R.id.weight_row_weight_text)));
		assertEquals("132.3 lb", text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.weight_row_weight_text)));
		// Gain is 150 − 132.3 = 17.7 lb, labelled as gained.
		assertEquals("17.7lb", text(list.findViewById(R.id.weight_records_summary_weight_text)));
		assertEquals("GAINED", text(list.findViewById(R.id.weight_records_summary_weight_subtext)));

		rows.performItemClick(null, 1, 0); // the older one: 130 lb is about 59 kg
		WeightAddActivity edit = startNext(list, WeightAddActivity.class);
		// The edit screen opens with the record's weight in pounds.
		assertEquals("132.3", weight(edit).getText().toString());
		weight(edit).setText("130");
		click(edit, R.id.weight_add_btn_save);
		// The older record is the first one: 130 lb × about 0.4536 ≈ 58.97 kg.
		assertEquals(58.97f, getSavedWeightRecordsModel(edit).getFirstWeight().getWeight(), 0.01f);

		// Row 0 is the 150 lb record added above.
		rows.performItemClick(null, 0, 0);
		WeightAddActivity delete = startNext(list, WeightAddActivity.class);
		click(delete, R.id.weight_add_btn_delete);
		answerDialog(BUTTON_POSITIVE);
		assertEquals(1, getSavedWeightRecordsModel(delete).getWeightRecords().size());
		// The record left is the original, matched by its time.
		assertEquals(old.getTime(), getSavedWeightRecordsModel(delete).getLastWeight().getTime());
	}

	private static EditText weight(Activity screen) {
		return (EditText) screen.findViewById(R.id.weight_add_weight_edittext);
	}

	/**
	 * Opens the date dialog, sets a day the given number of days from today and confirms it.
	 */
	private static void pickDay(Activity screen, int daysFromToday) {
		click(screen, R.id.weight_add_btn_date);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		answerDialog(BUTTON_POSITIVE);
	}
}
