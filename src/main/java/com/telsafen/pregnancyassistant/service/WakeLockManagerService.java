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
	 * The partial wake lock taken by the last acquireStaticLock call.
	 */
	private static PowerManager.WakeLock sWakeLock;

	/**
	 * Takes a new lock from the given context and lets go of one still held, so several calls
	 * still need only one release.
	 */
	public static synchronized void acquireStaticLock(Context context) {
		releaseStaticLock();
		PowerManager powerManager = (PowerManager) context.getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		sWakeLock.setReferenceCounted(false);
		sWakeLock.acquire();
		Logcat.LogDebug(TAG, "wake lock acquired");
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
