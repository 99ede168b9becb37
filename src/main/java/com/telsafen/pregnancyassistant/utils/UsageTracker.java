/*
 * Gives out one shared tracker, created on the first getInstance call. Later calls ignore their
 * Application argument, and the page-view and event methods do no work.
 */
package com.telsafen.pregnancyassistant.utils;

import android.app.Application;

public class UsageTracker {
	
	private static final String TAG = "UsageTracker";

	private static UsageTracker mInstance;

	private UsageTracker() {

	}

	private UsageTracker(Application application) {
	}

	public static UsageTracker getInstance(Application application) {
		if (mInstance == null) {
			mInstance = new UsageTracker(application);
		}
		return mInstance;
	}

	public void trackPageView(String place) {
	}

	public void trackEventAction(String category, String action, String label) {
	}

}
