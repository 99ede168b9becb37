// Stand-in for the AppBrain SDK, which is not available here. It does nothing.
package com.appbrain;

import android.content.Context;
import android.view.View;

/**
 * An empty view in place of the banner. It shows no ad, so it takes no room.
 */
public class AppBrainBanner extends View {

	public AppBrainBanner(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void requestAd() {
	}
}
