/*
 * Base activity for screens that carry a sliding side menu. It builds the menu rows from saved
 * user, belly album, weight and appointment data, adds a footer with a rate-app row, and turns row
 * taps into launches of other activities. Subclasses must set a layout and call setSlideListView
 * before initialiseSlideMenu, which dereferences the list and looks up header views; onResume then
 * refreshes the weight and appointment labels. It also offers shared helpers that subclasses
 * extend through empty hooks: action bar slots, yes/no dialogs, typefaces, fade and shake
 * animations, a progress dialog, activity launching and optional gesture detection. The back key
 * needs a second press to exit, and that exit may show an interstitial to non-premium users at
 * most once every 12 hours.
 */
package com.telsafen.pregnancyassistant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.BellyAlbumModel;
import com.telsafen.pregnancyassistant.model.PhotoModel;
import com.telsafen.pregnancyassistant.model.SlideMenuModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.UserStatsModel;
import com.telsafen.pregnancyassistant.model.WeightModel;
import com.telsafen.pregnancyassistant.model.WeightRecordsModel;
import com.telsafen.pregnancyassistant.observer.IAppStateChangeCallback;
import com.telsafen.pregnancyassistant.observer.ListviewItemObserver;
import com.telsafen.pregnancyassistant.slidingmenu.app.SlidingFragmentActivity;
import com.telsafen.pregnancyassistant.ui.SlideMenuAdapter;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;
import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The gesture callbacks below return false or do nothing, and the action, dialog, settings and
 * premium hooks are empty, so a subclass overrides only the ones it needs.
 */
public class BaseSlideMenuActivity extends SlidingFragmentActivity
	implements OnGestureListener, ListviewItemObserver, IAppStateChangeCallback
{
	private static final String TAG = "BaseSlideMenuActivity";
	
	public static final int SWIPE_MIN_DISTANCE = 120;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Built in initialiseSlideMenu with the current screen's selection id; the item click handler
	 * reads rows and the selected id back from it.
	 */
	private SlideMenuAdapter mSlideAdapter;
	private ListView mSlideListView;
	/**
	 * The same row objects the adapter holds, so updateSlideMenuDynamicValues can change labels in
	 * place.
	 */
	private List<SlideMenuModel> mSlideMenuContent;
	/**
	 * Only the dialog from the most recent showProgressDialog call is kept here.
	 */
	private ProgressDialog mProgressDialog;
	
	//social stuff
	private LinearLayout mShareCounterBtn;
	private LinearLayout mLoveCounterBtn;
	private LinearLayout mCommentsCounterBtn;
	private ImageView	 mLoveCounterIcon;
	
	private TextView mShareCounterText;
	private TextView mLoveCounterText;
	private TextView mCommentsCounterText;
	
	/**
	 * While 0, a back press only shows the exit hint and returns. It is set to 1 by that press and
	 * reset only by initialiseSlideMenu.
	 */
	private int 	mBackCounter = 0;
	/**
	 * Stays null until addGestureScanner runs; once set, it decides the return value of both touch
	 * dispatch methods.
	 */
	protected GestureDetector mGestureScanner = null;

	/**
	 * Window features must be requested before setContentView, so this has to be called before the
	 * layout is set.
	 */
	public void disableTitleBar() 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public ListView getSlideListView() {
		return mSlideListView;
	}

	/**
	 * Must be called with a non-null list before initialiseSlideMenu, which adds the footer, sets
	 * the adapter and installs the item listener on this list.
	 */
	public void setSlideListView(ListView mSlideListView) {
		this.mSlideListView = mSlideListView;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The ad library is set up here so the exit interstitial in onBackPressed can be shown
        // later.
        AppBrain.init(this);
	}
	
	/**
	 * Does nothing if the current layout has no header_title view.
	 */
	public void setHeaderText(String headerText)
	{
		TextView headerTitleText = (TextView) findViewById(R.id.header_title);
		if (headerTitleText != null)
		{
			headerTitleText.setText(headerText);
		}
	}
	
	public void showHeaderProgress(boolean show)
	{
		ProgressBar headerProgress = (ProgressBar) findViewById(R.id.header_progress);
		if (headerProgress != null)
		{
			if(show)
			{
				headerProgress.setVisibility(View.VISIBLE);
			}
			else
			{
				headerProgress.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The empty listener makes the header clickable, so it consumes taps and they never reach
	 * views drawn beneath it.
	 */
	private void avoidClicksThroughOnHeader()
	{
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header);
		if (headerLayout != null)
		{
			headerLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	
	/**
	 * A tap disables list clicks, waits 250 ms, then toggles the menu and turns list clicks back
	 * on.
	 */
	private void initialiseHeaderSlideMenuButton()
	{
		LinearLayout headerButton = (LinearLayout) findViewById(R.id.header_slide_menu_btn);
		if (headerButton != null)
		{
			headerButton.setVisibility(View.VISIBLE);
			headerButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Keeps a quick tap from landing on a menu row while the toggle is still
					// pending.
					mSlideListView.setClickable(false);
					
					Handler handler = new Handler();
		            handler.postDelayed(new Runnable() {
		                    public void run() {
		            			toggle();
		            			
		            			mSlideListView.setClickable(true);
		                    }
		                }, 250);
				}
				
			});
		}
	}
	
	/**
	 * selectionId marks the row of the current screen, and tapping that row does nothing. Any
	 * earlier back press is forgotten here, so the next back press shows the exit hint again.
	 */
	public void initialiseSlideMenu(int selectionId)
	{
		avoidClicksThroughOnHeader();
		
		mBackCounter = 0;
		
		this.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        this.getSlidingMenu().setShadowDrawable(R.drawable.slide_menu_shadow);
        this.getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        this.getSlidingMenu().setBehindScrollScale(0.25f);
		
		BellyAlbumModel savedBellyAlbum = BaseActivity.getSavedBellyAlbumModel(this);
		UserModel userModel = BaseActivity.getSavedUserModel(this);
		
		// Stays empty when the user has no comment; otherwise the text is wrapped in double
		// quotes, so a comment hello becomes "hello".
		String commentString = "";
		if(userModel.hasUserComment())
		{
			commentString = "\"" + userModel.getUserComment().getText() + "\"";
		}
		
		String imageResource = null;
		
		// imageResource stays null when the album has no photo.
		PhotoModel latestPhoto = savedBellyAlbum.getLatestPhoto();
		if (latestPhoto != null)
		{
			imageResource = latestPhoto.getPath();
		}
		
		mSlideMenuContent = new ArrayList<SlideMenuModel>();
		Logcat.LogError(TAG, "displayName: " + userModel.getDisplayName() + ", lastcomment " + commentString);
		// The profile row comes first and uses class id -1. It carries the latest photo path and
		// the quoted comment.
		mSlideMenuContent.add(new SlideMenuModel(userModel.getDisplayName(), imageResource, R.drawable.menu_icon_profile, -1, true, true, commentString, true));
		mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_home), "", R.drawable.menu_icon_home, ActivityHelper.ACTIVITY_HOME, true, true, null, false));
		mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_week_by_week), "", R.drawable.menu_icon_week_by_week, ActivityHelper.ACTIVITY_WEEK_BY_WEEK, true, true, null, false));
		// The weight and appointment right-hand labels are computed now and may be null when there
		// is no data. onResume recomputes them.
		mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_weight), "", R.drawable.menu_icon_weight, ActivityHelper.ACTIVITY_WEIGHT , true, true, getLastWeightString(), false));
		mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_appointments), "", R.drawable.menu_icon_appointment, ActivityHelper.ACTIVITY_APPOINTMENTS, true, true, getNextAppointmentInDaysString(), false));
		mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_checklist), "", R.drawable.menu_icon_checklist, ActivityHelper.ACTIVITY_CHECKLIST, true, true, null, false));
		
		// The belly album row exists only on devices with a camera. Later rows shift by one
		// position, which is fine because clicks look rows up by position in the adapter's own
		// list.
		if(Utils.hasCameraFeature(this))
		{
			mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_belly_album), "", R.drawable.menu_icon_belly_album, ActivityHelper.ACTIVITY_BELLY_ALBUM, true, true, null, false));
		}
		
		mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_contractions_tracker), "", R.drawable.menu_icon_contraction_tracker, ActivityHelper.ACTIVITY_CONTRACTIONS_TRACKER, true, true, null, false));
		// Unlike the other rows, Settings passes false as its sixth argument.
		mSlideMenuContent.add(new SlideMenuModel(getString(R.string.slide_menu_settings), "", R.drawable.menu_icon_settings, ActivityHelper.ACTIVITY_PREGNANCY_SETTINGS, true, false, null, false));
		
		mSlideAdapter = new SlideMenuAdapter(this, mSlideMenuContent, selectionId, this);
		
		// Inflated with the list as parent but not attached, so its layout params resolve against
		// the list.
		ViewGroup slideFooter = (ViewGroup) getLayoutInflater().inflate(R.layout.slide_menu_footer, mSlideListView, false);
		if (slideFooter != null)
		{
			TextView footerText = (TextView) slideFooter.findViewById(R.id.slide_menu_footer_row_title);
			addTypefaceOnView(footerText);
			
			// Added as a non-selectable footer. Its position equals the size of the row list, so
			// the bounds check in onItemClick skips it.
			mSlideListView.addFooterView(slideFooter,null,false);
			
			mShareCounterBtn = (LinearLayout) slideFooter.findViewById(R.id.slide_menu_footer_btn_share);
			mLoveCounterBtn = (LinearLayout) slideFooter.findViewById(R.id.slide_menu_footer_btn_love);
			mCommentsCounterBtn = (LinearLayout) slideFooter.findViewById(R.id.slide_menu_footer_btn_comments);
			
			// The share, love and comment buttons start hidden, but their counter views are still
			// looked up and given the app typeface.
			mShareCounterBtn.setVisibility(View.GONE);
			mLoveCounterBtn.setVisibility(View.GONE);
			mCommentsCounterBtn.setVisibility(View.GONE);

			mShareCounterText = (TextView) slideFooter.findViewById(R.id.slide_menu_footer_btn_share_counter);
			mLoveCounterText = (TextView) slideFooter.findViewById(R.id.slide_menu_footer_btn_love_counter);
			mCommentsCounterText = (TextView) slideFooter.findViewById(R.id.slide_menu_footer_btn_comments_counter);
			

			mLoveCounterIcon = (ImageView) slideFooter.findViewById(R.id.slide_menu_footer_btn_love_icon);
			
			UserModel savedUserModel = BaseActivity.getSavedUserModel(this);
			// The love icon follows the saved liked flag on the user model.
			if (savedUserModel.hasSocializeLiked()) 
			{
				mLoveCounterIcon.setImageResource(R.drawable.menu_icon_love_on);
			}
			else
			{
				mLoveCounterIcon.setImageResource(R.drawable.menu_icon_love_off);
			}
			
			addTypefaceOnView(mShareCounterText);
			addTypefaceOnView(mLoveCounterText);
			addTypefaceOnView(mCommentsCounterText);

			LinearLayout rateAnApp = (LinearLayout) slideFooter.findViewById(R.id.slide_menu_footer_content_layout);
			// Opening the store also bumps the saved launch counter and logs a rate_app page view.
			rateAnApp.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) 
	            {
	            	searchAppOnPlayStore();
	            	addMainPageCount();
	            	
	            	UsageTracker.getInstance(getApplication()).trackPageView("rate_app");
	            }
	        });
			
			int pageCount = PreferencesHelper.getPageCount(this);
			
			// The rate row is hidden until at least 10 pages have been counted: a count of 9 hides
			// it, and 10 shows it.
			if (pageCount < 10)
			{
				rateAnApp.setVisibility(View.GONE);
			}
			
		}
		// Footers are added before setAdapter because older Android versions reject addFooterView
		// once an adapter is set.
		mSlideListView.setAdapter(mSlideAdapter);
		
		mSlideListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<SlideMenuModel> listData = mSlideAdapter.getListData();
				// Positions at or past the row count, such as the footer, are ignored.
				if (listData.size() > position)
				{
					SlideMenuModel slideMenuRow = listData.get(position);
					if (slideMenuRow.getClassId() == mSlideAdapter.getSelectionId()) return;
					
					if(slideMenuRow.isContent())
					{
						processSlideMenuSelection(slideMenuRow);
					}
                }
			}
			
		});
		
		initialiseHeaderSlideMenuButton();
	}
	
	/**
	 * Header rows are ignored. Top-layer rows release the ad helper, launch their screen and
	 * finish this activity. Other rows launch their screen, keep this activity in the stack and
	 * close the menu.
	 */
	private void processSlideMenuSelection(SlideMenuModel slideMenuRow)
	{
		if(slideMenuRow.isSliderHeader()) return;
		
		boolean finishSelf = false;
		
		if (slideMenuRow.isTopLayer())
		{
			finishSelf = true;
			
			AdHelper.getInstance().onDestroy();
		}
		
		// Settings is started for a result with request code ACTIVITY_PREGNANCY_SETTINGS, which
		// must match the check in onActivityResult so that onSettingsUpdated fires.
		if (slideMenuRow.getClassId() == ActivityHelper.ACTIVITY_PREGNANCY_SETTINGS)
		{
			showActivityForResult(ActivityHelper.getClass(slideMenuRow.getClassId()), ActivityHelper.ACTIVITY_PREGNANCY_SETTINGS, null);
		}
		else
		{
			showActivity(ActivityHelper.getClass(slideMenuRow.getClassId()), null);
		}
		
		if (finishSelf)
		{
			finish();
		}
		else
		{
			toggle();
		}
	}
	
	/**
	 * Only the weight and appointment rows have their labels replaced; the other rows keep their
	 * labels.
	 */
	private void updateSlideMenuDynamicValues()
	{
		//refreshes the weight and appointment labels of the slide menu
		
		for(SlideMenuModel slideMenuRow : mSlideMenuContent)
		{
			if(slideMenuRow.getClassId() == ActivityHelper.ACTIVITY_WEIGHT)
			{
				slideMenuRow.setRightLabel(getLastWeightString());
			}
			else if(slideMenuRow.getClassId() == ActivityHelper.ACTIVITY_APPOINTMENTS)
			{
				slideMenuRow.setRightLabel(getNextAppointmentInDaysString());
				mSlideAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Returns null when there are no weight records. Otherwise the last record is converted to
	 * kilograms or pounds according to the settings, and the unit string is appended with no
	 * space.
	 */
	private String getLastWeightString()
	{
		WeightRecordsModel weightRecords = BaseActivity.getSavedWeightRecordsModel(this);
		if (weightRecords.hasWeightRecords())
		{
			WeightModel weightModel = weightRecords.getLastWeight();
			float weight = weightModel.getWeight();
			
			String unit = getString(R.string.kilogram_key);
			if (BaseActivity.getSavedSettingsModel(this).isImperial())
			{
				unit = getString(R.string.pound_key);
			}
			
			float convertedWeight = Utils.convertFromKg(unit, weight, this, true);
			
			// Whole values drop the decimal part: 70.0 prints as 70 followed by the unit, while
			// 70.5 keeps its decimals.
			if (convertedWeight % 1 == 0)
			{
				return (int)convertedWeight + unit;
			}
			else
			{
				return convertedWeight + unit;
			}
		}
		
		return null;
	}
	
	/**
	 * Opens the share screen as an ordinary activity with no extras.
	 */
	private void onCustomShareIntent()
	{
		showActivity(ShareCustomDialog.class, null);
	}
	
	/**
	 * Loads the saved stats, adds one launch and writes them back, so each call persists at once.
	 */
	public void addMainPageCount()
	{
		UserStatsModel savedUserStatsModel = BaseActivity.getSavedUserStatsModel(this);
		savedUserStatsModel.addLaunchCounter();
		
		BaseActivity.saveUserStatsModel(savedUserStatsModel, this);
	}
	
	/**
	 * Uses the first entry of the upcoming appointments list and returns null when the list is
	 * empty.
	 */
	private String getNextAppointmentInDaysString()
	{
		List<AppointmentModel> upcomingAppointments = BaseActivity.getSavedAppointmentsModel(this).getUpcomingAppointments();
		if (upcomingAppointments.size() > 0)
		{
			long currentTime = System.currentTimeMillis();
			long appointmentTime = upcomingAppointments.get(0).getWhen();
			long daysLeftMillis = appointmentTime - currentTime;
			
			// toDays truncates. Appointment Wednesday 08:00 seen Monday 20:00 is 36 h away, so it
			// gives 1; the appointment is not today, and one day earlier is Tuesday 08:00, which
			// is not today either, so the 2-day rule below applies.
			long daysLeft = TimeUnit.MILLISECONDS.toDays(daysLeftMillis);
			
			boolean today = DateUtils.isToday(appointmentTime);
			// Shifting the appointment back one day and testing whether that falls today detects a
			// calendar-tomorrow appointment.
			boolean tomorrow = DateUtils.isToday(appointmentTime - DateUtils.DAY_IN_MILLIS);
			
			Logcat.LogDebug(TAG, "Today: " + today);
			
			String daysLeftString = "";
			if(today)
			{
				daysLeftString = getString(R.string.today);
			}
			else if (tomorrow)
			{
				daysLeftString = getString(R.string.tomorrow);
			}
			else
			{
				if (daysLeft == 1)
				{
					//neither today nor tomorrow, so show at least 2 days
					daysLeft = 2;
				}
	
				daysLeftString = daysLeft + " " + getString(R.string.days);
			}
			
			return daysLeftString;
		}
		
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        
        // This result comes from the settings screen; only RESULT_OK triggers onSettingsUpdated.
        if(requestCode == ActivityHelper.ACTIVITY_PREGNANCY_SETTINGS)
        {
        	if(resultCode == RESULT_OK)
        	{
        		onSettingsUpdated();
        	}
        }
	}
	
	@Override
	public void onBackPressed() 
	{
		// If the ad helper reports that it took the press, nothing else happens.
		if(AdHelper.getInstance().onBackPressComsumed())
		{
			return;
		}
		
		// The first press only warns and returns, and the counter stays at 1. Every later press
		// goes on to exit.
		if (mBackCounter == 0)
		{
			mBackCounter++;
			showToastMessage(getString(R.string.press_back_exit), Toast.LENGTH_LONG);
			return;
		}
		
		if (!isUserPremium())
		{
			long lastShowInterstitial = PreferencesHelper.getAppBrainTimestamp(this);
			long currentTime = System.currentTimeMillis();
			
			// 12 hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000.
			long show_time = 12 * 60 * 60 * 1000;
			// The time is saved right after showing the ad, so another exit within 12 hours skips
			// it.
			if (currentTime - lastShowInterstitial > show_time)
			{
				//show interstitial
				InterstitialBuilder.create().setAdId(AdId.EXIT).setFinishOnExit(
						BaseSlideMenuActivity.this).show(BaseSlideMenuActivity.this);
				Logcat.LogInfo(TAG, "show interstitial");
				
				PreferencesHelper.setAppBrainTimestamp(this, System.currentTimeMillis());
			}
		}
		// Runs whether or not an interstitial was shown.
		finish();
    }
	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Relabels rows changed on other screens. It iterates mSlideMenuContent, so
		// initialiseSlideMenu must already have run, for example in the subclass's onCreate.
		updateSlideMenuDynamicValues();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * Reads the saved user model on every call rather than caching it.
	 */
	public boolean isUserPremium()
	{
		UserModel savedUserModel = BaseActivity.getSavedUserModel(this);
		return savedUserModel.isPremium();
	}
	
	/**
	 * Passing -1 for a slot leaves its holder untouched. Any other value is used as the image
	 * resource, and the holder is made visible and wired to the matching onActionNPressed hook.
	 */
	public void setupActionBar(int imageAction1, int imageAction2, int imageAction3)
	{
		RelativeLayout layoutAction1 = (RelativeLayout) findViewById(R.id.action_1_holder);
		RelativeLayout layoutAction2 = (RelativeLayout) findViewById(R.id.action_2_holder);
		RelativeLayout layoutAction3 = (RelativeLayout) findViewById(R.id.action_3_holder);
		
		if (imageAction1 != -1)
		{
			ImageView action1 = (ImageView) findViewById(R.id.action_image_1);
			if (action1 != null)
			{
				action1.setImageResource(imageAction1);
			}
			
			if (layoutAction1 != null)
			{
				layoutAction1.setVisibility(View.VISIBLE);
					
				layoutAction1.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View view) {
						onAction1Pressed();
					}
						
				});
			}
		}
		
		if (imageAction2 != -1)
		{
			ImageView action2 = (ImageView) findViewById(R.id.action_image_2);
			if (action2 != null)
			{
				action2.setImageResource(imageAction2);
			}
			
			if (layoutAction2 != null)
			{
				layoutAction2.setVisibility(View.VISIBLE);
					
				layoutAction2.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View view) {
						onAction2Pressed();
					}
						
				});
			}
		}
		
		if (imageAction3 != -1)
		{
			ImageView action3 = (ImageView) findViewById(R.id.action_image_3);
			if (action3 != null)
			{
				action3.setImageResource(imageAction3);
			}
			
			if (layoutAction3 != null)
			{
				layoutAction3.setVisibility(View.VISIBLE);
					
				layoutAction3.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View view) {
						onAction3Pressed();
					}
						
				});
			}
		}
	}
	
	/**
	 * Empty hooks for the three action bar slots, called only for slots given an image in
	 * setupActionBar.
	 */
	protected void onAction1Pressed()
	{
		
	}
	
	protected void onAction2Pressed()
	{
		
	}
	
	protected void onAction3Pressed()
	{
		
	}
	
	protected void onActionHomePressed()
	{
		showHome();
	}
	
	/**
	 * With CLEAR_TOP and no SINGLE_TOP, an existing HomeActivity in the task is finished and
	 * recreated, along with the removal of the screens above it.
	 */
	public void showHome()
	{
		Intent i = new Intent(BaseSlideMenuActivity.this, HomeActivity.class);
		//Clear the activities on top of home
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	/**
	 * The TextView and Button overloads do not check the view for null, so callers must pass an
	 * existing view. The overloads below do check it.
	 */
	public void addTypefaceOnView(TextView v)
	{
		Typeface appTypeface = Utils.getAppTypeface(this);
		if (appTypeface != null)
		{
			v.setTypeface(appTypeface);
		}
	}
	
	public void addTypefaceOnView(Button v)
	{
		Typeface appTypeface = Utils.getAppTypeface(this);
		if (appTypeface != null)
		{
			v.setTypeface(appTypeface);
		}
	}
	
	public void addTypefaceOnView(EditText v)
	{
		Typeface appTypeface = Utils.getAppTypeface(this);
		if (appTypeface != null && v != null)
		{
			v.setTypeface(appTypeface);
		}
	}
	
	public void addTypefaceOnView(CheckBox v)
	{
		Typeface appTypeface = Utils.getAppTypeface(this);
		if (appTypeface != null && v != null)
		{
			v.setTypeface(appTypeface);
		}
	}
	
	public void addTypefaceOnView(Chronometer v)
	{
		Typeface appTypeface = Utils.getAppTypeface(this);
		if (appTypeface != null && v != null)
		{
			v.setTypeface(appTypeface);
		}
	}
	
	/**
	 * The bundle is optional; when it is null, the intent has no extras.
	 */
	public void showActivity(Class<?> activityClass, Bundle activityBundle)
	{
		//Jump to new activity
		Intent activityIntent = new Intent(this, activityClass);
		if (activityBundle != null)
		{
			activityIntent.putExtras(activityBundle);
		}
		
		startActivity(activityIntent);
	}
	
	/**
	 * requestCode comes back in onActivityResult, which acts only on ACTIVITY_PREGNANCY_SETTINGS.
	 */
	public void showActivityForResult(Class<?> activityClass, int requestCode, Bundle activityBundle)
	{
		//Jump to new activity
		Intent activityIntent = new Intent(this, activityClass);
		if (activityBundle != null)
		{
			activityIntent.putExtras(activityBundle);
		}
		
		startActivityForResult(activityIntent, requestCode);
	}
	
	/**
	 * Does nothing if the id is not in the layout. With animate, the fade starts at once and the
	 * view becomes VISIBLE after 500 ms.
	 */
	public void showViewById(int viewId, boolean animate)
	{
		View v = findViewById(viewId);
		if (v != null)
		{
			if (animate)
			{
				fadeInView(v);
				
				//Delay for 0.5 sec to let the fade in animation complete
				final View view = v;
				Handler handler = new Handler();
	            handler.postDelayed(new Runnable() {
	                    public void run() {
	                            view.setVisibility(View.VISIBLE);
	                    }
	                }, 500);
				
			}
			else
			{
				v.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * With animate, the view stays laid out during the 500 ms fade and is set to GONE afterwards.
	 */
	public void hideViewById(int viewId, boolean animate)
	{
		View v = findViewById(viewId);
		if (v != null)
		{
			if (animate)
			{
				fadeOutView(v);
				
				//Delay for 0.5 sec to let the fade out animation complete
				final View view = v;
				Handler handler = new Handler();
	            handler.postDelayed(new Runnable() {
	                    public void run() {
	                            view.setVisibility(View.GONE);
	                    }
	                }, 500);
			}
			else
			{
				v.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Null views are ignored; the animation comes from R.anim.shake.
	 */
	public void shakeView(View v)
	{
		if (v != null)
		{
			Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
	        v.startAnimation(shakeAnimation);
		}
        
	}
	
	public void fadeOutView(View v)
	{
		if (v != null)
		{
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			v.startAnimation(fadeOutAnimation);
		}
        
	}
	
	public void fadeInView(View v)
	{
		if (v != null)
		{
			Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			v.startAnimation(fadeInAnimation);
		}
        
	}
	
	public void showToastMessage(String message, int time)
	{
		Toast.makeText(this, message, time).show();
	}
	
	/**
	 * Shows an indeterminate dialog with an empty title that the user can cancel. Each call
	 * replaces the stored reference.
	 */
	public void showProgressDialog(String message)
	{
		mProgressDialog = ProgressDialog.show(this, "", message, true, true);
	}
	
	/**
	 * Dismisses only the last shown dialog and is a no-op when none was ever shown.
	 */
	public void dismissProgressDialog()
	{
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
	}
	

    public static float getDisplayDensity(final Context context){
        return context.getResources().getDisplayMetrics().density;
    }

	//convert pixels as shown on a normal 160dpi medium size device
    //to an equivalent for a different density
    public static int convertPxToDp(final float density, final int dpValue){
        return (int) (dpValue * density + 0.5);
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Views always receive the event through super first. The returned value then comes from
		// the gesture detector when addGestureScanner has been called, otherwise from super.
		boolean handled = super.dispatchTouchEvent(ev);
		if (mGestureScanner != null)
		{
			return mGestureScanner.onTouchEvent(ev);
		}
		return handled;
	}
	
	/**
	 * Touches that reach the activity itself go to the detector when one exists, otherwise to the
	 * default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (mGestureScanner != null)
		{
			return mGestureScanner.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
    
	/**
	 * For a down event the detector returns this value, so with a detector installed
	 * dispatchTouchEvent reports down events as unhandled unless a subclass overrides this.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
    
	/**
	 * The activity serves as both context and listener, so subclasses receive gestures by
	 * overriding the callbacks above.
	 */
	protected void addGestureScanner()
	{
		mGestureScanner = new GestureDetector(this, this);
	}
	
	/**
	 * dialogID is passed back unchanged to onDialogYesPressed or onDialogNoPressed. A null noText
	 * gives a yes-only dialog, but the back key still counts as No, and touches outside do not
	 * close it.
	 */
	protected void showYesNoDialog(final int dialogID, String titleString, String message, String yesText, String noText)
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(titleString);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, yesText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onDialogYesPressed(dialogID);
			}
		});
		
		if (noText != null)
		{
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, noText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onDialogNoPressed(dialogID);
				}
			});
		}
		
		dialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		    {
		        // The back key dismisses the dialog and reports No; any other key falls through to
		        // normal handling.
		        if (keyCode == KeyEvent.KEYCODE_BACK) 
		        {
		    		dialog.dismiss();
		    		onDialogNoPressed(dialogID);
			    	
		            return true; // pretend we've processed it
		        } 
		        else 
		            return false; // pass on to be processed as normal
		    }
		});
		
		dialog.show();
	}
	
	/**
	 * Empty hooks that subclasses override to act on the dialog with the given id.
	 */
	protected void onDialogYesPressed(int dialogID)
	{
		
	}
	
	protected void onDialogNoPressed(int dialogID)
	{
		
	}

	@Override
	public void onItemClicked(int viewId, int buttonId) 
	{
		Logcat.LogInfo(TAG, "onItemClicked " + buttonId);
		// A tap on the profile image opens the belly album. If it is already selected, the menu
		// just closes; otherwise this activity finishes after starting it.
		if (viewId == R.id.slide_menu_row_top_page_image)
		{
			if (mSlideAdapter != null)
			{
				if(mSlideAdapter.getSelectionId() == ActivityHelper.ACTIVITY_BELLY_ALBUM)
				{
					toggle();
					return;
				}
			}
			
			// Releases the ad helper before leaving, just as top-layer menu rows do, then launches
			// the album and finishes this activity.
			AdHelper.getInstance().onDestroy();
			showActivity(ActivityHelper.getClass(ActivityHelper.ACTIVITY_BELLY_ALBUM), null);
			finish();
			
			UsageTracker.getInstance(getApplication()).trackEventAction("slide_menu", "click", "profile_icon");
		}
	}
	
	/**
	 * Empty hook, reached from onActivityResult when settings returns RESULT_OK.
	 */
	public void onSettingsUpdated()
	{
		
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	public void onPremiumStatusChanged()
	{
		
	}
	
	/**
	 * Builds a market details link from the package_name string. Any failure to start it, for
	 * example when no app handles market links, is caught and only printed.
	 */
	public void searchAppOnPlayStore()
	{
		Uri uri = Uri.parse("market://details?id=" + this.getString(R.string.package_name));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Opens a market search for the publisher's apps; a failure is caught and printed in the same
	 * way.
	 */
	public void searchMoreAppsOnPlayStore()
	{
		try {
			Uri uri = Uri.parse("market://search?q=pub:\"Sample Studio\"");
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
	        goToMarket.setData(uri);
           
			startActivity(goToMarket);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
	}
}
