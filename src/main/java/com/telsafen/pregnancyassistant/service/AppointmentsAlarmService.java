/*
 * Runs when an appointment alarm broadcast starts it. It loads the saved settings, alarm and
 * appointment models, notifies for the appointment whose id getNowAlarmId returns, then removes
 * and saves that alarm and schedules the following one. Every alarm goes through one broadcast
 * PendingIntent to AppointmentsAlarmReceiver with request code 0. Each new schedule therefore
 * replaces the previous one, and cancelScheduledAlarms removes it. The three model fields are
 * reloaded on every start and read by the other private methods.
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

import com.telsafen.pregnancyassistant.AppointmentsActivity;
import com.telsafen.pregnancyassistant.BaseActivity;
import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.broadcast_receiver.AppointmentsAlarmReceiver;
import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.AppointmentsModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.Date;

  public class AppointmentsAlarmService extends WakeLockManagerService{

	private static final String TAG = "AppointmentsAlarmService";
	/**
	 * A fixed id, so a new appointment reminder replaces an earlier one still on screen; the water
	 * reminders use a different id.
	 */
	private static final int NOTIFICATION_ID = 20;

	private AppointmentsModel mAppointments;
	private AlarmManagerModel mAlarmModel;
	private SettingsModel mSettingsModel;

	public AppointmentsAlarmService() {
		super();
	}


	@Override
	public void onCreate() {
		super.onCreate();
		Logcat.LogDebug(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logcat.LogDebug(TAG, "onStartCommand");

		handleService();
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleService(){
		mSettingsModel = BaseActivity.getSavedSettingsModel(this);
		mAlarmModel = BaseActivity.getSavedAlarmManagerModel(this);
		mAppointments = BaseActivity.getSavedAppointmentsModel(this);

		if(mAlarmModel.hasAppointmentAlarms()){
			Long alarmId = mAlarmModel.getNowAlarmId();
			// A positive id leads to a notification for that appointment, while zero or less only
			// schedules the next alarm. A positive id with no matching appointment does neither.
			if(alarmId > 0){
				AppointmentModel appointmentModel = mAppointments.getAppointment(alarmId);
				if(appointmentModel != null){
					launchNotification(appointmentModel);
				}
			}else{
				Logcat.LogInfo(TAG, "nothing now");				
				scheduleNextAlarm();
			}
		}else{
			// With no appointment alarms left, any pending broadcast is cancelled instead of a new
			// one being scheduled.
			this.cancelScheduledAlarms(this);
			Logcat.LogInfo(TAG, "no reminders");
		}
		stopSelf();
	}

	private void launchNotification(AppointmentModel appointmentModel){
		// Prepare intent
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.notifications_icon);
		
		Intent intent = new Intent(this, AppointmentsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		builder.setContentIntent(pIntent);
        // Title part
        String title = getString(R.string.reminder_appointment_title);
        long appDate = appointmentModel.getWhen();
        boolean isAppointmentToday = DateUtils.isToday(appDate);
        // Any appointment date that is not today is labelled tomorrow. Each placeholder is
        // replaced only when the localized string contains it.
        if(title.contains("--when--")){
        	title = title.replace("--when--", isAppointmentToday ? 
        			getString(R.string.today).toLowerCase() : 
        				getString(R.string.tomorrow).toLowerCase());
        }
        String timeFormat = getUserTimeFormat();
        if(title.contains("--time--")){
        	title = title.replace("--time--", Utils.getFormattedTime(appDate, timeFormat));
        }
		builder.setContentTitle(title);
		// Body part
		String body = getString(R.string.reminder_appointment_body);
		if(body.contains("--doctor--")){
			body = body.replace("--doctor--", appointmentModel.getName());
		}
		if(body.contains("--place--")){
			body = body.replace("--place--", appointmentModel.getPlace());
		}
		builder.setContentText(body);

        // Other requirements part
		builder.setTicker(title);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);

		// create notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());

		Logcat.LogInfo(TAG, "notification sent");

		// The alarm is keyed by the appointment's creation time. Saving before scheduleNextAlarm
		// matters because that method reloads the alarm model through getSavedAlarmManagerModel
		// and would otherwise find the fired alarm again.
		mAlarmModel.removeAppointmentAlarm(appointmentModel.getCreatedAt());
		BaseActivity.saveAlarmManagerModel(mAlarmModel, this);

		scheduleNextAlarm();

		stopSelf();
	}

	private void scheduleNextAlarm() {
		// The model is reloaded rather than taken from mAlarmModel, so it reflects whatever
		// launchNotification has just saved.
		mAlarmModel = BaseActivity.getSavedAlarmManagerModel(this);
		if(mAlarmModel.hasAppointmentAlarms()){
			long nextAlarm = mAlarmModel.getNextAlarmTime();
			// A next time of 0 or less schedules nothing.
			if(nextAlarm > 0){
				this.startAlarm(this, nextAlarm);
			}
			mAlarmModel.printAlarmsOnConsole();
		} else{
			this.cancelScheduledAlarms(this);			
		}
	}

	private String getUserTimeFormat(){
        // For 14:05 this picks "HH:mm" (14:05) or "h:mm a" (2:05 PM), following the saved 24-hour
        // setting.
        return mSettingsModel.is24hDisplay() ? "HH:mm" : "h:mm a";
	}

    private void startAlarm(Context context, long when){
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(context, AppointmentsAlarmReceiver.class);
    	// The same receiver and request code with FLAG_UPDATE_CURRENT reuse one PendingIntent, and
    	// AlarmManager.set with it replaces any alarm already set. Only one appointment alarm is
    	// therefore pending at a time.
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        Logcat.LogInfo(TAG, "Alarm scheduled for: " + new Date(when).toString());
    }

	/** Cancels all Alarms. */
	private void cancelScheduledAlarms(Context context){
		Logcat.LogInfo(TAG, "cancelScheduledAlarms");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AppointmentsAlarmReceiver.class);
		// Builds an intent that matches the one in startAlarm, which lets cancel find and remove
		// that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.cancel(pendingIntent);
	}
}
