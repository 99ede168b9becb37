/*
 * Main screen that shows pregnancy progress from the saved user model: days until the due date,
 * the current week clamped to 1 to 40 (or 0 when the user is not pregnant), the trimester and a
 * tappable summary for that week. onCreate first redirects to due-date setup and finishes when no
 * user info is saved, so every later step can read the saved model. initialiseView fills the top
 * bar and then calls updateViews to switch between the pregnant and trying-to-conceive layouts;
 * onSettingsUpdated reruns it. Dialog callbacks handle the user agreement (id 5) and the rate-app
 * prompt. The premium action button leads either to the premium screen or to an upgrade flow with
 * request 17.
 */
package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.WeekByWeekModel;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

public class HomeActivity extends BaseSlideMenuActivity {
	private static final String TAG = "HomeActivity";

	private TextView mDueDateText;
	private TextView mDaysTogoText;
	private TextView mWeekText;
	private ProgressBar mProgressBar;
	private LinearLayout mWeekDescLayout;
	private TextView mWeekDescTitle;
	private TextView mWeekDescText;
	/**
	 * Cached saved user, reloaded in onActivityResult and onAction1Pressed so premium routing sees
	 * changes made elsewhere.
	 */
	private UserModel mUser;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.LogDebug(TAG, "onCreate");
		disableTitleBar();

		// Status bar colouring needs Lollipop APIs, hence the version guard and the NewApi
		// suppression on onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.app_theme));
		}
		setContentView(R.layout.activity_home);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		// Without a set-up user there is no due date or last period to compute from, so the setup
		// screen opens with EXTRAS_DATA true and this activity finishes; the return keeps the rest
		// of onCreate from running on a finishing activity.
		if (! isUserInfoSet()) {
			Bundle extras = new Bundle();
			extras.putBoolean("EXTRAS_DATA", true);
			showActivity(DueDateSettings.class, extras);
			finish();
			return;
		}
		mUser = getSavedUserModel(this);

		setBehindContentView(R.layout.slide_menu_layout);
		setSlideListView((ListView) findViewById(R.id.slide_menu_list));
		initialiseSlideMenu(ActivityHelper.ACTIVITY_HOME);

		addTypefaceOnView((TextView) findViewById(R.id.header_title));
		addTypefaceOnView((TextView) findViewById(R.id.home_topbar_due_date_text));
		addTypefaceOnView((TextView) findViewById(R.id.home_topbar_days_to_go_text));
		addTypefaceOnView((TextView) findViewById(R.id.home_topbar_week_text));
		addTypefaceOnView((TextView) findViewById(R.id.home_topbar_trimester_text));

		mDueDateText = (TextView) findViewById(R.id.home_topbar_due_date_value);
		mDaysTogoText = (TextView) findViewById(R.id.home_topbar_days_to_go_value);
		mWeekText = (TextView) findViewById(R.id.home_topbar_week_value);
		mProgressBar = (ProgressBar) findViewById(R.id.home_topbar_progress_bar);
		mWeekDescLayout = (LinearLayout) findViewById(R.id.home_topbar_week_desc_layout);
		mWeekDescTitle = (TextView) findViewById(R.id.home_topbar_week_desc_title);
		mWeekDescText = (TextView) findViewById(R.id.home_topbar_week_desc_text);
		addTypefaceOnView(mDueDateText);
		addTypefaceOnView(mDaysTogoText);
		addTypefaceOnView(mWeekText);
		addTypefaceOnView(mWeekDescTitle);
		addTypefaceOnView(mWeekDescText);

		ImageView pregnancyImage = (ImageView) findViewById(R.id.home_pregnancy_image);
		pregnancyImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Picks the premium-on menu icon only for a premium user, otherwise the plain premium
		// icon.
		setupActionBar((mUser != null && mUser.isPremium())?
				R.drawable.menu_icon_premium_on : R.drawable.menu_icon_premium, -1, -1);
		initialiseView();

		// Shown on every creation until acceptance is stored in onDialogYesPressed; declining
		// closes the screen in onDialogNoPressed.
		if (! PreferencesHelper.hasAcceptedUserAgreement(this)) {
			// 5: user agreement dialog
			showYesNoDialog(5, getString(R.string.user_agreement),
					getString(R.string.user_agreement_body), getString(R.string.ok), getString(R.string.decline));
		}
		// Each creation increments the stored page count that onResume compares against 8 for the
		// rate prompt.
		PreferencesHelper.addPageCount(this);
		addMainPageCount();

		UsageTracker.getInstance(getApplication()).trackPageView("homescreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		AdHelper.getInstance().showAdBanner(adLayout, this, false);

		// The rate prompt reappears on every resume once the count reaches 8, until either button
		// is pressed, since both yes and no store hasRatedApp as true.
		if (! PreferencesHelper.hasRatedApp(this) &&
				PreferencesHelper.getPageCount(this) >= 8) {
			showYesNoDialog(BaseActivity.DIALOG_ID_RATE_APP, getString(R.string.rate_us_title),
					getString(R.string.rate_us_body), getString(R.string.rate_us), getString(R.string.cancel));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initialiseView() {
		// Smaller text sizes for small screens
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		Logcat.LogError(TAG, "WIDTH: " + width);
		// A screen 480 pixels wide or less, e.g. 480x800, gets 14sp labels and 20sp and 22sp
		// values; wider screens keep the layout sizes.
		if (width <= 480) {
			TextView text1 = (TextView) findViewById(R.id.home_topbar_due_date_text);
			TextView text2 = (TextView) findViewById(R.id.home_topbar_days_to_go_text);
			text1.setTextSize(14f);
			text2.setTextSize(14f);
			mDueDateText.setTextSize(20f);
			mDaysTogoText.setTextSize(22f);
		}

		// Reads the saved model afresh rather than mUser, so a rerun from onSettingsUpdated sees
		// updated dates; onCreate has already ensured a set-up user exists.
		UserModel user = getSavedUserModel(this);
		final int fDaysToGo;
		Logcat.LogInfo(TAG, "Due date: " + user.getDueDate() + "\nLMT Date: " +
				Utils.getStringFormatDate(user.getLastMenstrualPeriod()));
		long millisToDueDate = user.getDueDate() - System.currentTimeMillis();
		mDaysTogoText.setText("");
		// A due date in the past yields a negative count, which is clamped so the counter shows 0
		// after the due date.
		int daysToGo = Utils.getMillisecondsToDays(millisToDueDate);
		fDaysToGo = (daysToGo < 0)? 0 : daysToGo;

		// The counter was blanked above and is filled 100 ms later through a Handler posting to
		// this thread's looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				animateDaysToGoCounter(mDaysTogoText, fDaysToGo);
			}
		}, 100);

		mDueDateText.setText(Utils.getDueDateFormatDate(user.getDueDate()).toUpperCase());

		// Weeks are counted from the last menstrual period and clamped, e.g. a computed 43 shows
		// as 40 and a computed 0 as 1; a non-pregnant user is then forced to week 0, which selects
		// the week 0 model and sets progress 0.
		long millisSinceLmp = System.currentTimeMillis() - user.getLastMenstrualPeriod();
		int week = Utils.getMillisecondsToWeeks(millisSinceLmp);
		if (week < 1) {
			Logcat.LogError(TAG, "WEEK? " + week);
			week = 1;
		}
		else if (week > 40) {
			Logcat.LogError(TAG, "WEEK? " + week);
			week = 40;
		}
		if (! user.isPregnant()) {
			week = 0;
		}
		final WeekByWeekModel model = Utils.getWeekByWeekModel(this, week);
		final int fWeek = week;
		mWeekDescText.setText(model.getBabyText());
		mProgressBar.setProgress(fWeek);
		mWeekText.setText("" + fWeek);

		// The text is empty for any trimester value other than 1, 2 or 3; when not pregnant
		// updateViews hides the trimester layout anyway.
		TextView trimesterText = (TextView) findViewById(R.id.home_topbar_trimester_text);
		int trimester = Utils.getUserTrimester(fWeek);
		trimesterText.setText(getTrimesterText(trimester));

		// The listener captures fWeek, so a tap opens the week-by-week screen at the displayed
		// week with EXTRAS_BOOLEAN false and finishes the home screen.
		mWeekDescLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putInt("EXTRAS_DATA", fWeek);
				extras.putBoolean("EXTRAS_BOOLEAN", false);
				showActivity(WeekByWeekActivity.class, extras);
				UsageTracker.getInstance(getApplication()).trackEventAction("homescreen", "click", "week_info");
				finish();
			}
		});
		// Must run after the due date text is set above, because the non-pregnant branch
		// overwrites it with the trying-to-conceive label.
		updateViews(user.isPregnant());
	}

	/**
	 * Shows or hides the trimester, days-to-go and due-date label together and sets the week card
	 * title for the pregnant or trying-to-conceive case.
	 */
	private void updateViews(boolean isPregnant) {
		if (isPregnant) {
			showViewById(R.id.home_topbar_trimester_layout, false);
			showViewById(R.id.home_topbar_days_to_go_layout, false);
			showViewById(R.id.home_topbar_due_date_text, false);
			mWeekDescTitle.setText(getString(R.string.whats_happening_baby));
		}
		else {
			hideViewById(R.id.home_topbar_trimester_layout, false);
			hideViewById(R.id.home_topbar_days_to_go_layout, false);
			hideViewById(R.id.home_topbar_due_date_text, false);
			mWeekDescTitle.setText(getString(R.string.how_to_increase_your_chances_woman));
			mDueDateText.setText(getString(R.string.trying_to_conceive).toUpperCase());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 17: upgrade to premium request
		if (requestCode == 17 && resultCode == RESULT_OK) {
			// After a successful upgrade the user is reloaded, and the premium screen opens only
			// if the saved model now reports premium.
			mUser = getSavedUserModel(this);
			if (mUser.isPremium()) {
				showActivity(PremiumActivity.class, null);
			}
		}
	}

	@Override
	protected void onAction1Pressed() {
		// Reloads the saved user on each press and does nothing without one; non-premium users go
		// to the upgrade screen with request 17, handled in onActivityResult.
		mUser = getSavedUserModel(this);
		if (mUser != null) {
			if (mUser.isPremium()) {
				showActivity(PremiumActivity.class, null);
			}
			else {
				showActivityForResult(UpgradePremiumActivity.class, 17, null);
			}
		}
	}

	@Override
	protected void onDialogYesPressed(int dialogId) {
		if (dialogId == BaseActivity.DIALOG_ID_RATE_APP)  {
			PreferencesHelper.setHasRatedApp(this, true);
			searchAppOnPlayStore();
		}
		else if (dialogId == 5) {
			// Accepting stamps the current time as the last interstitial time in AdHelper, stores
			// the acceptance and tracks it.
			AdHelper.getInstance().setLastInterestialShown(System.currentTimeMillis());
			PreferencesHelper.setHasAcceptedUserAgreement(this, true);
			UsageTracker.getInstance(getApplication()).trackEventAction("user_agreement", "select", "accept");
		}
	}

	@Override
	protected void onDialogNoPressed(int dialogId) {
		if (dialogId == BaseActivity.DIALOG_ID_RATE_APP)  {
			PreferencesHelper.setHasRatedApp(this, true);
		}
		else if (dialogId == 5) {
			UsageTracker.getInstance(getApplication()).trackEventAction("user_agreement", "select", "decline");
			// Declining closes the home screen; acceptance is not stored, so the dialog reappears
			// on the next creation.
			finish();
		}
	}

	/**
	 * Sets the final number directly; daysToGo is never negative here.
	 */
	private void animateDaysToGoCounter(TextView view, final int daysToGo){
		view.setText(daysToGo + "");
	}

	private String getTrimesterText(int trimester) {
		String trimesterText = "";
		// Joins the ordinal string and the trimester string with a space.
		switch (trimester) {
			case 1:
				trimesterText = getString(R.string.first_number) + " " + getString(R.string.trimester);
				break;
			case 2:
				trimesterText = getString(R.string.second_number) + " " + getString(R.string.trimester);
				break;
			case 3:
				trimesterText = getString(R.string.third_number) + " " + getString(R.string.trimester);
				break;
		}
		return trimesterText;
	}

	@Override
	public void onSettingsUpdated() {
		// Recomputes every value and rebinds the week card listener from the newly saved settings.
		initialiseView();
	}

	private boolean isUserInfoSet() {
		UserModel user = getSavedUserModel(this);
		// A null model counts as not set, as does one whose isUserSet is false.
		if (user != null && user.isUserSet()) {
			return true;
		}
		else {
			return false;
		}
	}
}
