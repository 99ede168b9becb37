/*
 * Lists the saved weight entries, with a summary of the change between the first and last entry,
 * in a slide-menu screen with ads. Tapping an entry opens WeightAddActivity with that entry's
 * timestamp to edit it; the action button opens it with no extras to add one. When that activity
 * returns RESULT_OK, the records model is reloaded from storage and the empty view, summary and
 * list are refreshed. A settings change recomputes the unit before the same refresh.
 */
package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.WeightModel;
import com.telsafen.pregnancyassistant.model.WeightRecordsModel;
import com.telsafen.pregnancyassistant.ui.WeightRecordsAdapter;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

public class WeightRecordsActivity extends BaseSlideMenuActivity {
	private static final String TAG = "WeightRecordsActivity";
	/**
	 * Replaced with a fresh load from storage after each successful add or edit, so it is not
	 * shared with WeightAddActivity.
	 */
	private WeightRecordsModel mModel;
	private WeightRecordsAdapter mAdapter;
	private ListView mListview;
	private SettingsModel mSettingsModel;
	private String mWeightUnit;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.LogDebug(TAG, "onCreate");

		disableTitleBar();

		// The status bar colour and its drawing flag exist only from Lollipop on, hence the
		// version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.app_theme));
		}

		setContentView(R.layout.weight_records);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}

		// load model
		mModel = BaseActivity.getSavedWeightRecordsModel(this);
		// Must run before initialiseView, because the summary text uses mWeightUnit.
		updateUserSettings();

		/* Slide menu */
		setBehindContentView(R.layout.slide_menu_layout);
		ListView slideListView = (ListView) findViewById(R.id.slide_menu_list);
		setSlideListView(slideListView);
		initialiseSlideMenu(ActivityHelper.ACTIVITY_WEIGHT);

		/* Header */
		setHeaderText(getString(R.string.slide_menu_weight));

		/* Content */
		mListview = (ListView) findViewById(R.id.weight_listview);
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		addTypefaceOnView(headerTitle);

		TextView emptyText = (TextView) findViewById(R.id.weight_records_empty_text);
		addTypefaceOnView(emptyText);

		TextView summaryWeightText = (TextView) findViewById(R.id.weight_records_summary_weight_text);
		addTypefaceOnView(summaryWeightText);

		TextView summaryWeightSubtext = (TextView) findViewById(R.id.weight_records_summary_weight_subtext);
		addTypefaceOnView(summaryWeightSubtext);

		TextView summarySinceText = (TextView) findViewById(R.id.weight_records_summary_weight_since_text);
		addTypefaceOnView(summarySinceText);

		setupActionBar(R.drawable.weight_add, -1, -1);

		initialiseView();

		PreferencesHelper.addPageCount(this);
		AdHelper.getInstance().showAdInterestial(this);

		// Track page view
		UsageTracker.getInstance(getApplication()).trackPageView(
				"weight_records");
	}

	/*
	 * ===============================================================
	 * INITIALISATION ===============================================================
	 */

	private void initialiseView() {
		// Fill the list with the saved records
		mAdapter = new WeightRecordsAdapter(this,
				mModel.getWeightRecords());
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a position beyond the adapter's current data before reading from
				// it.
				if (mAdapter.getListData().size() > position) {
					WeightModel weightModel = mAdapter.getListData().get(
							position);
					Bundle extras = new Bundle();
					// The entry's time serves as its key; WeightAddActivity looks the entry up
					// again by this value.
					extras.putLong("EXTRAS_DATA",
							weightModel.getTime());
					// The request code must match the check in onActivityResult, or the list will
					// not refresh.
					showActivityForResult(WeightAddActivity.class,
							ActivityHelper.ACTIVITY_WEIGHT_ADD, extras);
				}

			}
		});
		// Order matters: checkEmptyList shows the summary whenever any entry exists, and
		// updateSummarySection then hides it for fewer than two. Reversing them would leave a
		// one-entry summary visible.
		checkEmptyList();
		updateSummarySection();
	}

	@Override
	public void onResume() {
		super.onResume();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		// The banner is requested again on every resume, not only on creation.
		AdHelper.getInstance().showAdBanner(adLayout, this, false);
	}

	private void updateUserSettings() {
		mSettingsModel = BaseActivity.getSavedSettingsModel(this);
		mWeightUnit = getString(R.string.kilogram_key);
		if (mSettingsModel.isImperial()) {
			mWeightUnit = getString(R.string.pound_key);
		}
	}

	private void updateList() {
		checkEmptyList();
		updateSummarySection();
		// Hands the adapter the reloaded list so the rows match the model just read from storage.
		mAdapter.setListData(mModel.getWeightRecords());
	}

	private void updateSummarySection() {
		// A gain needs at least two entries; with one or none the summary layout is hidden.
		if (mModel.hasWeightRecords() && mModel.getWeightRecords().size() > 1) {
			TextView summaryWeightText = (TextView) findViewById(R.id.weight_records_summary_weight_text);
			TextView summaryWeightSubtext = (TextView) findViewById(R.id.weight_records_summary_weight_subtext);
			TextView summarySinceText = (TextView) findViewById(R.id.weight_records_summary_weight_since_text);

			WeightModel lastWeight = mModel.getLastWeight();
			WeightModel firstWeight = mModel.getFirstWeight();
			// Example: first 60 kg and last 63.5 kg gives 3.5 with the gained label; a last of 58
			// kg gives -2 with the lost label. The label is chosen from the kilogram value before
			// conversion.
			float weightGained = lastWeight.getWeight() - firstWeight.getWeight();
			String gainedString = getString(R.string.gained_uc);
			if (weightGained < 0) {
				gainedString = getString(R.string.lost_uc);
			}
			weightGained = Utils.convertFromKg(mWeightUnit, weightGained, this,
					true);
			String weightGainedString = weightGained + mWeightUnit;
			// A whole result drops its ".0", e.g. 3.0 shows as "3" followed by the unit.
			if (weightGained % 1 == 0) { // no decimals
				weightGainedString = (int) weightGained + mWeightUnit;
			}

			summaryWeightText.setText(weightGainedString);
			summaryWeightSubtext.setText(gainedString);
			summarySinceText.setText(getString(R.string.since) + " "
					+ Utils.getStringFormatDate(firstWeight.getTime()));

			LinearLayout summaryLayout = (LinearLayout) findViewById(R.id.weight_records_summary_layout);
			// Setting a listener makes the layout clickable; the handler itself does nothing.
			summaryLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing to do
				}
			});

		} else {
			// Reached both when the list is empty and when it holds one entry.
			hideViewById(R.id.weight_records_summary_layout, false);
		}
	}

	private void checkEmptyList() {
		// A null model is treated like an empty one, so the empty view shows.
		if (mModel != null && mModel.hasWeightRecords()) { // reset content
			showViewById(R.id.weight_records_summary_layout, false);
			mListview.setVisibility(View.VISIBLE);
			hideViewById(R.id.weight_records_empty_view, false);
		} else { // empty layout
			Logcat.LogDebug(TAG, "display empty view");
			mListview.setVisibility(View.GONE);
			showViewById(R.id.weight_records_empty_view, false);
		}
	}

	/*
	 * ===============================================================
	 * ACTIONS ===============================================================
	 */

	@Override
	protected void onAction1Pressed() {
		// Passing no extras leaves the timestamp at its default of -1, so WeightAddActivity opens
		// in add mode.
		showActivityForResult(WeightAddActivity.class,
				ActivityHelper.ACTIVITY_WEIGHT_ADD, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called for every result, before the request-code check.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActivityHelper.ACTIVITY_WEIGHT_ADD) {
			if (resultCode == RESULT_OK) {
				Logcat.LogInfo(TAG, "Weigth added or edited, refresh list");
				// Reload model
				mModel = BaseActivity.getSavedWeightRecordsModel(this);
				// update layout
				updateList();
			}
		}
	}

	@Override
	public void onSettingsUpdated() {
		Logcat.LogInfo(TAG, "onSettingsUpdated");
		// The unit must be refreshed before updateList so the summary is redrawn in the new unit.
		updateUserSettings();
		updateList();

	}

}
