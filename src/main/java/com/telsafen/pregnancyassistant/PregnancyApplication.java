package com.telsafen.pregnancyassistant;

import android.app.Application;

/**
 * Application subclass declaring the analytics property id and tracker names. It has no fields or
 * lifecycle code.
 */
public class PregnancyApplication extends Application {

	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 *
	 * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
	 * storing them all in Application object helps ensure that they are created only once per
	 * application instance.
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
	}
}
