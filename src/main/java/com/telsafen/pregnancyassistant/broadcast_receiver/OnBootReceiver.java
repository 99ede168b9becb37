/*
 * Logs the broadcast, takes the static lock through WakeLockManagerService once, then starts
 * WeekInfoAlarmService, AppointmentsAlarmService and WaterRemindersService in that order. The
 * intent's action is not checked, so any broadcast delivered here triggers all three starts.
 */
package com.telsafen.pregnancyassistant.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsafen.pregnancyassistant.service.AppointmentsAlarmService;
import com.telsafen.pregnancyassistant.service.WakeLockManagerService;
import com.telsafen.pregnancyassistant.service.WaterRemindersService;
import com.telsafen.pregnancyassistant.service.WeekInfoAlarmService;
import com.telsafen.pregnancyassistant.utils.Logcat;

public class OnBootReceiver extends BroadcastReceiver {
    private static final String TAG = "OnBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logcat.LogInfo(TAG, "onReceive");

        // One lock acquisition covers all three service starts below.
        WakeLockManagerService.acquireStaticLock(context);
        context.startService(new Intent(context, WeekInfoAlarmService.class));
        context.startService(new Intent(context, AppointmentsAlarmService.class));
        context.startService(new Intent(context, WaterRemindersService.class));
    }
}
