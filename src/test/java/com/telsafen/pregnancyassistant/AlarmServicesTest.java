/*
 * Drives the three alarm services under Robolectric and checks the notifications they post, the
 * alarm they leave with the shadow alarm manager and the alarm state they save. Each test saves a
 * user and an alarm model through BaseActivity, runs a service once through run(), then reads back
 * the shadow notification and alarm managers. The single scheduled alarm must point at the
 * matching receiver. One test exercises AlarmManagerModel's window for a due appointment alarm
 * directly. The water tests build expected times from a Calendar taken clear of an hour's end, and
 * the last test checks that each receiver holds a wake lock until its service has run.
 */
package com.telsafen.pregnancyassistant;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.telsafen.pregnancyassistant.broadcast_receiver.AppointmentsAlarmReceiver;
import com.telsafen.pregnancyassistant.broadcast_receiver.WaterRemindersReceiver;
import com.telsafen.pregnancyassistant.broadcast_receiver.WeekInfoAlarmReceiver;
import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.AlarmModel;
import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.AppointmentsModel;
import com.telsafen.pregnancyassistant.model.WaterAlarmModel;
import com.telsafen.pregnancyassistant.service.AppointmentsAlarmService;
import com.telsafen.pregnancyassistant.service.WaterRemindersService;
import com.telsafen.pregnancyassistant.service.WeekInfoAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.List;

import static com.telsafen.pregnancyassistant.TestSupport.DAY;
import static com.telsafen.pregnancyassistant.TestSupport.context;
import static com.telsafen.pregnancyassistant.TestSupport.idle;
import static com.telsafen.pregnancyassistant.TestSupport.saveUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weekly, appointment and water notifications and the receivers that start them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServicesTest {

	/**
	 * Milliseconds in a minute; the long literal keeps the products below, such as 60 * MINUTE, in
	 * long arithmetic.
	 */
	private static final long MINUTE = 60 * 1000L;

	@Test
	public void weekInfoPostsTheDueWeekAndSchedulesTheNext() {
		saveUser(70, true);
		AlarmManagerModel alarms = new AlarmManagerModel();
		// One minute in the past, so the weekly alarm is already due when the service runs.
		alarms.getWeekInfoAlarm().setAlarmTime(System.currentTimeMillis() - MINUTE);
		BaseActivity.saveAlarmManagerModel(alarms, context());

		run(WeekInfoAlarmService.class);

		// The user saved with 70 shows up here as week 10, both in the title and as the index into
		// the week texts.
		Notification notification = notifications().getNotification(10);
		assertEquals(context().getString(R.string.week) + " 10 - " + context().getString(R.string.app_name),
				title(notification));
		// The week texts are indexed by week number, so entry 10 belongs to week 10.
		assertEquals(context().getResources().getStringArray(R.array.week_baby_texts)[10], text(notification));
		// The service must move the alarm forward: the next weekly time lies in the future, is the
		// one saved in the model, and is the trigger time of the only scheduled alarm.
		long next = BaseActivity.getNextWeeklyInfoAlarm(context());
		assertTrue(next > System.currentTimeMillis());
		assertEquals(next, (long) BaseActivity.getSavedAlarmManagerModel(context()).getWeekInfoAlarm().getAlarmTime());
		assertAlarm(next, WeekInfoAlarmReceiver.class);
	}

	@Test
	public void weekInfoCancelsItsAlarmWhenNotPregnantOrWithNoUser() {
		AlarmManagerModel alarms = new AlarmManagerModel();
		// A day ahead, so none of the runs below finds the weekly alarm due.
		alarms.getWeekInfoAlarm().setAlarmTime(System.currentTimeMillis() + DAY);
		BaseActivity.saveAlarmManagerModel(alarms, context());

		saveUser(70, true);
		run(WeekInfoAlarmService.class);
		// With a pregnant user the alarm stays scheduled, as a single entry.
		assertEquals(1, alarmManager().getScheduledAlarms().size());
		saveUser(70, false);
		run(WeekInfoAlarmService.class);
		// Saving the same user as not pregnant makes the next run cancel the alarm.
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());

		saveUser(70, true);
		run(WeekInfoAlarmService.class);
		// Removing the saved user file is the no-user case; after it the run must again leave
		// nothing scheduled.
		context().deleteFile("UserModel");
		run(WeekInfoAlarmService.class);
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());
		// No run in this test posted the week notification.
		assertNull(notifications().getNotification(10));
	}

	@Test
	public void appointmentReminderPostsTheDueOneDropsItAndSchedulesTheNext() {
		long now = System.currentTimeMillis();
		AppointmentsModel appointments = new AppointmentsModel();
		// Each appointment's createdAt (1 and 2) is the key its alarm is stored under below.
		appointments.addAppointment(appointment(1, "Dr. Lee", "City Clinic", now + 60 * MINUTE));
		appointments.addAppointment(appointment(2, "Dr. Ray", "Hospital", now + 3 * DAY));
		BaseActivity.saveAppointmentsModel(appointments, context());
		AlarmManagerModel alarms = new AlarmManagerModel();
		// Half a minute ahead falls inside the window in which an alarm counts as now, so this one
		// fires on this run; alarm 2 is two days ahead and does not.
		alarms.addAppointmentAlarm(1L, alarm(now + MINUTE / 2));
		alarms.addAppointmentAlarm(2L, alarm(now + 2 * DAY));
		BaseActivity.saveAlarmManagerModel(alarms, context());

		run(AppointmentsAlarmService.class);

		// The notification text is built from the doctor's name and the place of the due
		// appointment.
		assertEquals("With Dr. Lee at City Clinic", text(notifications().getNotification(20)));
		AlarmManagerModel saved = BaseActivity.getSavedAlarmManagerModel(context());
		// The alarm that fired is removed from the saved model, the later one is kept, and the
		// later one becomes the only scheduled alarm.
		assertFalse(saved.hasAppointmentAlarm(1L));
		assertTrue(saved.hasAppointmentAlarm(2L));
		assertAlarm(now + 2 * DAY, AppointmentsAlarmReceiver.class);

		// with no alarm left the pending one is cancelled
		BaseActivity.saveAlarmManagerModel(new AlarmManagerModel(), context());
		// An empty model leaves the service nothing to schedule.
		run(AppointmentsAlarmService.class);
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());
	}

	@Test
	public void nowAlarmIsWithinTwoMinutesAndRecentPastOnesAreDropped() {
		long now = System.currentTimeMillis();
		AlarmManagerModel alarms = new AlarmManagerModel();
		// Five minutes ahead, an hour back and three hours back: after getNowAlarmId only the
		// hour-old alarm is gone, and none of the three counts as now, so the call returns 0.
		alarms.addAppointmentAlarm(1L, alarm(now + 5 * MINUTE));
		alarms.addAppointmentAlarm(2L, alarm(now - 60 * MINUTE));
		alarms.addAppointmentAlarm(3L, alarm(now - 180 * MINUTE));
		assertEquals(0L, (long) alarms.getNowAlarmId());
		assertFalse(alarms.hasAppointmentAlarm(2L));
		assertTrue(alarms.hasAppointmentAlarm(1L) && alarms.hasAppointmentAlarm(3L));

		// One minute ahead and, after it is removed, one minute back both fall inside the window
		// and are returned by their keys.
		alarms.addAppointmentAlarm(4L, alarm(now + MINUTE));
		assertEquals(4L, (long) alarms.getNowAlarmId());
		alarms.removeAppointmentAlarm(4L);
		alarms.addAppointmentAlarm(5L, alarm(now - MINUTE));
		assertEquals(5L, (long) alarms.getNowAlarmId());
	}

	@Test
	public void waterReminderOnASlotNotifiesAndPastTheEndSchedulesTomorrow() throws Exception {
		// Starts the window at the current hour and minute with the end one hour later and a
		// frequency of 2, so the test expects a notification now and no further slot today.
		Calendar now = nowAwayFromTheHourEnd();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		saveWater(true, hour, minute, hour + 1, 2);

		run(WaterRemindersService.class);

		assertEquals(context().getString(R.string.water_reminder_title), title(notifications().getNotification(30)));
		// The next alarm is tomorrow at the window's start time.
		assertAlarm(at(now, 1, hour, minute), WaterRemindersReceiver.class);
	}

	@Test
	public void waterReminderOffASlotSchedulesTheNextSlotTodayAndSwitchedOffCancels() throws Exception {
		Calendar now = nowAwayFromTheHourEnd();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// The window opens at 15 past the next hour, so nothing is due now.
		saveWater(true, hour + 1, 15, hour + 3, 1);

		run(WaterRemindersService.class);

		assertNull(notifications().getNotification(30));
		// The first slot of the window is scheduled for today at its start time.
		assertAlarm(at(now, 0, hour + 1, 15), WaterRemindersReceiver.class);

		// The same window switched off makes the next run cancel the scheduled alarm.
		saveWater(false, hour + 1, 15, hour + 3, 1);
		run(WaterRemindersService.class);
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());
	}

	@Test
	public void receiversTakeTheWakeLockThenStartTheirServices() {
		// The boot broadcast reaches the receivers, which start all three services and take a wake
		// lock that is still held after the looper idles.
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertStarted(WeekInfoAlarmService.class, AppointmentsAlarmService.class, WaterRemindersService.class);
		// a service lets the lock go when its work is done
		run(WeekInfoAlarmService.class);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Parallel arrays: each receiver at index i must start the service at the same index, and
		// running that service releases the lock again.
		Class<?>[] receivers = {WeekInfoAlarmReceiver.class, AppointmentsAlarmReceiver.class, WaterRemindersReceiver.class};
		Class<?>[] services = {WeekInfoAlarmService.class, AppointmentsAlarmService.class, WaterRemindersService.class};
		for (int i = 0; i < receivers.length; i++) {
			// An explicit intent aimed at one receiver class, so only that receiver handles it.
			app.sendBroadcast(new Intent(app, receivers[i]));
			idle();
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
			assertStarted(services[i]);
			run(services[i].asSubclass(Service.class));
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
	}

	// ---- helpers

	private static void run(Class<? extends Service> service) {
		// Creates the service with an explicit intent and delivers one start command with flags 0
		// and start id 1; the service's work runs within this call.
		Robolectric.buildService(service, new Intent(context(), service)).create().startCommand(0, 1);
	}

	private static void assertStarted(Class<?>... services) {
		for (Class<?> service : services) {
			// Started services are consumed in order, so the expected classes must be listed in
			// the order the receivers started them; the final null check proves no extra service
			// was started.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(service.getName(), started.getComponent().getClassName());
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	private static void assertAlarm(long when, Class<?> receiver) {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmManager().getScheduledAlarms();
		// Exactly one alarm must be scheduled. Dividing both times by 1000 compares them to the
		// second, which drops the milliseconds at() keeps from the clock.
		assertEquals(1, scheduled.size());
		assertEquals(when / 1000, scheduled.get(0).getTriggerAtMs() / 1000);
		// The alarm's PendingIntent must carry an intent for the given receiver class.
		assertEquals(receiver.getName(),
				shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	private static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String title(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * createdAt doubles as the appointment's key, the one the alarm model uses; the purpose is
	 * fixed because no assertion reads it.
	 */
	private static AppointmentModel appointment(long createdAt, String doctor, String place, long when) {
		AppointmentModel appointment = new AppointmentModel();
		appointment.setCreatedAt(createdAt);
		appointment.setName(doctor);
		appointment.setPlace(place);
		appointment.setPurpose("Check-up");
		appointment.setWhen(when);
		return appointment;
	}

	private static AlarmModel alarm(long time) {
		AlarmModel alarm = new AlarmModel();
		alarm.setAlarmTime(time);
		// Alarms are created enabled so the service and model treat them as live.
		alarm.setEnabled(true);
		return alarm;
	}

	private static void saveWater(boolean enabled, int startHour, int startMinute, int endHour, int frequency) {
		// Reads the saved model and writes it back, so the other alarms it holds are kept and only
		// the water settings change.
		AlarmManagerModel alarms = BaseActivity.getSavedAlarmManagerModel(context());
		WaterAlarmModel water = alarms.getWaterReminders();
		water.setEnabled(enabled);
		water.setStartHourOfDay(startHour);
		water.setStartMinute(startMinute);
		water.setEndHourOfDay(endHour);
		water.setFrequency(frequency);
		BaseActivity.saveAlarmManagerModel(alarms, context());
	}

	/**
	 * The given day plus days, at hour:minute:00 (an hour of 24 is midnight after that day).
	 */
	private static long at(Calendar day, int days, int hour, int minute) {
		// Clones the Calendar so the caller's time is left unchanged. Calendar is lenient by
		// default, so hours past 23, such as the hour + 1 or hour + 3 the water tests pass late in
		// the day, roll over into the next day.
		Calendar time = (Calendar) day.clone();
		time.add(Calendar.DAY_OF_YEAR, days);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		return time.getTimeInMillis();
	}

	/**
	 * The service reads the clock itself: keep clear of the last seconds of an hour, so that it
	 * sees the same hour as the test.
	 */
	private static Calendar nowAwayFromTheHourEnd() throws InterruptedException {
		// Checks for the last five seconds of the hour only.
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.MINUTE) == 59 && now.get(Calendar.SECOND) >= 55) {
			// Six seconds carries any time from :59:55 onward past the hour, so the test and the
			// service read the same hour.
			Thread.sleep(6000);
			now = Calendar.getInstance();
		}
		return now;
	}
}
