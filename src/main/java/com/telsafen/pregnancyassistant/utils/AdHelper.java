/*
 * Manages ad display for non-premium users through one shared instance. getInstance creates it
 * lazily and sets AppBrain user data once, showAdBanner fills a given layout with an AppBrain
 * banner, and showAdInterestial limits interstitials to one per five minutes. Both show methods
 * first read the saved user model and stop early for premium users, and the banner method keeps
 * the last root and activity in fields.
 */
package com.telsafen.pregnancyassistant.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telsafen.pregnancyassistant.BaseActivity;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrainUserData;

import java.util.Random;

public class AdHelper {

	private static final String TAG = "AdHelper";

	private LinearLayout mAdBannerRoot;
	private Activity mContext;
	private long mLastInterestialShown;

	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static final long ELAPSED_TIME_INTERESTIAL = 5 * 60 * 1000;

	private static AdHelper mInstance;
	
	private static final String APPNEXT_PLACEMENT_ID = "YOUR_APPNEXT_PLACEMENT_ID";
	private static final String INNERACTIVE_APP_ID = "YOUR_INNERACTIVE_APP_ID";


	public static AdHelper getInstance() {
		if (mInstance == null) {
			mInstance = new AdHelper();
		}

		return mInstance;
	}

	private AdHelper() {
		AppBrain.getAds().setUserData(AppBrainUserData.create().setGender(AppBrainUserData.Gender.FEMALE));
	}

	public void setLastInterestialShown(long timestamp) {
		mLastInterestialShown = timestamp;
	}
	
	public void prepareAdInterestial(Context context) {
	}

	public void showAdInterestial(Context context) {
		if (BaseActivity.getSavedUserModel(context).isPremium()) {
			Logcat.LogInfo(TAG, "User is premium");
			return;
		}

		Logcat.LogInfo(TAG, "showAdInterestial");

		long ts = System.currentTimeMillis();
		// If the last show was at 1000000 ms and now is 1120000, the gap of 120000 is under
		// 300000, so it returns without updating the timestamp.
		if ((ts - mLastInterestialShown) < ELAPSED_TIME_INTERESTIAL) {
			return;
		}

		mLastInterestialShown = System.currentTimeMillis();
	}
	
	public boolean onBackPressComsumed() {
		return false;
	}
	
	public void showAdBanner(LinearLayout root, Activity context, boolean addVerticalPadding) {
		Logcat.LogInfo(TAG, "showAdBanner");

		if (BaseActivity.getSavedUserModel(context).isPremium()) {
			if (root != null) {
				root.setVisibility(View.GONE);
			}
			Logcat.LogInfo(TAG, "User is premium");
			return;
		}
		
		if (root == null) {
			return;
		}

		mAdBannerRoot = root;
		mContext = context;

		// Clears earlier children so repeated calls on the same root leave one banner, not a stack
		// of them.
		mAdBannerRoot.removeAllViews();

		try {
			if (displayAppBrainBanner()) {
				AppBrainBanner banner = new AppBrainBanner(context);
				mAdBannerRoot.addView(banner);
				banner.requestAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logcat.LogInfo(TAG, "requestAd: Inneractive");
	}
	
	// Always chooses the AppBrain banner; the random number is only logged
	private boolean displayAppBrainBanner() {
		int nextInt = new Random().nextInt(10);
		Logcat.LogDebug(TAG, "Random Number: " + nextInt);
		return true;
	}
	
	public void onDestroy() {
		Logcat.LogInfo(TAG, "onDestroy");
	}

}
