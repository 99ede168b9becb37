package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsafen.pregnancyassistant.model.ChecklistListModel;
import com.telsafen.pregnancyassistant.model.ChecklistModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.observer.ChecklistItemObserver;
import com.telsafen.pregnancyassistant.ui.ChecklistAdapter;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.AnimationHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity for the "Checklist Activity"
 * 
 */
public class ChecklistActivity extends BaseSlideMenuActivity implements
		ChecklistItemObserver {

	private static final String TAG = "ChecklistActivity";

	// The Checklist list model
	private ChecklistListModel mChecklistModel;

	// First position in the view flipper
	private boolean mFirst = false;

	// Last position in the view flipper
	private boolean mLast = false;

	// Current trimester displayed
	private int mCurrentTrimester;

	// The listview from the view flipper
	private ListView mListview;

	// The view flipper to navigate between the different sections
	private ViewFlipper mViewFlipper;

	// The custom adapter
	private ChecklistAdapter mAdapter;

	// The section title
	private TextView mScreenText;

	// The buttons
	private ImageView mBtnNext, mBtnPrev;

	// boolean to control the navigation between screens
	private boolean isNavigating;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.LogDebug(TAG, "onCreate");
		disableTitleBar();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					getResources().getColor(R.color.app_theme));
		}

		setContentView(R.layout.checklist);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
		setBehindContentView(R.layout.slide_menu_layout);
		// change the list view, slide menu items
		setSlideListView((ListView) findViewById(R.id.slide_menu_list));
		initialiseSlideMenu(ActivityHelper.ACTIVITY_CHECKLIST);
		// initialise the header
		setHeaderText(getString(R.string.slide_menu_checklist));
		// setup the action bar
		setupActionBar(R.drawable.weight_add, -1, -1);
		// Setup the view and the view flipper
		mScreenText = (TextView) findViewById(R.id.checklist_screen_title);
		// Get the next and previous buttons
		mBtnNext = (ImageView) findViewById(R.id.checklist_btn_next);
		mBtnPrev = (ImageView) findViewById(R.id.checklist_btn_prev);
		// screen flipper
		mViewFlipper = (ViewFlipper) findViewById(R.id.checklist_view_flipper);

		// Add the new typefaces to the fonts
		addTypefaceOnView((TextView) findViewById(R.id.header_title));
		// label headers
		addTypefaceOnView(mScreenText);

		// Get the model from the preferences
		mChecklistModel = BaseActivity.getSavedChecklistListModel(this);

		initialiseView();

		// show the interstitial ad
		AdHelper.getInstance().showAdInterestial(this);

		PreferencesHelper.addPageCount(this);

		// Track the entry page
		UsageTracker.getInstance(getApplication()).trackPageView("checklists");
	}

	private void initialiseView() {
		UserModel userModel = BaseActivity.getSavedUserModel(this);
		// Week count since the last menstrual period, clamped to 1..40 before picking the starting
		// trimester.
		int week = Utils.getMillisecondsToWeeks(System.currentTimeMillis()
				- userModel.getLastMenstrualPeriod());

		// if the week is <1 setup the first trimester and if is >40 setup the
		// last
		if (week < 1) {
			Logcat.LogError(TAG, "WEEK? " + week);
			week = 1;
		} else if (week > 40) {
			Logcat.LogError(TAG, "WEEK? " + week);
			week = 40;
		}

		mCurrentTrimester = Utils.getUserTrimester(week);

		// update the list
		updateFlipperView(true);

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				navigate(true);
			}
		});

		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				navigate(false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Get the banner ads
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		AdHelper.getInstance().showAdBanner(adLayout, this, false);
	}

	@Override
	protected void onAction1Pressed() {
		Bundle extras = new Bundle();
		// Passes the displayed section (1..4) so the new item goes to that list. Request code
		// ACTIVITY_CHECKLIST_ADD is handled in onActivityResult.
		extras.putInt("EXTRAS_POSITION", mCurrentTrimester);
		// add new checklist items
		showActivityForResult(ChecklistAddActivity.class,
				ActivityHelper.ACTIVITY_CHECKLIST_ADD, extras);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ActivityHelper.ACTIVITY_CHECKLIST_ADD) {
			if (resultCode == RESULT_OK) {
				Logcat.LogInfo(TAG,
						"Checklist added or edited, refresh list");
				// get the saved checklists from the preferences
				mChecklistModel = BaseActivity
						.getSavedChecklistListModel(this);
				updateList();
			}
		}
	}

	private void updateList() {
		checkEmptyList();

		List<ChecklistModel> listToUpdate = new ArrayList<ChecklistModel>();
		// update the list depending on the trimester
		switch (mCurrentTrimester) {
		case ChecklistListModel.TRIMESTER_1:
			listToUpdate = mChecklistModel.getFirstChecklist();
			break;

		case ChecklistListModel.TRIMESTER_2:
			listToUpdate = mChecklistModel.getSecondChecklist();
			break;

		case ChecklistListModel.TRIMESTER_3:
			listToUpdate = mChecklistModel.getThirdChecklist();
			break;

		case ChecklistListModel.HOSPITAL_BAG:
			listToUpdate = mChecklistModel.getHospitalChecklist();
			break;
		}

		// update the list
		mAdapter.setListData(listToUpdate);
	}

	/**
	 * Uses mListview, so it must run after updateFlipperView has assigned it. The checklist on
	 * screen decides the empty state.
	 */
	private void checkEmptyList() {
		// check if the list is empty or not
		if (mChecklistModel == null || mChecklistModel.getChecklist(mCurrentTrimester).isEmpty()) {
			// display empty layout
			Logcat.LogDebug(TAG,
					"display empty view");
			mListview.setVisibility(View.GONE);
			showViewById(R.id.appointments_empty_view, false);
		} else {
			mListview.setVisibility(View.VISIBLE);
			hideViewById(R.id.appointments_empty_view, false);
			showViewById(R.id.appointment_summary_layout, false);
		}
	}

	private String getTrimesterText(int trimester) {
		String text = "";

		switch (trimester) {
		case ChecklistListModel.TRIMESTER_1:
			text = getString(R.string.first_number) + " "
					+ getString(R.string.trimester);
			break;

		case ChecklistListModel.TRIMESTER_2:
			text = getString(R.string.second_number) + " "
					+ getString(R.string.trimester);
			break;

		case ChecklistListModel.TRIMESTER_3:
			text = getString(R.string.third_number) + " "
					+ getString(R.string.trimester);
			break;

		case ChecklistListModel.HOSPITAL_BAG:
			text = getString(R.string.hospital_bag);
			break;
		}

		return text;
	}

	/**
	 * To update the view flipper
	 */
	private void updateFlipperView(boolean first) {
		// the current view flipper
		LinearLayout layout = first ? getCurrentView() : getHiddenView();
		mListview = (ListView) layout.findViewById(R.id.listview);

		// get the checklist of the current trimester
		final List<ChecklistModel> listData = mChecklistModel
				.getChecklist(mCurrentTrimester);
		mScreenText.setText(getTrimesterText(mCurrentTrimester));
		mScreenText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// clicks on the title header do nothing
			}
		});

		// A new adapter is created per fill, so mAdapter always belongs to the most recently
		// filled page. After navigate, that is the page on screen.
		mAdapter = new ChecklistAdapter(ChecklistActivity.this, listData, this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// show the details activity
				if (mAdapter.getListData().size() > position) {
					ChecklistModel data = mAdapter.getListData().get(position);
					Bundle extras = new Bundle();
					extras.putLong("EXTRAS_DATA", data.getId());
					extras.putInt("EXTRAS_POSITION",
							mCurrentTrimester);
					showActivityForResult(ChecklistAddActivity.class,
							ActivityHelper.ACTIVITY_CHECKLIST_ADD, extras);
				}
			}
		});

		// Trimester 4 sets only mLast and trimester 1 sets only mFirst. Both flags are cleared
		// only for trimesters 2 and 3.
		if (mCurrentTrimester == ChecklistListModel.HOSPITAL_BAG) {
			mLast = true;
		} else if (mCurrentTrimester == ChecklistListModel.TRIMESTER_1) {
			mFirst = true;
		} else {
			mFirst = false;
			mLast = false;
		}

		// Hide the buttons for the first or last ones
		if (mLast) {
			mBtnNext.setVisibility(View.INVISIBLE);
		} else if (mFirst) {
			mBtnPrev.setVisibility(View.INVISIBLE);
		} else {
			mBtnNext.setVisibility(View.VISIBLE);
			mBtnPrev.setVisibility(View.VISIBLE);
		}
		checkEmptyList();
	}

	private LinearLayout getCurrentView() {
		return (LinearLayout) mViewFlipper.getCurrentView();
	}

	private LinearLayout getHiddenView() {
		LinearLayout layout;

		// The flipper holds two pages. The hidden one is whichever id is not currently shown.
		if (getCurrentView().getId() == R.id.checklist_flipped1) {
			layout = (LinearLayout) findViewById(R.id.checklist_flipped2);
		} else {
			layout = (LinearLayout) findViewById(R.id.checklist_flipped1);
		}

		return layout;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logcat.LogDebug(TAG, "onFling");
		try {
			// A vertical drift over 250 px rejects the fling. Otherwise horizontal travel must
			// exceed 120 px and speed 200 px/s. Swiping left moves forward: from x 400 to x 250 is
			// 150 px, so it navigates forward.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				navigate(true);
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				navigate(false);
				return true;
			}
		} catch (Exception e) {
			// Any exception while reading the events is treated as no fling.
			Logcat.LogError(TAG, "error onFling");
			return false;
		}
		return false;
	}

	private void navigate(boolean moveForward) {
		// Guards against a second navigation starting mid-update. Every return path below must
		// reset the flag.
		if (isNavigating) {
			return;
		} else {
			isNavigating = true;
		}

		if (moveForward && mLast) {
			// already the last one
			isNavigating = false;
			return;
		} else if (!moveForward && mFirst) {
			// already the first one
			isNavigating = false;
			return;
		} else if (moveForward) {
			mCurrentTrimester++;
		} else {
			mCurrentTrimester--;
		}

		// check values
		if (mCurrentTrimester > ChecklistListModel.HOSPITAL_BAG) {
			mCurrentTrimester = ChecklistListModel.HOSPITAL_BAG;
		} else if (mCurrentTrimester < ChecklistListModel.TRIMESTER_1) {
			mCurrentTrimester = ChecklistListModel.TRIMESTER_1;
		}

		// update the next view
		updateFlipperView(false);

		// animate
		int animDuration = 150;
		// With two pages, both showNext and showPrevious bring in the other page, the one just
		// filled. Only the animation direction differs.
		if (moveForward) {
			// Animation to swipe right
			mViewFlipper.setInAnimation(AnimationHelper
					.inFromRightAnimation(animDuration));
			mViewFlipper.setOutAnimation(AnimationHelper
					.outToLeftAnimation(animDuration));
			mViewFlipper.showNext();
		} else {
			// Animation to swipe left
			mViewFlipper.setInAnimation(AnimationHelper
					.inFromLeftAnimation(animDuration));
			mViewFlipper.setOutAnimation(AnimationHelper
					.outToRightAnimation(animDuration));
			mViewFlipper.showPrevious();
		}

		isNavigating = false;
	}

	@Override
	public void onCheckboxClicked(int position) {
		if (mAdapter != null) {
			if (mAdapter.getListData().size() > position) {
				ChecklistModel data = mAdapter.getListData().get(position);
				// Flips the item's state, then stores the whole mChecklistModel after every click.
				data.setChecked(!data.isChecked());
				// refresh the adapter
				mAdapter.notifyDataSetChanged();
				// Save the model to the preferences
				BaseActivity.saveChecklistModel(mChecklistModel, this);
			}
		}
	}
}
