/*
 * Runs each time a water-reminder alarm fires, using the saved reminder window: start hour and
 * minute, end hour and frequency. Reminder slots are the start hour plus whole multiples of the
 * interval from getInterval, kept before the end hour. When the current hour is a slot and the
 * minute matches, it notifies. It then sets one alarm, either minutes ahead within the current
 * slot or at the next slot, today or tomorrow. All alarms share one PendingIntent to
 * WaterRemindersReceiver, so each replaces the last. Disabled reminders cancel it instead.
 */
package com.telsafen.pregnancyassistant.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.telsafen.pregnancyassistant.BaseActivity;
import com.telsafen.pregnancyassistant.HomeActivity;
import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.broadcast_receiver.WaterRemindersReceiver;
import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.WaterAlarmModel;
import com.telsafen.pregnancyassistant.utils.Logcat;

import java.util.Calendar;
import java.util.Date;

  public class WaterRemindersService extends WakeLockManagerService {

	private static final String TAG = "AppointmentsAlarmService";
	/**
	 * Differs from the appointment id, so both kinds of notification can be shown at once, while
	 * each new water reminder replaces the previous one.
	 */
	private static final int NOTIFICATION_ID = 30;

	private AlarmManagerModel mAlarmModel;
	private WaterAlarmModel mWaterAlarmModel;
	private SettingsModel mSettingsModel;

	public WaterRemindersService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logcat.LogDebug(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logcat.LogDebug(TAG, "onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logcat.LogDebug(TAG, "onStartCommand");

		handleService();
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleService() {
		mSettingsModel = BaseActivity.getSavedSettingsModel(this);
		mAlarmModel = BaseActivity.getSavedAlarmManagerModel(this);
		mWaterAlarmModel = mAlarmModel.getWaterReminders();

		// Disabled reminders cancel the pending alarm and stop without scheduling another.
		if (!mWaterAlarmModel.isEnabled()) {
			this.cancelScheduledAlarms(this);
			stopSelf();
			return;
		}

		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());

		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(System.currentTimeMillis());
		startTime.set(Calendar.HOUR_OF_DAY, mWaterAlarmModel.getStartHourOfDay());
		startTime.set(Calendar.MINUTE, mWaterAlarmModel.getStartMinute());

		// Worked example for the rest of this method: start 8:30, frequency 3 and end hour 20 give
		// slots 8, 11, 14 and 17, since the end-hour check excludes 20.
		int nowHour = now.get(Calendar.HOUR_OF_DAY);
		int nowMin = now.get(Calendar.MINUTE);
		int startHourOfDay = startTime.get(Calendar.HOUR_OF_DAY);
		int startMinuteToRemind = startTime.get(Calendar.MINUTE);
		// Check if hour matches
		int hourInterval = this.getInterval(mWaterAlarmModel.getFrequency());
		// Slot hours at or after the end hour are outside the reminder window.
		if(isHourTimeInTheInterval(nowHour, startHourOfDay, hourInterval) && nowHour < mWaterAlarmModel.getEndHourOfDay()){
			Logcat.LogInfo(TAG, "Hours match");
			// Hour and minute matches, notify it now
			if (nowMin == startMinuteToRemind || nowMin-1 == startMinuteToRemind) {
				// Reached when the minute is the start minute or the one after it, so both 14:30
				// and 14:31 notify. Scheduling of the next slot still follows below.
				this.launchNotification();
			}else if(startMinuteToRemind > nowMin){
				// Is only minutes away from the time of notification
				Logcat.LogInfo(TAG, "Only minutes away from the time of notification");
				// Same slot hour but before the minute: at 14:10 this sets an alarm 20 minutes
				// ahead, keeping the current seconds, and returns before the next-slot scheduling
				// below.
				long minutesIntervalToRemind = startMinuteToRemind - nowMin;
				long minutesAlarmTime = now.getTimeInMillis() + minutesIntervalToRemind * DateUtils.MINUTE_IN_MILLIS;
				this.startAlarm(this, minutesAlarmTime);
				stopSelf();
				return;
			}else{
				// Minutes dont match
				Logcat.LogInfo(TAG, "Minutes DONT match");
			}
		}else{
			Logcat.LogInfo(TAG, "Hours DONT match");
		}
		// At 14:30 or 14:45 the next slot after 14 is 17, and 20 > 17 schedules 17:30:00 today. At
		// 18:00 the next slot is 20, which is not before the end hour, so the alarm goes to 8:30
		// tomorrow.
		int hour = this.getNextHourInterval(nowHour, startHourOfDay, hourInterval);
		if(mWaterAlarmModel.getEndHourOfDay() > hour){
			// schedule alarm for the same day
			Calendar alarmTime = Calendar.getInstance();
			alarmTime.setTimeInMillis(System.currentTimeMillis());
			alarmTime.set(Calendar.HOUR_OF_DAY, hour);
			alarmTime.set(Calendar.MINUTE, mWaterAlarmModel.getStartMinute());
			alarmTime.set(Calendar.SECOND, 0);
			this.startAlarm(this, alarmTime.getTimeInMillis());
		}else{
			// schedule alarm for the next day
			Calendar alarmTime = Calendar.getInstance();
			alarmTime.setTimeInMillis(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
			alarmTime.set(Calendar.HOUR_OF_DAY, mWaterAlarmModel.getStartHourOfDay());
			alarmTime.set(Calendar.MINUTE, mWaterAlarmModel.getStartMinute());
			alarmTime.set(Calendar.SECOND, 0);
			this.startAlarm(this, alarmTime.getTimeInMillis());
		}
		stopSelf();
	}

	private int getNextHourInterval(int nowHour, int startHour, int hourInterval){
		// Returns the first slot hour strictly greater than nowHour, or 0 when none of the 24
		// steps exceeds it. For example, now 14, start 8 and interval 3 check 8, 11 and 14, then
		// return 17.
		for(int step=0; step<24; step++){
			int slotHour = startHour + hourInterval * step;
			if(slotHour > nowHour){
				Logcat.LogInfo(TAG, "NextHourInterval " + slotHour);
				return slotHour;
			}
		}
		return 0;
	}
	
	private boolean isHourTimeInTheInterval(int nowHour, int startHour, int hourInterval) {
		// True when nowHour equals startHour plus a whole number of intervals; hours before
		// startHour never match. With start 8 and interval 3 the slots tried are 8, 11, 14, 17,
		// 20, 23 and 26, and the loop stops after the first slot above 24.
		boolean isHourInInterval = nowHour == startHour;
		for(int step=0; step<24; step++){
			int slotHour = startHour + hourInterval * step;
			Logcat.LogInfo(TAG, "Hours to remind: " + slotHour);
			if(nowHour == slotHour) {
				isHourInInterval = true;
			}
			if(slotHour > 24){
				break;
			}
		}
		return isHourInInterval;
	}

	
	private void launchNotification() {
		Logcat.LogInfo(TAG, "launchNotification");
		// Prepare intent
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.notifications_icon);

		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("EXTRAS_BOOLEAN", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		builder.setContentIntent(pIntent);
		// Title part
		String title = getString(R.string.water_reminder_title);
		builder.setContentTitle(title);
		// Body part
		String body = getString(R.string.water_reminder_body);
		builder.setContentText(body);

		// Other requirements part
		builder.setTicker(title);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);

		// create notification
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());

		Logcat.LogInfo(TAG, "notification sent");
	}

	private void startAlarm(Context context, long when) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, WaterRemindersReceiver.class);
		// The same receiver and request code are used each time, so AlarmManager.set replaces the
		// pending alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
		Logcat.LogInfo(TAG, "Alarm scheduled for: " + new Date(when).toString());
	}

	/**
	 * Cancels all Alarms.
	 */
	private void cancelScheduledAlarms(Context context) {
		Logcat.LogInfo(TAG, "cancelScheduledAlarms");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, WaterRemindersReceiver.class);
		// Matches the intent from startAlarm, which lets cancel remove that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	private int getInterval(int frequency){
		// Only 1, 2, 3, 4 and 6 are accepted as hour intervals. Any other value, including 0 or 5,
		// falls back to 1, which keeps the slot loops advancing.
		int interval = 1;
		switch(frequency){
			case 1: interval = 1; break;
			case 2: interval = 2; break;
			case 3: interval = 3; break;
			case 4: interval = 4; break;
			case 6: interval = 6; break;
			default: interval = 1;
		}
		return interval;
	}
	
}
