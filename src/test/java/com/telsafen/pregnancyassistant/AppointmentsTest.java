package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.AppointmentsModel;
import com.telsafen.pregnancyassistant.service.AppointmentsAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: appointments, upcoming then archive; add with a reminder (alarm stored and set), edit,
 * delete; doctor, place and purpose are needed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

	@Test
	public void appointmentsAreAddedWithRemindersEditedAndDeleted() {
		Context context = TestSupport.context();
		TestSupport.saveUser(70, true);
		AppointmentsModel saved = new AppointmentsModel();
		AppointmentModel past = new AppointmentModel();
		past.setName("Dr Past");
		past.setPlace("Clinic");
		past.setPurpose("Scan");
		past.setCreatedAt(System.currentTimeMillis() - 9 * TestSupport.DAY);
		past.setWhen(System.currentTimeMillis() - 2 * TestSupport.DAY);
		saved.addAppointment(past);
		BaseActivity.saveAppointmentsModel(saved, context);

		AppointmentsActivity list = TestSupport.start(AppointmentsActivity.class, null);
		list.findViewById(R.id.action_1_holder).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		AppointmentAddActivity add = TestSupport.start(AppointmentAddActivity.class, addIntent);
		String[] values = {"Dr Who", "Hospital", "Check-up"};
		int[] fields = {R.id.appointment_add_doctor_edittext, R.id.appointment_add_place_edittext,
				R.id.appointment_add_purpose_edittext};
		for (int i = 0; i < fields.length; i++) { // each of the three left empty in turn
			ShadowToast.reset();
			add.findViewById(R.id.appointment_add_btn_save).performClick();
			assertEquals(add.getString(R.string.field_empty_error), ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		}
		add.findViewById(R.id.appointment_add_remind_checkbox).performClick(); // 30 minutes before
		TestSupport.idle();
		add.findViewById(R.id.appointment_add_btn_save).performClick();
		assertTrue(add.isFinishing());

		AppointmentModel added = BaseActivity.getSavedAppointmentsModel(context).getUpcomingAppointments().get(0);
		assertEquals("Dr Who", added.getName());
		long reminder = added.getWhen() - 30 * 60 * 1000L;
		AlarmManagerModel alarms = BaseActivity.getSavedAlarmManagerModel(context);
		assertEquals(reminder, (long) alarms.getAppointmentAlarm(added.getCreatedAt()).getAlarmTime());
		Intent service = shadowOf(add.getApplication()).getNextStartedService();
		assertEquals(AppointmentsAlarmService.class.getName(), service.getComponent().getClassName());
		Service alarmService = Robolectric.buildService(AppointmentsAlarmService.class, service).create().get();
		alarmService.onStartCommand(service, 0, 1);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(reminder, shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs());

		// Upcoming first, then the archive header and the past one.
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
		ListView listView = (ListView) list.findViewById(R.id.listview);
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("Dr Who", rowText(listView, 0, R.id.appointment_row_name));
		assertEquals(list.getString(R.string.archive), rowText(listView, 1, R.id.appointment_row_section_divider));
		assertEquals("Dr Past", rowText(listView, 2, R.id.appointment_row_name));
		assertEquals(View.VISIBLE, list.findViewById(R.id.appointment_summary_layout).getVisibility());

		// Editing it without a reminder drops its alarm.
		AppointmentAddActivity edit = openRow(list, listView, 0);
		assertEquals("Hospital", ((EditText) edit.findViewById(R.id.appointment_add_place_edittext)).getText().toString());
		edit.findViewById(R.id.appointment_add_remind_checkbox).performClick();
		edit.findViewById(R.id.appointment_add_btn_save).performClick();
		assertFalse(BaseActivity.getSavedAlarmManagerModel(context).hasAppointmentAlarm(added.getCreatedAt()));
		assertFalse(BaseActivity.getSavedAppointmentsModel(context).getAppointment(added.getCreatedAt()).isHasReminder());

		// The past one is deleted after asking.
		AppointmentAddActivity delete = openRow(list, listView, 2);
		delete.findViewById(R.id.appointment_add_btn_delete).performClick();
		TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, BaseActivity.getSavedAppointmentsModel(context).getAppointment(past.getCreatedAt()));
		assertEquals(1, BaseActivity.getSavedAppointmentsModel(context).getAppointments().size());
	}

	private static AppointmentAddActivity openRow(AppointmentsActivity list, ListView listView, int row) {
		listView.performItemClick(null, row, 0);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		return TestSupport.start(AppointmentAddActivity.class, intent);
	}

	private static String rowText(ListView listView, int row, int id) {
		View view = listView.getAdapter().getView(row, null, listView);
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
