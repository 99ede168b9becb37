/*
 * Drives the first run from the launcher to a filled-in home screen, each step using what the
 * previous one saved. The launch intent starts HomeActivity, which finishes at once and forwards
 * to DueDateSettings with the boolean extra set. The test fills that form, confirms a due date in
 * the date picker and presses done. It then reads back the saved user, settings and alarm models,
 * checks that the week-info service and HomeActivity were started, and opens a fresh HomeActivity
 * to see the saved due date in its top bar.
 */
package com.telsafen.pregnancyassistant;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.service.WeekInfoAlarmService;
import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void launcherOpensStartupSettingsWhoseDoneSavesAllAndOpensHome() {
		Context context = context();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		HomeActivity home = start(HomeActivity.class, launch);
		// On a fresh run home does not stay open: it finishes and hands over to the settings
		// screen.
		assertTrue(home.isFinishing());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DueDateSettings.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(BaseActivity.EXTRAS_DATA, false));

		// The name is typed with spaces around it; the check below expects plain "Eva", so saving
		// trims it.
		DueDateSettings settings = start(DueDateSettings.class, next);
		((EditText) settings.findViewById(R.id.due_date_name_edittext)).setText("  Eva ");
		settings.findViewById(R.id.due_date_radio_pregnant).performClick();
		((Spinner) settings.findViewById(R.id.due_date_spinner)).setSelection(1);
		settings.findViewById(R.id.due_date_radio_metric).performClick();
		// One click toggles the checkbox; the saved settings are checked below as not 24-hour.
		settings.findViewById(R.id.due_date_time_checkbox).performClick();
		Calendar due = Calendar.getInstance();
		// The due date is 100 days from today, so it lies ahead of now.
		due.add(Calendar.DAY_OF_YEAR, 100);
		settings.findViewById(R.id.due_date_picker_layout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work so the picked date reaches the form before done is pressed.
		idle();
		settings.findViewById(R.id.due_date_done_btn).performClick();

		UserModel user = BaseActivity.getSavedUserModel(context);
		assertEquals("Eva", user.getName());
		assertTrue(user.isPregnant());
		assertFalse(user.isLastMenstrualPeriod());
		// Compared as formatted day strings, so a difference in time of day between the picker's
		// date and the saved one does not fail the check.
		assertEquals(Utils.getStringFormatDate(due.getTimeInMillis()), Utils.getStringFormatDate(user.getDueDate()));
		SettingsModel savedSettings = BaseActivity.getSavedSettingsModel(context);
		assertEquals(SettingsModel.METRIC, savedSettings.getUnits());
		assertFalse(savedSettings.is24hDisplay());
		AlarmManagerModel alarms = BaseActivity.getSavedAlarmManagerModel(context);
		assertTrue(alarms.isWeekInfoAlarmActive());
		// The saved alarm must carry the same time that getNextWeeklyInfoAlarm computes from the
		// user just saved.
		assertEquals(BaseActivity.getNextWeeklyInfoAlarm(context), (long) alarms.getWeekInfoAlarm().getAlarmTime());
		assertEquals(WeekInfoAlarmService.class.getName(),
				shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());

		// Started with no intent; with a user now saved, home stays open and fills its top bar.
		home = start(HomeActivity.class, null);
		assertEquals(Utils.getDueDateFormatDate(user.getDueDate()).toUpperCase(),
				((TextView) home.findViewById(R.id.home_topbar_due_date_value)).getText().toString());
	}
}
