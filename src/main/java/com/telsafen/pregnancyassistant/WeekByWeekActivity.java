/*
 * Shows week-by-week pregnancy content, from week 0 (trying to conceive) to week 40, in a two-page
 * ViewFlipper inside a scroll view, with the slide menu behind it. initialiseView works out the
 * starting week from the saved user's last menstrual period, lets an intent extra override it and
 * fills the visible page. The next and previous buttons and horizontal flings all go through
 * navigate. navigate changes mCurrentWeek, fills the hidden page through updateFlipperView(false)
 * and flips to that page with a slide animation. mFirst and mLast, set by updateFlipperView, hide
 * the arrow at either end and stop navigate from going past it.
 */
package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.WeekByWeekModel;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.AnimationHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

public class WeekByWeekActivity extends BaseSlideMenuActivity {

	private static final String TAG = "WeekByWeekActivity";

	private ScrollView mScrollview;

	private ViewFlipper mViewFlipper;
	private int mCurrentWeek;
	private TextView mScreenText;
	private ImageView mBtnNext;
	private ImageView mBtnPrev;
	/**
	 * Set by updateFlipperView when week 0 or week 40 is shown. navigate reads these flags to
	 * refuse moves past the ends.
	 */
	private boolean mFirst = false;
	private boolean mLast = false;
	/**
	 * True for the length of a navigate call, so a second call returns at once instead of starting
	 * another change.
	 */
	private boolean isNavigating;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logcat.LogDebug(TAG, "onCreate");

		disableTitleBar();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.app_theme));
		}

		setContentView(R.layout.week_by_week);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}

		setBehindContentView(R.layout.slide_menu_layout);
		setSlideListView((ListView) findViewById(R.id.slide_menu_list));
		initialiseSlideMenu(ActivityHelper.ACTIVITY_WEEK_BY_WEEK);

		setHeaderText(getString(R.string.slide_menu_week_by_week));

		mScrollview = (ScrollView) findViewById(R.id.week_by_week_scrollview);
		mViewFlipper = (ViewFlipper) findViewById(R.id.week_by_week_view_flipper);
		mScreenText = (TextView) findViewById(R.id.week_by_week_screen_title);
		mBtnNext = (ImageView) findViewById(R.id.week_by_week_btn_next);
		mBtnPrev = (ImageView) findViewById(R.id.week_by_week_btn_prev);
		mCurrentWeek = getIntent().getIntExtra("EXTRAS_DATA", 1);

		addTypefaceOnView(mScreenText);
		addTypefaceOnView(((TextView) findViewById(R.id.header_title)));
		

		initialiseView();
		addGestureScanner();


		
		// The interstitial ad is shown unless the caller passes false for EXTRAS_BOOLEAN; a
		// missing extra counts as true.
		boolean fromMenu = getIntent().getBooleanExtra("EXTRAS_BOOLEAN", true);
		if (fromMenu) {
			AdHelper.getInstance().showAdInterestial(this);
		}
		
		PreferencesHelper.addPageCount(this);

		UsageTracker.getInstance(getApplication()).trackPageView("week_by_week");

	}

	private void initialiseView() {

		int currentWeek = 0;

		UserModel userModel = BaseActivity.getSavedUserModel(this);
		// The default week is the number of weeks since the last period. Results outside 1 to 40
		// are logged and clamped, so 0 becomes 1 and 43 becomes 40.
		int weeks = Utils.getMillisecondsToWeeks(System.currentTimeMillis() - userModel.getLastMenstrualPeriod());
		if (weeks < 1) {
			Logcat.LogError(TAG, "WEEK? " + weeks);
			currentWeek = 1;
		} else if (weeks > 40) {
			Logcat.LogError(TAG, "WEEK? " + weeks);
			currentWeek = 40;
		} else {
			currentWeek = weeks;
		}

		// If the user has not conceived yet, show week 0
		if (!userModel.isPregnant()) {
			currentWeek = 0;
		}

		// A week passed in by the caller is shown; otherwise the current one.
		mCurrentWeek = getIntent().getIntExtra("EXTRAS_DATA", currentWeek);

		// On first display the visible page is filled directly. Later weeks are written into the
		// hidden page before a flip.
		updateFlipperView(true);

		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate(true);
			}
		});

		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate(false);
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();

		final LinearLayout adLayoutHolder = (LinearLayout) findViewById(R.id.ad_layout);
		AdHelper.getInstance().showAdBanner(adLayoutHolder, this, false);
	}

	/**
	 * true fills the page now on screen, and false fills the off-screen page so that it is ready
	 * before navigate flips to it.
	 */
	private void updateFlipperView(boolean currentView) {

		LinearLayout layout;
		if (currentView) {
			layout = getCurrentView();
		} else {
			layout = getHiddenView();
		}
		
		TextView babyTitle = (TextView) layout.findViewById(R.id.week_by_week_baby_title);
		TextView bodyTitle = (TextView) layout.findViewById(R.id.week_by_week_body_title);
		TextView babyText = (TextView) layout.findViewById(R.id.week_by_week_baby_text);
		TextView bodyText = (TextView) layout.findViewById(R.id.week_by_week_body_text);
		

		WeekByWeekModel selectedWeek = Utils.getWeekByWeekModel(this, mCurrentWeek);

		// Week 0 swaps the header and both section titles for conception tips. The section texts
		// still come from the model for that week.
		if (mCurrentWeek == 0) {
			mScreenText.setText(getString(R.string.trying_to_conceive).toUpperCase());
		} else {
			mScreenText.setText(getString(R.string.week).toUpperCase() + " " + mCurrentWeek);
		}

		if (mCurrentWeek == 0) {
			babyTitle.setText(getString(R.string.how_to_increase_your_chances_woman));
			bodyTitle.setText(getString(R.string.how_to_increase_your_chances_man));
		} else {
			babyTitle.setText(getString(R.string.whats_happening_baby));
			bodyTitle.setText(getString(R.string.whats_happening_body));
		}

		babyText.setText(selectedWeek.getBabyText());
		bodyText.setText(selectedWeek.getBodyText());

		addTypefaceOnView((TextView)layout.findViewById(R.id.week_by_week_baby_title));
		addTypefaceOnView((TextView)layout.findViewById(R.id.week_by_week_body_title));
		addTypefaceOnView(babyText);
		addTypefaceOnView(bodyText);
		
		
		// Scrolls back to the top so that each new week starts at its first line.
		mScrollview.smoothScrollTo(0, 0);
		
		
		// Reaching 40 sets only mLast, and reaching 0 sets only mFirst. Any week in between clears
		// both flags and shows both arrows. For example, going from 39 to 40 hides Next, while
		// Prev stays visible from before.
		if (mCurrentWeek == 40) {
			mLast = true;
		} else if (mCurrentWeek == 0) {
			mFirst = true;
		} else {
			mFirst = false;
			mLast = false;
		}

		if (mLast) {
			mBtnNext.setVisibility(View.INVISIBLE);
		} else if (mFirst) {
			mBtnPrev.setVisibility(View.INVISIBLE);
		} else {
			mBtnNext.setVisibility(View.VISIBLE);
			mBtnPrev.setVisibility(View.VISIBLE);
		}
	}

	private LinearLayout getCurrentView() {
		return  (LinearLayout)mViewFlipper.getCurrentView();
	}

	private LinearLayout getHiddenView() {
		LinearLayout currentLayout = getCurrentView();
		// The two pages are told apart by id, and whichever one is not current is returned.
		if (currentLayout.getId() == R.id.week_by_week_flipped1) {
			return (LinearLayout)findViewById(R.id.week_by_week_flipped2);
		} else {
			return (LinearLayout)findViewById(R.id.week_by_week_flipped1);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Logcat.LogDebug(TAG, "onFling");

		boolean result = false;
		try {

			// Vertical travel beyond SWIPE_MAX_OFF_PATH is treated as scrolling, not as a page
			// swipe.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}

			// A right-to-left move that is far and fast enough advances a week, and the opposite
			// move goes back a week.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				Log.d(TAG, "right to left");
				navigate(true);
				result = true;

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Log.d(TAG, "left to right");
				navigate(false);
				result = true;
			}

		} catch (Exception e) {
			// Any exception, such as from a null start event, is logged and the fling is reported
			// as unhandled.
			Log.e(TAG, "error onFling");
		}
		return result;
	}

	private void navigate(boolean next) {

		if(isNavigating) return;

		isNavigating = true;

		// Moves past either end are refused before the week changes, and the busy flag is cleared
		// on the way out.
		if (next && mLast) {
			isNavigating = false;
			return;
		} else if(!next && mFirst){
			isNavigating = false;
			return;
		}

		if (next) {
			mCurrentWeek++;
		} else {
			mCurrentWeek--;
		}

		// The clamp keeps the week within 0 to 40 even if mFirst or mLast were out of step.
		if(mCurrentWeek > 40){
			mCurrentWeek = 40;
		} else if(mCurrentWeek < 0){
			mCurrentWeek = 0;
		}

		// The hidden page gets the new week's content before the flip, so the incoming page
		// already shows that week.
		updateFlipperView(false);

		// Next slides the new page in from the right and the old one out to the left, and previous
		// does the reverse, each over 150 ms. With the two pages that getHiddenView switches
		// between, either call brings in the page just filled.
		if (next) {
			mViewFlipper.setInAnimation(AnimationHelper.inFromRightAnimation(150));
			mViewFlipper.setOutAnimation(AnimationHelper.outToLeftAnimation(150));
			mViewFlipper.showNext();
		} else {
			mViewFlipper.setInAnimation(AnimationHelper.inFromLeftAnimation(150));
			mViewFlipper.setOutAnimation(AnimationHelper.outToRightAnimation(150));
			mViewFlipper.showPrevious();
		}

		isNavigating = false;
	}
}
