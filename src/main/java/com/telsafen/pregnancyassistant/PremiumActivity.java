/*
 * Screen for premium users with a close button and a shortcut to water reminders. Each button
 * click finishes the screen and records a tracking event, and creating the screen records a page
 * view.
 */
package com.telsafen.pregnancyassistant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;

public class PremiumActivity extends BaseActivity {
	private static final String TAG = "PremiumActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.LogDebug(TAG, "onCreate");
		disableTitleBar();
		setContentView(R.layout.premium);

		// The close event is tracked before finish; the button also gets the custom typeface
		// below.
		Button closeButton = (Button) findViewById(R.id.premium_btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UsageTracker.getInstance(getApplication()).trackEventAction("premium", "button", "close");
				finish();
			}
		});

		LinearLayout waterRemindersButton = (LinearLayout) findViewById(R.id.premium_water_btn);
		// This button opens WaterRemindersActivity. It closes this screen, and
		// the event is still tracked because finish does not end the method.
		waterRemindersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(WaterRemindersActivity.class, null);
				finish();
				UsageTracker.getInstance(getApplication()).trackEventAction("premium", "button", "water_reminders");
			}
		});

		// Applies the app typeface to the title, body, water label and close button.
		addTypefaceOnView((TextView) findViewById(R.id.premium_title));
		addTypefaceOnView((TextView) findViewById(R.id.premium_body));
		addTypefaceOnView((TextView) findViewById(R.id.premium_water_txt));
		addTypefaceOnView(closeButton);

		UsageTracker.getInstance(getApplication()).trackPageView("premium_user");
	}

}
