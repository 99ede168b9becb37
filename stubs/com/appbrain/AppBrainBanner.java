// Stand-in for the AppBrain SDK, which is not available here. It does nothing.
package com.appbrain;

import android.content.Context;
import android.view.View;

/**
 * An empty view in place of the banner.
 */
public class AppBrainBanner extends View {

	public AppBrainBanner(Context context) {
		super(context);
	}

	public void requestAd() {
	}
}
