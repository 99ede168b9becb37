/*
 * Responds to the week info alarm by logging it, taking the static lock through
 * WakeLockManagerService and starting WeekInfoAlarmService; nothing is read from the incoming
 * intent.
 */
package com.telsafen.pregnancyassistant.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsafen.pregnancyassistant.service.WakeLockManagerService;
import com.telsafen.pregnancyassistant.service.WeekInfoAlarmService;
import com.telsafen.pregnancyassistant.utils.Logcat;

public class WeekInfoAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "WeekInfoAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent alarmIntent) {
        Logcat.LogInfo(TAG, "Alarm is off");

        // The lock request comes first so it precedes the service start.
        WakeLockManagerService.acquireStaticLock(context);
        context.startService(new Intent(context, WeekInfoAlarmService.class));
    }
}
