/*
 * Screen with a start/stop timer that records contractions and lists them grouped by day, with
 * single and delete-all options. The saved ContractionsModel is loaded once in onCreate. Stopping
 * the timer, deleting one entry or deleting all changes that model, saves it and calls updateList,
 * which rebuilds the flat list of day headers and contraction rows from prepareListData. The
 * ListView carries a header view holding the timer controls, so list positions are one higher than
 * adapter indexes. The screen is kept on while this activity is shown, and settings changes reload
 * the settings and redraw the list.
 */
package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.ContractionModel;
import com.telsafen.pregnancyassistant.model.ContractionsModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.ui.ContractionAdapterData;
import com.telsafen.pregnancyassistant.ui.ContractionsAdapter;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/*
 * This activity handles the contractions tracker and its list
 * */
public class ContractionsTrackerActivity extends BaseSlideMenuActivity {

    private static final String TAG = "ContractionsTrackerActivity";

    /**
     * Dialog ids routed in onDialogYesPressed; the help dialog uses -1, which matches neither of
     * them.
     */
    private static final int DIALOG_ID_DELETE_CONTRANCTION = 1;
    private static final int DIALOG_ID_DELETE_CONTRANCTION_ALL = 3;

    private ListView mListView;
    private ContractionsAdapter mAdapter;
    private ContractionsModel mContractionsModel;
    /**
     * Set when a contraction row is tapped, before the confirmation dialog, and read by
     * onDeleteSingle after yes.
     */
    private ContractionModel mSelectedContraction;
    private SettingsModel mSettingsModel;
    private View mHeader;
    private String mLanguageCode;
    private ImageView mCounterStatusImage;
    private Chronometer mChronometerView;
    private TextView mCounterStatusText;
    private ImageView mDeleteAllBtn;
    /**
     * Flipped by onCounterStarted and onCounterStopped; it decides what a tap on the status image
     * does and whether onDestroy has to stop the chronometer.
     */
    private boolean isCounterRunning;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logcat.LogDebug(TAG, "onCreate");
        disableTitleBar();

        // setStatusBarColor exists only from Lollipop on, and the system-bar-background flag is
        // needed for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_theme));
        }
        // Keeps the display from timing out while a contraction is being timed on this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.contractions_tracker);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        mContractionsModel = BaseActivity.getSavedContractionsModel(this);
        mSettingsModel = BaseActivity.getSavedSettingsModel(this);

        setBehindContentView(R.layout.slide_menu_layout);
        setSlideListView((ListView) findViewById(R.id.slide_menu_list));
        initialiseSlideMenu(ActivityHelper.ACTIVITY_CONTRACTIONS_TRACKER);
        setHeaderText(getString(R.string.slide_menu_contractions_tracker));

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        addTypefaceOnView(headerTitle);
        TextView emptyViewTextView = (TextView) findViewById(R.id.contractions_empty_view);
        addTypefaceOnView(emptyViewTextView);
        setupActionBar(R.drawable.help_icon, -1, -1);

        // Read once; initialiseView uses it only to resize the status text for Spanish.
        mLanguageCode = Locale.getDefault().getLanguage();

        mListView = (ListView) findViewById(R.id.listview);
        // Must follow the model and settings loading above, because prepareListData and the
        // row-tap handler read them.
        initialiseView();
        PreferencesHelper.addPageCount(this);
        UsageTracker.getInstance(getApplication()).trackPageView("contractions_tracker");
    }

    @Override
    protected void onAction1Pressed() {
        // Id -1 matches no case in onDialogYesPressed, so OK only closes the help dialog.
        showYesNoDialog(-1, getString(R.string.info), getString(R.string.contractions_info), getString(R.string.ok), null);
        UsageTracker.getInstance(getApplication()).trackEventAction("contractions_tracker", "click", "help");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only stops the ticking; a contraction still being timed is not recorded, because
        // recording happens in onCounterStopped.
        if (isCounterRunning) {
            isCounterRunning = false;
            mChronometerView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_layout);
        AdHelper.getInstance().showAdBanner(adContainer, this, false);
    }

    private void initialiseView() {
        mAdapter = new ContractionsAdapter(this, prepareListData());

        // Inflated without a parent and added before setAdapter, so the timer controls occupy list
        // position 0.
        mHeader = getLayoutInflater().inflate(R.layout.chronometer_list_header, null, false);
        mListView.addHeaderView(mHeader);

        mCounterStatusText = (TextView) mHeader.findViewById(R.id.contractions_tracker_status_text);
        mCounterStatusImage = (ImageView) mHeader.findViewById(R.id.contractions_tracker_status_image);
        mChronometerView = (Chronometer) mHeader.findViewById(R.id.contractions_tracker_status_chronometer);
        mDeleteAllBtn = (ImageView) mHeader.findViewById(R.id.contractions_tracker_delete_all_image);

        TextView timeText = (TextView) mHeader.findViewById(R.id.contractions_tracker_info_header_time);
        TextView durationText = (TextView) mHeader.findViewById(R.id.contractions_tracker_info_header_duration);
        TextView frequencyText = (TextView) mHeader.findViewById(R.id.contractions_tracker_info_header_frequency);

        addTypefaceOnView(timeText);
        addTypefaceOnView(durationText);
        addTypefaceOnView(frequencyText);
        addTypefaceOnView(mCounterStatusText);
        addTypefaceOnView(mChronometerView);

        // Spanish is a long Language, we need to adjust some of the text length for the ES header
        if ((mLanguageCode != null) && (mLanguageCode.equalsIgnoreCase("es"))) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            Logcat.LogInfo(TAG, "ES language " + height + " x " + width);
            // Text size in sp picked by screen width in pixels: 720 gives 30, 640 gives 24, 540
            // gives 20, and 480 keeps 18.
            int textSize = 18;
            if (width > 700) {
                textSize = 30;
            } else if (width > 600) {
                textSize = 24;
            } else if (width > 500) {
                textSize = 20;
            }
            mCounterStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Logcat.LogDebug(TAG, "onItemClick: " + position);
                // The list position counts the header, so the data index is position - 1;
                // positions past the data return early, e.g. with 4 items position 5 gives 4 <= 4
                // and stops.
                if (mAdapter.getListData().size() <= position - 1) {
                    return;
                }
                // Position 0 is the timer header view, which has no data row.
                if (position > 0) {
                    ContractionAdapterData data = mAdapter.getListData().get(position - 1);
                    // Day header rows are skipped; only contraction rows open the delete dialog.
                    if (data.isContent()) {
                        mSelectedContraction = data.getContraction();
                        Logcat.LogInfo(TAG, "Contraction: " + mSelectedContraction.getDuration());
                        // The message adds the time the contraction was recorded, formatted in the
                        // user's 12- or 24-hour style.
                        showYesNoDialog(DIALOG_ID_DELETE_CONTRANCTION, getString(R.string.delete), getString(R.string.contranction_delete_confirmation) + " [" + Utils.getFormattedTime(mSelectedContraction.getCreatedAt(), Utils.getUserTimeFormat(mSettingsModel.is24hDisplay())) + "]", getString(R.string.yes), getString(R.string.cancel));
                    }
                }
            }
        });

        mDeleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showYesNoDialog(DIALOG_ID_DELETE_CONTRANCTION_ALL, getString(R.string.delete), getString(R.string.contranction_all_delete_confirmation), getString(R.string.yes), getString(R.string.cancel));
            }
        });

        mCounterStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCounterRunning) {
                    onCounterStopped();
                } else {
                    onCounterStarted();
                }
            }
        });

        // If no contractions show empty view
        if (mAdapter.getCount() == 0) {
            showViewById(R.id.contractions_empty_view, false);
            mDeleteAllBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Adding one day to the timestamp lands on today only when it was yesterday, e.g. yesterday
     * 23:00 plus 24 hours is today 23:00; older entries get a short date.
     */
    private String getListHeaderDate(long createdAt) {
        boolean isToday = DateUtils.isToday(createdAt);
        boolean isYesterday = DateUtils.isToday(createdAt + DateUtils.DAY_IN_MILLIS);
        if (isToday) {
            return getString(R.string.today);
        } else if (isYesterday) {
            return getString(R.string.yesterday);
        }
        return Utils.getStringFormatShortDate(createdAt);
    }

    /**
     * Walks the contractions in stored order and emits a header row whenever the day of year
     * differs from the previous entry's. For example, two today and one yesterday give [Today, c1,
     * c2, Yesterday, c3]. Only neighbouring entries are compared, so grouping relies on the order
     * kept by sortContractions.
     */
    private List<ContractionAdapterData> prepareListData() {
        List<ContractionAdapterData> listData = new ArrayList<>();
        if (mContractionsModel.hasContractions()) {
            int lastDayOfYear = -1;
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < mContractionsModel.getContractions().size(); i++) {
                ContractionModel model = mContractionsModel.getContractions().get(i);
                if (i == 0) {
                    ContractionAdapterData data = new ContractionAdapterData();
                    data.setHeaderName(getListHeaderDate(model.getCreatedAt()));
                    listData.add(data);
                    ContractionAdapterData content = new ContractionAdapterData();
                    content.setContraction(model);
                    listData.add(content);
                    calendar.setTimeInMillis(model.getCreatedAt());
                    lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                } else {
                    calendar.setTimeInMillis(model.getCreatedAt());
                    // if same day do not add header... only content
                    if (lastDayOfYear == calendar.get(Calendar.DAY_OF_YEAR)) {
                        ContractionAdapterData content = new ContractionAdapterData();
                        content.setContraction(model);
                        listData.add(content);
                    } else {
                        ContractionAdapterData data = new ContractionAdapterData();
                        data.setHeaderName(getListHeaderDate(model.getCreatedAt()));
                        listData.add(data);
                        ContractionAdapterData content = new ContractionAdapterData();
                        content.setContraction(model);
                        listData.add(content);
                        calendar.setTimeInMillis(model.getCreatedAt());
                        lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                    }
                }
            }
        }
        return listData;
    }

    /**
     * Rebuilds the whole list from the model rather than patching rows, then shows or hides the
     * empty view and the delete-all button.
     */
    private void updateList() {
        if (mAdapter != null) {
            List<ContractionAdapterData> listData = prepareListData();
            mAdapter.setListData(listData);
            if (mAdapter.getCount() == 0) {
                showViewById(R.id.contractions_empty_view, false);
                mDeleteAllBtn.setVisibility(View.GONE);
            } else {
                hideViewById(R.id.contractions_empty_view, false);
                mDeleteAllBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onCounterStarted() {
        // Start counting and change text and image
        isCounterRunning = true;
        mCounterStatusText.setText(getString(R.string.stop));
        mCounterStatusImage.setSelected(true);
        // Setting the base to elapsedRealtime makes the display start at 00:00, and that clock is
        // unaffected by wall-clock changes.
        mChronometerView.setBase(SystemClock.elapsedRealtime());
        mChronometerView.start();
    }

    private void onCounterStopped() {
        // Stop counting and change text and image
        isCounterRunning = false;
        mCounterStatusText.setText(getString(R.string.start));
        mCounterStatusImage.setSelected(false);
        mChronometerView.stop();

        // Duration in milliseconds from base to now, e.g. a base of 100000 and a stop at 145000
        // give 45000.
        long timeElapsed = SystemClock.elapsedRealtime() - mChronometerView.getBase();
        Logcat.LogInfo(TAG, "Time elapsed: " + timeElapsed);

        // Add contraction
        ContractionModel model = new ContractionModel();
        // The wall-clock time of the stop becomes createdAt, which is also the key used by
        // onDeleteSingle.
        model.setCreatedAt(System.currentTimeMillis());
        model.setDuration(timeElapsed);
        mContractionsModel.addContraction(model);
        // Sorting after each add keeps the order that prepareListData relies on for day grouping.
        mContractionsModel.sortContractions();
        BaseActivity.saveContractionsModel(mContractionsModel, this);
        showToastMessage(getString(R.string.added), Toast.LENGTH_SHORT);
        updateList();
    }

    @Override
    protected void onDialogYesPressed(int dialogId) {
        switch (dialogId) {
            case DIALOG_ID_DELETE_CONTRANCTION_ALL:
                onDeleteAll();
                break;

            case DIALOG_ID_DELETE_CONTRANCTION:
                onDeleteSingle();
                break;
        }
    }

    private void onDeleteSingle() {
        if(mSelectedContraction!=null) {
            // The entry is identified by its createdAt timestamp, not by object or position.
            mContractionsModel.deleteContraction(mSelectedContraction.getCreatedAt());
            mContractionsModel.sortContractions();
            BaseActivity.saveContractionsModel(mContractionsModel, this);
            showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
            updateList();
            UsageTracker.getInstance(getApplication()).trackEventAction("contractions_tracker", "click", "delete_single");
        }
    }

    private void onDeleteAll(){
        // After clearing, updateList finds no rows and shows the empty view and hides the
        // delete-all button.
        mContractionsModel.resetContractions();
        BaseActivity.saveContractionsModel(mContractionsModel, this);
        showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
        updateList();
        UsageTracker.getInstance(getApplication()).trackEventAction("contractions_tracker", "click", "delete_all");
    }

    private void updateUserSettings() {
        mSettingsModel = BaseActivity.getSavedSettingsModel(this);
    }

    @Override
    public void onSettingsUpdated() {
        Logcat.LogInfo(TAG, "onSettingsUpdated");
        updateUserSettings();
        updateList();
    }
}
