/*
 * Checks model rules without opening screens. They are appointment alarm offsets per alert type,
 * how appointments split into upcoming and past, and how the alarm manager keys alarms by
 * appointment id. They also cover the first and last weight records after sorting, the default
 * checklists and deletion, the belly album's latest photo and clearing, and kg/lb conversion. Only
 * the checklist and conversion tests need the context, for string resources.
 */
package com.telsafen.pregnancyassistant;

import com.telsafen.pregnancyassistant.model.*;
import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;

/** The rules the weight, appointment, checklist and belly album screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	/**
	 * DAY comes from TestSupport; these add the smaller units in milliseconds.
	 */
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE;

	@Test
	public void appointmentAlarmTimeFollowsTheAlertType() {
		Calendar when = Calendar.getInstance();
		when.set(2030, Calendar.JUNE, 12, 10, 30, 15);
		AppointmentModel appointment = new AppointmentModel();
		appointment.setWhen(when.getTimeInMillis());
		// Index 0 pads the array so it is read by alert type; the night-before type is skipped in
		// the loop and checked on its own below. For example, an offset of 2 * HOUR gives 08:30:15
		// for the 10:30:15 appointment.
		long[] before = {0, DAY, 0, 2 * HOUR, HOUR, 30 * MINUTE, 0}; // by alert type, 1 to 6
		for (int type = 1; type <= 6; type++) {
			appointment.setAlertType(type);
			if (type != AppointmentModel.ALERT_TYPE_NIGHT_BEFORE) {
				assertEquals(when.getTimeInMillis() - before[type], appointment.getAlarmTime());
			}
		}
		appointment.setAlertType(AppointmentModel.ALERT_TYPE_NIGHT_BEFORE); // 20:00 the day before
		// Calendar.set does not clear MILLISECOND, so the expected time and the appointment time
		// carry the same leftover milliseconds from getInstance.
		when.set(2030, Calendar.JUNE, 11, 20, 0, 0);
		assertEquals(when.getTimeInMillis(), appointment.getAlarmTime());
	}

	@Test
	public void appointmentsAreUpcomingSoonestFirstOrPast() {
		AppointmentsModel model = new AppointmentsModel();
		long now = System.currentTimeMillis();
		// The appointments are added out of order so the check can show that upcoming ones come
		// back sorted.
		for (long offset : new long[] {-DAY, 2 * DAY, DAY}) {
			AppointmentModel appointment = new AppointmentModel();
			appointment.setWhen(now + offset);
			model.addAppointment(appointment);
		}
		// The appointment a day in the past is left out of upcoming and is the only past one.
		List<AppointmentModel> upcoming = model.getUpcomingAppointments();
		assertEquals(2, upcoming.size());
		assertEquals(now + DAY, (long) upcoming.get(0).getWhen());
		assertEquals(now + 2 * DAY, (long) upcoming.get(1).getWhen());
		assertEquals(now - DAY, (long) model.getPastAppointments().get(0).getWhen());
	}

	@Test
	public void appointmentAlarmsAreAddedRemovedAndFoundNowOrNext() {
		AlarmManagerModel model = new AlarmManagerModel();
		long now = System.currentTimeMillis();
		model.addAppointmentAlarm(1L, alarm(now - 30 * MINUTE)); // missed: dropped on the next look
		model.addAppointmentAlarm(2L, alarm(now + 3 * HOUR));
		// A second alarm for id 2 replaces the first, so the next alarm time is one hour ahead,
		// not three.
		model.addAppointmentAlarm(2L, alarm(now + HOUR)); // the same appointment's alarm moves
		// No alarm is due, and looking also drops the missed alarm for id 1, which
		// hasAppointmentAlarm then confirms.
		assertEquals(0L, (long) model.getNowAlarmId());
		assertFalse(model.hasAppointmentAlarm(1L));
		assertEquals(now + HOUR, (long) model.getNextAlarmTime());
		// An alarm one minute ahead already counts as the "now" alarm.
		model.addAppointmentAlarm(3L, alarm(now + MINUTE));
		assertEquals(3L, (long) model.getNowAlarmId());
		model.removeAppointmentAlarm(3L);
		model.removeAppointmentAlarm(2L);
		assertFalse(model.hasAppointmentAlarms());
		// With no alarms left, the next alarm time is 0, not null.
		assertEquals(0L, (long) model.getNextAlarmTime());
	}

	private static AlarmModel alarm(long time) {
		AlarmModel alarm = new AlarmModel();
		alarm.setAlarmTime(time);
		return alarm;
	}

	@Test
	public void weightRecordsGiveTheFirstAndTheLast() {
		WeightRecordsModel model = new WeightRecordsModel();
		// An empty record list gives null rather than throwing.
		assertNull(model.getLastWeight());
		// Added out of order; sortWeigthRecords must run before first and last mean earliest and
		// latest.
		for (long time : new long[] {20, 30, 10}) {
			WeightModel weight = new WeightModel();
			weight.setTime(time);
			model.addWeightRecord(weight);
		}
		model.sortWeigthRecords();
		assertEquals(10, model.getFirstWeight().getTime());
		assertEquals(30, model.getLastWeight().getTime());
	}

	@Test
	public void checklistDefaultsKeepTheirOrderAndDeleteStaysInItsList() {
		ChecklistListModel model = new ChecklistListModel().generateDefaultList(context());
		// Expected size and first string resource for each of the four default lists, indexed by
		// list number minus one.
		int[] sizes = {16, 17, 19, 15};
		int[] firsts = {R.string.checklist_first_trimester1, R.string.checklist_second_trimester1,
				R.string.checklist_third_trimester1, R.string.checklist_hospital_bag1};
		for (int list = 1; list <= 4; list++) {
			model.sortChecklist(list);
			assertEquals(sizes[list - 1], model.getChecklist(list).size());
			assertEquals(context().getString(firsts[list - 1]), model.getChecklist(list).get(0).getText());
		}
		// After deleting the fourth item of list 2, that list drops from 17 to 16 while list 1
		// keeps its own 16.
		long id = model.getChecklist(2).get(3).getId();
		model.deleteChecklist(2, id);
		assertNull(model.getCheckListModel(2, id));
		assertEquals(16, model.getChecklist(2).size());
		assertEquals(16, model.getChecklist(1).size());
	}

	@Test
	public void bellyAlbumLatestPhotoIsTheLastMonthWithOneAndClearResetsIt() {
		BellyAlbumModel model = new BellyAlbumModel();
		assertNull(model.getLatestPhoto());
		for (int month : new int[] {2, 6}) {
			// createdAt is set to the month number so the second argument of clearPhoto can match
			// it below.
			model.getMainPhoto(month).setCreatedAt((long) month);
			model.getMainPhoto(month).setPath("/photos/" + month + ".jpg");
		}
		assertEquals(6, model.getLatestPhoto().getMonth());
		// A createdAt that does not match (99) leaves the photo in place; the matching value 6
		// clears it, and the latest photo falls back to month 2.
		assertFalse(model.clearPhoto(6, 99L));
		assertTrue(model.clearPhoto(6, 6L));
		assertFalse(model.getMainPhoto(6).isPhotoValid());
		assertEquals(2, model.getLatestPhoto().getMonth());
	}

	@Test
	public void weightsConvertBetweenKgAndLb() { // pounds both ways are in WeightTest
		// 70.26 kg is shown to one decimal as 70.3; convertToKg with false returns the value
		// unchanged; 70 kg × 2.2046 ≈ 154.32 gives 154.3 lb.
		assertEquals(70.3f, Utils.convertFromKg("kg", 70.26f, context(), true), 0f);
		assertEquals(70.26f, Utils.convertToKg(70.26f, false), 0f);
		assertEquals(154.3f, Utils.convertFromKg("lb", 70f, context(), true), 0f);
	}
}
