/*
 * Reads and writes a few persistent app flags and counters in the default SharedPreferences: the
 * user agreement and rate-app flags, a page-view counter, a forum language and an AppBrain
 * timestamp. Each setter opens an editor and calls commit, which writes to disk synchronously
 * before returning. Each getter supplies a default for a missing key.
 */
package com.telsafen.pregnancyassistant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

	/**
	 * These key names share the default preferences file with any other code that uses it, so they
	 * must not collide with keys written elsewhere.
	 */
	private static final String PREFS_USER_AGREEMENT = "PREFS_USER_AGREEMENT";
	private static final String PREFS_RATE_APP = "PREFS_RATE_APP";
	private static final String PREFS_PAGE_COUNTER = "PREFS_PAGE_COUNTER";
	private static final String PREFS_FORUM_LANG = "PREFS_FORUM_LANG";
	
	private static final String PREFS_APPBRAIN_TIMESTAMP = "PREFS_APPBRAIN_TIMESTAMP";

	public static void setAppBrainTimestamp(Context context, long timestamp) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREFS_APPBRAIN_TIMESTAMP, timestamp);
		editor.commit();
	}

	public static long getAppBrainTimestamp(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no timestamp has been saved.
		return prefs.getLong(PREFS_APPBRAIN_TIMESTAMP, 0);
	}

	/**
	 * Reads, increments and writes back: with no stored value the default 0 becomes 1, and a
	 * stored 7 becomes 8.
	 */
	public static void addPageCount(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int current = prefs.getInt(PREFS_PAGE_COUNTER, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREFS_PAGE_COUNTER, current+1);
		editor.commit();
	}
	
	public static int getPageCount(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(PREFS_PAGE_COUNTER, 0);
	}

	public static boolean hasRatedApp(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both boolean flags default to false until their setter stores a value.
		return prefs.getBoolean(PREFS_RATE_APP, false);
	}

	public static void setHasRatedApp(Context context, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFS_RATE_APP, value);
		editor.commit();
	}

	public static boolean hasAcceptedUserAgreement(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(PREFS_USER_AGREEMENT, false);
	}

	public static void setHasAcceptedUserAgreement(Context context, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFS_USER_AGREEMENT, value);
		editor.commit();
	}
	
	public static void setForumLanguage(Context context, String language) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_FORUM_LANG, language);
		editor.commit();
	}
	
	public static String getForumLanguage(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when no language has been stored.
		return prefs.getString(PREFS_FORUM_LANG, null);
	}
	
}
