/*
 * Runs one pass of the weekly pregnancy-info alarm each time the service is started. handleService
 * reads the saved user and alarm settings and does one of three things: shows this week's
 * notification and books the next alarm, re-registers a pending alarm, or cancels it.
 * launchNotification posts the notification and then calls scheduleNextAlarm. scheduleNextAlarm
 * stores the new time in the saved alarm model before startAlarm registers it. mAlarmModel must be
 * loaded by handleService before scheduleNextAlarm reads it, and every path ends with stopSelf.
 */
package com.telsafen.pregnancyassistant.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.telsafen.pregnancyassistant.BaseActivity;
import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.WeekByWeekActivity;
import com.telsafen.pregnancyassistant.broadcast_receiver.WeekInfoAlarmReceiver;
import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.WeekByWeekModel;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.Date;

public class WeekInfoAlarmService extends WakeLockManagerService{
	
	private static final String TAG = "WeekInfoAlarmService";
	/**
	 * A fixed id means each new weekly notification replaces the previous one instead of stacking
	 * beside it.
	 */
	private static final int NOTIFICATION_ID = 10;
	
	/**
	 * Null until handleService loads it; scheduleNextAlarm later reuses this same instance to
	 * update and save the alarm time.
	 */
	private AlarmManagerModel mAlarmModel;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logcat.LogDebug(TAG, "onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logcat.LogDebug(TAG, "onStartCommand");
		handleService();
		// handleService runs synchronously and has already called stopSelf by the time this
		// returns.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logcat.LogDebug(TAG, "onDestroy");
	}

	private void handleService() {
		UserModel user = BaseActivity.getSavedUserModel(this);
		// With no saved user, or a user who is not pregnant, there is nothing to remind about, so
		// any pending alarm is cancelled and the service ends.
		if(user == null){
			//Let's Cancel all scheduled alarms
			cancelScheduledAlarms(this);
			stopSelf();
			return;
		}
		if(!user.isPregnant()){
			//Let's Cancel all scheduled alarms
			cancelScheduledAlarms(this);
			stopSelf();
			return;
		}
		
		mAlarmModel = BaseActivity.getSavedAlarmManagerModel(this);
		
		if(mAlarmModel.isWeekInfoAlarmActive()){
			// A stored time at or before now means the alarm is due. Otherwise the alarm is
			// re-registered at a freshly computed next time rather than at the stored one.
			if(mAlarmModel.getWeekInfoAlarm().getAlarmTime() <= System.currentTimeMillis()){
				launchNotification();
			}else{
				long nextAlarmTime = BaseActivity.getNextWeeklyInfoAlarm(this);
				startAlarm(this, nextAlarmTime);
			}
		}else{
			cancelScheduledAlarms(this);
			//Let's Cancel all scheduled alarms
		}
		stopSelf();
	}

	private void launchNotification() {
		int currentPregWeek = BaseActivity.getCurrentWeekOfPregnancy(this);
		WeekByWeekModel currentWeekInfo = Utils.getWeekByWeekModel(this, currentPregWeek);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.notifications_icon);
		Intent intent = new Intent(this, WeekByWeekActivity.class);
		intent.putExtra("EXTRAS_BOOLEAN", false);
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
		// existing WeekByWeekActivity and drops activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, 0);
		builder.setContentIntent(pintent);
		// For week 12 the title is the week label, then " 12 - ", then the app name.
		String notificationTitle = getString(R.string.week) + " " + currentPregWeek + " - " + getString(R.string.app_name);
		builder.setContentTitle(notificationTitle);
		builder.setContentText(currentWeekInfo.getBabyText());
		builder.setTicker(notificationTitle);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
		Logcat.LogInfo(TAG, "notification sent");
		scheduleNextAlarm();
		stopSelf();
	}
	
	private void scheduleNextAlarm() {
		long nextAlarmTime = BaseActivity.getNextWeeklyInfoAlarm(this);
		// A computed time not in the future gets seven days added. For example, now minus one hour
		// becomes six days and 23 hours ahead.
		if(nextAlarmTime <= System.currentTimeMillis()){
			//Weard Error, lets set the alarm for the next week
			nextAlarmTime += AlarmManager.INTERVAL_DAY * 7;
			Logcat.LogError(TAG, "scheduleNextAlarm: nextAlarm is in the Past, adding 1 week");
			
		}
		// Saving before registering lets the next start compare against the new time, so the same
		// alarm is not treated as due again.
		mAlarmModel.getWeekInfoAlarm().setAlarmTime(nextAlarmTime);
		BaseActivity.saveAlarmManagerModel(mAlarmModel,this);
		startAlarm(this, nextAlarmTime);
	}

	private void startAlarm(Context context, long alarmTime) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, WeekInfoAlarmReceiver.class);
		// Uses the same receiver intent and request code 0 as cancelScheduledAlarms, so both act
		// on one PendingIntent. set therefore replaces any earlier alarm instead of adding a
		// second one.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
		Logcat.LogInfo(TAG, "Alarm scheduled for: " + new Date(alarmTime).toString());
	}
	private void cancelScheduledAlarms(Context context) {
		Logcat.LogInfo(TAG, "cancelScheduledAlarms");
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent receiverIntent = new Intent(context, WeekInfoAlarmReceiver.class);
		// Matches the PendingIntent built in startAlarm (same receiver, request code 0), which is
		// what lets cancel find that alarm.
		PendingIntent receiverPendingIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, 0);
		alarmMgr.cancel(receiverPendingIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
