package com.telsafen.pregnancyassistant;

import android.net.Uri;

import com.telsafen.pregnancyassistant.utils.Logcat;

/**
 * Base for slide-menu screens that handle photos. It keeps the Uri of the photo being worked on
 * and gives subclasses a hook for when that Uri is known.
 */
public class BaseMediaActivity extends BaseSlideMenuActivity {

	private static final String TAG = "BaseMediaActivity";

	/**
	 * The photo being worked on, or null while none is known.
	 */
	protected Uri photoUri;

	/**
	 * Empty by default. Subclasses override it to act once photoUri is set.
	 */
	protected void onPhotoUriFound() {
	}

	/**
	 * Writes message to the log as info.
	 */
	protected void logMessage(String message) {
		Logcat.LogInfo(TAG, message);
	}
}
