package com.telsafen.pregnancyassistant.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.telsafen.pregnancyassistant.utils.Logcat;

/**
 * Base for the alarm services. A receiver takes the static wake lock before starting a service,
 * and the service lets it go once its work is done.
 */
public class WakeLockManagerService extends Service {

	private static final String TAG = "WakeLockManagerService";

	/**
	 * One partial wake lock for the whole process, made on the first acquireStaticLock call.
	 */
	private static PowerManager.WakeLock sWakeLock;

	/**
	 * Takes the wake lock unless it is already held, so several calls still need only one
	 * release.
	 */
	public static synchronized void acquireStaticLock(Context context) {
		if (sWakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			sWakeLock.setReferenceCounted(false);
		}
		if (! sWakeLock.isHeld()) {
			sWakeLock.acquire();
			Logcat.LogDebug(TAG, "wake lock acquired");
		}
	}

	private static synchronized void releaseStaticLock() {
		if (sWakeLock != null && sWakeLock.isHeld()) {
			sWakeLock.release();
			Logcat.LogDebug(TAG, "wake lock released");
		}
	}

	/**
	 * The services do their work in onStartCommand before calling this, so the lock is let go
	 * here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		releaseStaticLock();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseStaticLock();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
