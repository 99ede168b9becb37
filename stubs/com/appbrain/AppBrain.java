// Stand-in for the AppBrain SDK, which is not available here. It does nothing.
package com.appbrain;

import android.content.Context;

public class AppBrain {

	private static final Ads sAds = new Ads();

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return sAds;
	}

	/**
	 * Takes the user data and keeps none of it.
	 */
	public static class Ads {

		public void setUserData(AppBrainUserData userData) {
		}
	}
}
