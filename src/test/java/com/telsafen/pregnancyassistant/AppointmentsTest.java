/*
 * Exercises the appointments screens end to end: the list activity launches the add activity,
 * whose saved appointments and reminder alarms are read back through BaseActivity. The first test
 * checks that each required field blocks saving, that a ticked reminder is saved 30 minutes before
 * the appointment and later scheduled by the alarm service, that the list shows upcoming rows
 * before an archive header and past rows, and that editing and deleting update the saved models.
 * The second test checks that a reminder ticked after the date changes uses the new date.
 */
package com.telsafen.pregnancyassistant;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telsafen.pregnancyassistant.model.*;
import com.telsafen.pregnancyassistant.service.AppointmentsAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.telsafen.pregnancyassistant.BaseActivity.*;
import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Appointments, upcoming then archive; add with a reminder, edit, delete; fields needed. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

	/**
	 * The order matters: fields are filled one at a time, so each save press finds the next field
	 * still empty.
	 */
	private static final int[] FIELDS = {R.id.appointment_add_doctor_edittext, R.id.appointment_add_place_edittext,
			R.id.appointment_add_purpose_edittext};

	@Test
	public void appointmentsAreAddedWithRemindersEditedAndDeleted() {
		saveUser(70, true);
		AppointmentsModel saved = new AppointmentsModel();
		AppointmentModel past = new AppointmentModel();
		past.setName("Dr Past");
		past.setCreatedAt(System.currentTimeMillis() - 9 * DAY);
		past.setWhen(System.currentTimeMillis() - 2 * DAY);
		saved.addAppointment(past);
		saveAppointmentsModel(saved, context());

		AppointmentsActivity list = start(AppointmentsActivity.class, null);
		click(list, R.id.action_1_holder);
		AppointmentAddActivity add = startNext(list, AppointmentAddActivity.class);
		for (int field : FIELDS) { // doctor, place and purpose left empty in turn
			ShadowToast.reset();
			click(add, R.id.appointment_add_btn_save);
			// Every refused save shows the empty-field toast.
			assertEquals(add.getString(R.string.field_empty_error), ShadowToast.getTextOfLatestToast());
			((EditText) add.findViewById(field)).setText("Dr Who");
		}
		// Three refused saves leave the activity open.
		assertFalse(add.isFinishing());
		click(add, R.id.appointment_add_remind_checkbox); // 30 minutes before
		idle();
		click(add, R.id.appointment_add_btn_save);

		// The past appointment is two days old, so the only upcoming one is the one just added.
		AppointmentModel added = getSavedAppointmentsModel(context()).getUpcomingAppointments().get(0);
		// 30 minutes is 1,800,000 ms before the appointment time.
		long reminder = added.getWhen() - 30 * 60 * 1000L;
		AlarmManagerModel alarms = getSavedAlarmManagerModel(context());
		// The reminder alarm is keyed by the appointment's createdAt.
		assertEquals(reminder, (long) alarms.getAppointmentAlarm(added.getCreatedAt()).getAlarmTime());
		// Saving starts the alarm service; running it with that intent must schedule the reminder
		// time.
		Intent service = shadowOf(add.getApplication()).getNextStartedService();
		Robolectric.buildService(AppointmentsAlarmService.class, service).create().startCommand(0, 1);
		AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		assertEquals(reminder, shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs());

		returnResult(list, add); // upcoming, then the archive header and the past one
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Three rows: the new appointment, the archive header and the past appointment.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Dr Who", text(rows.getAdapter().getView(0, null, rows).findViewById(R.id.appointment_row_name)));
		assertEquals("Archive", text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.appointment_row_section_divider)));
		assertEquals("Dr Past", text(rows.getAdapter().getView(2, null, rows).findViewById(R.id.appointment_row_name)));

		rows.performItemClick(null, 0, 0); // without its reminder, its alarm goes
		AppointmentAddActivity edit = startNext(list, AppointmentAddActivity.class);
		click(edit, R.id.appointment_add_remind_checkbox);
		click(edit, R.id.appointment_add_btn_save);
		// The alarm under the appointment's key is removed from the saved model.
		assertFalse(getSavedAlarmManagerModel(context()).hasAppointmentAlarm(added.getCreatedAt()));

		// Position 2 is the past appointment, below the archive header.
		rows.performItemClick(null, 2, 0);
		AppointmentAddActivity delete = startNext(list, AppointmentAddActivity.class);
		click(delete, R.id.appointment_add_btn_delete);
		answerDialog(BUTTON_POSITIVE);
		AppointmentsModel left = getSavedAppointmentsModel(context());
		// Only the new appointment remains, and the past one's key no longer resolves.
		assertEquals(1, left.getAppointments().size());
		assertNull(left.getAppointment(past.getCreatedAt()));
	}

	@Test
	public void aReminderTickedAfterTheDateChangedFollowsTheNewDate() {
		saveUser(70, true);
		AppointmentAddActivity add = start(AppointmentAddActivity.class, null);
		for (int field : FIELDS) {
			((EditText) add.findViewById(field)).setText("Dr Who");
		}
		// Leaves the reminder off before the date changes, so the reminder ticked afterwards is
		// the one that is saved.
		click(add, R.id.appointment_add_remind_checkbox); // on, then off again
		idle();
		click(add, R.id.appointment_add_remind_checkbox);
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_YEAR, 5);
		click(add, R.id.appointment_add_btn_date);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(later.get(Calendar.YEAR),
				later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		answerDialog(BUTTON_POSITIVE);
		click(add, R.id.appointment_add_remind_checkbox);
		idle();
		click(add, R.id.appointment_add_btn_save);

		AppointmentModel added = getSavedAppointmentsModel(context()).getAppointments().get(0);
		// The date picked is five days ahead, but the time of day is not fixed, so a four-day
		// lower bound is enough to show the new date was saved.
		assertTrue(added.getWhen() > System.currentTimeMillis() + 4 * DAY);
		long reminder = getSavedAlarmManagerModel(context()).getAppointmentAlarm(added.getCreatedAt()).getAlarmTime();
		// The reminder is 30 minutes before the new appointment time.
		assertEquals(added.getWhen() - 30 * 60 * 1000L, reminder);
	}
}
