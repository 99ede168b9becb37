// Stand-in for the AppBrain SDK, which is not available here. It does nothing.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class InterstitialBuilder {

	public static InterstitialBuilder create() {
		return new InterstitialBuilder();
	}

	public InterstitialBuilder setAdId(AdId adId) {
		return this;
	}

	public InterstitialBuilder setFinishOnExit(Activity activity) {
		return this;
	}

	/**
	 * Shows nothing.
	 */
	public void show(Context context) {
	}
}
