/*
 * Shows the user's appointments in a list and their questions in a grid inside a sliding-up panel,
 * with a summary of the next upcoming appointment. onCreate loads the saved appointments, settings
 * and questions models, and only then builds both views, because building the list reads those
 * models. Tapping an item, or the add controls, opens an editor activity for a result. A RESULT_OK
 * result reloads the matching model from storage and rebuilds the list or grid. A settings change
 * reloads the settings model and rebuilds the appointment list, so the time format follows the
 * 24-hour setting.
 */
package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.AppointmentsModel;
import com.telsafen.pregnancyassistant.model.QuestionModel;
import com.telsafen.pregnancyassistant.model.QuestionsModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.ui.AppointmentsAdapter;
import com.telsafen.pregnancyassistant.ui.AppointmentsAdapterData;
import com.telsafen.pregnancyassistant.ui.QuestionsAdapter;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity listing the appointments, with a sliding panel for the questions
 */
public class AppointmentsActivity extends BaseSlideMenuActivity {
    private static final String TAG = "AppointmentsActivity";

    /**
     * Starts as the saved appointments model. It is replaced by a fresh load after each successful
     * add or edit, and prepareListData and updateSummarySection both read it.
     */
    private AppointmentsModel mModel;
    /**
     * Read only by updateSummarySection, for the 24-hour choice. It is reloaded in
     * updateUserSettings when settings change.
     */
    private SettingsModel mSettingsModel;
    private QuestionsModel mQuestionsModel;
    private ListView mListview;
    private GridView mQuestionsGridview;
    private AppointmentsAdapter mAdapter;
    private QuestionsAdapter mQuestionsAdapter;
    /**
     * Held as a field so that onBackPressed and the delayed runnables can change the panel state
     * after onCreate has finished.
     */
    private SlidingUpPanelLayout mSligingLayout;
    /**
     * True when the device reports no permanent menu key. It stays false below Ice Cream Sandwich,
     * where the check is not run.
     */
    private boolean hasSoftKeys = false;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Logcat.LogDebug(TAG, "onCreate");

        disableTitleBar();

        // Colour the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // Android applies setStatusBarColor only when the window has
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the flag is added first.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_theme));
        }
        // The content view must be set before any of the findViewById calls below, which would
        // otherwise return null.
        setContentView(R.layout.appointments);

        // Keep a stable layout when the system UI changes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Check if device has soft keys
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hasSoftKeys = !ViewConfiguration.get(this).hasPermanentMenuKey();
        }
        Logcat.LogInfo(TAG, "Device with soft keys: " + hasSoftKeys);


        // The three models are loaded before initialiseView and initialiseQuestionsViews. Those
        // methods build adapters straight from the models.
        mModel = BaseActivity.getSavedAppointmentsModel(this);
        mSettingsModel = BaseActivity.getSavedSettingsModel(this);
        mQuestionsModel = BaseActivity.getSavedQuestionsModel(this);


        mSligingLayout = (SlidingUpPanelLayout) findViewById(R.id.appointment_sliding_layout);
        // The panel always starts collapsed, so only the handle bar with its help and add icons is
        // visible.
        mSligingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        setBehindContentView(R.layout.slide_menu_layout);
        setSlideListView((ListView) findViewById(R.id.slide_menu_list));
        initialiseSlideMenu(ActivityHelper.ACTIVITY_APPOINTMENTS);

        setHeaderText(getString(R.string.slide_menu_appointments));
        setupActionBar(R.drawable.weight_add, -1, -1);

        mListview = (ListView) findViewById(R.id.listview);
        mQuestionsGridview = (GridView) findViewById(R.id.questions_gridview);

        addTypefaceOnView((TextView) findViewById(R.id.header_title));
        addTypefaceOnView((TextView) findViewById(R.id.appointments_empty_text));
        addTypefaceOnView((TextView) findViewById(R.id.questions_empty_text));
        addTypefaceOnView((TextView) findViewById(R.id.appointment_summary_text));
        addTypefaceOnView((TextView) findViewById(R.id.appointment_summary_date_text));
        addTypefaceOnView((TextView) findViewById(R.id.appointments_sliding_handler_text));

        initialiseView();
        initialiseQuestionsViews();


        PreferencesHelper.addPageCount(this);

        UsageTracker.getInstance(getApplication()).trackPageView("appointments");
    }


    @Override
    public void onBackPressed() {

        // Back first closes an expanded or anchored questions panel and stays on this screen. Only
        // when the panel is collapsed, or not found, does back take the default action.
        if (mSligingLayout != null &&
                (mSligingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        mSligingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mSligingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else {
            super.onBackPressed();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Load ad banner
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.ad_layout);
        // The banner is requested on every resume, not once in onCreate, so returning from an
        // editor activity asks for it again.
        AdHelper.getInstance().showAdBanner(bannerLayout, this, false);
    }

    /**
     * @return upcoming appointments, followed by an archive header and the past appointments
     */
    private List<AppointmentsAdapterData> prepareListData() {
        
        // Upcoming appointments come first, each wrapped with a null header text. If any past
        // appointments exist, one header entry with the "archive" string and a null model follows,
        // then the past appointments. For example, 2 upcoming and 3 past give 6 entries, with the
        // header at index 2. With no past appointments, no header is added.
        List<AppointmentsAdapterData> listData = new ArrayList<AppointmentsAdapterData>();

        // Add upcoming appointments
        List<AppointmentModel> upcomingAppointmentList = mModel.getUpcomingAppointments();
        for (AppointmentModel model : upcomingAppointmentList) {

            // Add upcoming ones
            AppointmentsAdapterData data = new AppointmentsAdapterData(model, null);
            listData.add(data);
        }

        // Add "Archive" text to list if there are past appointments
        List<AppointmentModel> archiveAppointmentList = mModel.getPastAppointments();
        if (archiveAppointmentList.size() > 0) {

            AppointmentsAdapterData data = new AppointmentsAdapterData(null, getString(R.string.archive));

            // Add archive header
            listData.add(data);

            for (AppointmentModel model : archiveAppointmentList) {

                // Add past
                data = new AppointmentsAdapterData(model, null);
                listData.add(data);
            }
        }
        
        return listData;
    }

    /**
     * Runs once from onCreate. updateList repeats the data-dependent steps here, with the same
     * order of empty check, then summary, then list data.
     */
    private void initialiseView() {
        
        // Prepare the appointments list
        mAdapter = new AppointmentsAdapter(this, prepareListData());
        mListview.setAdapter(mAdapter);
        
        // Set the on click listener
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // Open the clicked appointment for editing, skipping the archive header
                if (position < mAdapter.getListData().size()) {
                    
                    AppointmentsAdapterData data = mAdapter.getListData().get(position);
                    // Entries made for appointments are opened for editing. The appointment's
                    // creation time goes in as EXTRAS_DATA to identify it, while onAction1Pressed
                    // passes no extras to create a new one.
                    if (data.isContent()) {
                        
                        Bundle extras = new Bundle();
                        extras.putLong("EXTRAS_DATA", data.getAppointmentModel().getCreatedAt());
                        showActivityForResult(AppointmentAddActivity.class, ActivityHelper.ACTIVITY_APPOINTMENT_ADD, extras);
                    }
                }
            }        
        });

        // The empty check runs before updateSummarySection, because it shows the summary layout
        // whenever appointments exist. The summary step then hides it again if none of them are
        // upcoming.
        checkEmptyList();

        // Summary part
        updateSummarySection();

        // Sliding header help part
        ((ImageView)findViewById(R.id.appointment_sliding_handler_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuestionsHelp();
            }
        });
        ((ImageView)findViewById(R.id.appointment_sliding_handler_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuestionsAdd();
            }
        });

    }

    private void initialiseQuestionsViews() {
        // Questions view
        mQuestionsAdapter = new QuestionsAdapter(this, mQuestionsModel.getQuestions(), mQuestionsGridview);
        mQuestionsGridview.setAdapter(mQuestionsAdapter);

        // Set the on click listener
        mQuestionsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // Open the clicked question for editing
                if (position < mQuestionsAdapter.getListData().size()) {

                    QuestionModel model = mQuestionsAdapter.getListData().get(position);

                    Bundle extras = new Bundle();
                    // The question's creation time identifies which question QuestionAddActivity
                    // should edit. onQuestionsAdd passes null extras to add a new one.
                    extras.putLong("EXTRAS_DATA", model.getCreatedAt());
                    showActivityForResult(QuestionAddActivity.class, ActivityHelper.ACTIVITY_QUESTIONS_ADD, extras);
                }
            }
        });

        checkQuestionsEmptyList();
    }
    
    @Override
    protected void onAction1Pressed() {
        
        // Add appointment
        showActivityForResult(AppointmentAddActivity.class, ActivityHelper.ACTIVITY_APPOINTMENT_ADD, null);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code ACTIVITY_APPOINTMENT_ADD is the one used when opening AppointmentAddActivity
        // and ACTIVITY_QUESTIONS_ADD the one used for QuestionAddActivity. The codes here must stay
        // in step with those calls.
        if (requestCode == ActivityHelper.ACTIVITY_APPOINTMENT_ADD) {
            
            // Any result other than RESULT_OK leaves the list, the model and the ads untouched.
            if (resultCode == RESULT_OK) {
                
                Logcat.LogInfo(TAG, "Appointment added or edited, refresh list");
                
                // Update the model            
                mModel = BaseActivity.getSavedAppointmentsModel(this);
                
                // Refresh the list
                updateList();

                // The interstitial is requested only after the list has been refreshed, and only
                // for a successful add or edit.
                AdHelper.getInstance().showAdInterestial(this);
            }
        }
        else if (requestCode == ActivityHelper.ACTIVITY_QUESTIONS_ADD) {
            if (resultCode == RESULT_OK) {

                Logcat.LogInfo(TAG, "Question added or edited, refresh list");

                // Update the model
                mQuestionsModel = BaseActivity.getSavedQuestionsModel(this);

                // Refresh the list
                updateQuestionsList();

                AdHelper.getInstance().showAdInterestial(this);
            }
        }
    }
   
    private void updateList() {
        checkEmptyList();
        updateSummarySection();
        // The adapter is given a newly built list rather than being changed in place. It therefore
        // includes any new archive header and the moved past appointments.
        mAdapter.setListData(prepareListData());
    }

    /**
     * Reload the user settings model, so that display format changes (eg: 24h time) are applied
     */
    private void updateUserSettings() {

        mSettingsModel = BaseActivity.getSavedSettingsModel(this);
    }

    private void updateQuestionsList() {
        checkQuestionsEmptyList();

        // Refresh the list
        mQuestionsAdapter.setListData(mQuestionsModel.getQuestions());
    }

    private void checkEmptyList() {
        // A null model is treated the same as a model with no appointments, so the empty view is
        // shown.
        if (mModel != null && mModel.hasAppointments()) {
            
            showViewById(R.id.appointment_summary_layout, false);
            mListview.setVisibility(View.VISIBLE);
            // This branch shows the summary layout unconditionally; updateSummarySection, which
            // always runs next, decides whether it stays visible.
            hideViewById(R.id.appointments_empty_view, false);
        }
        else {
            Logcat.LogDebug(TAG, "display empty view");
            mListview.setVisibility(View.GONE);
            // The summary layout is not touched here. It is hidden by updateSummarySection,
            // because an empty model has no upcoming appointments.
            showViewById(R.id.appointments_empty_view, false);
        }
    }

    private void checkQuestionsEmptyList() {
        // Mirrors checkEmptyList for the questions grid. A null model or one without questions
        // hides the grid and shows its empty view.
        if (mQuestionsModel != null && mQuestionsModel.hasQuestions()) {

            mQuestionsGridview.setVisibility(View.VISIBLE);
            hideViewById(R.id.questions_empty_view, false);
        }
        else {
            Logcat.LogDebug(TAG, "Questions display empty view");
            mQuestionsGridview.setVisibility(View.GONE);
            showViewById(R.id.questions_empty_view, false);
        }
    }

    private void updateSummarySection() {

        TextView summaryDateText = (TextView) findViewById(R.id.appointment_summary_date_text);

        // Compute if summary section has to be displayed or not
        List<AppointmentModel> appointmentList = mModel.getUpcomingAppointments();
        // The summary appears only for upcoming appointments. A model that holds only past ones
        // shows the list but no summary.
        if (appointmentList.size() > 0) {

            showViewById(R.id.appointment_summary_layout, false);

            // Get next appointment
            AppointmentModel next = appointmentList.get(0);

            String formattedTime =  Utils.getFormattedTime(next.getWhen(), Utils.getUserTimeFormat(mSettingsModel.is24hDisplay()));
            // The short date and the time are joined with a newline, so the summary text always
            // spans two lines. The time follows the user's 24-hour setting.
            summaryDateText.setText(Utils.getStringFormatShortDate(next.getWhen()) + "\n" + formattedTime);
        }
        else {
            hideViewById(R.id.appointment_summary_layout, false);
        }
    }

    private void onQuestionsAdd() {

        showActivityForResult(QuestionAddActivity.class, ActivityHelper.ACTIVITY_QUESTIONS_ADD, null);

        // The panel is expanded 100 milliseconds after the editor is launched, by a Handler on the
        // thread that created it. The questions panel is therefore open when the user comes back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSligingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }, 100);
    }


    /**
     * Display questions help dialog
     */
    private void onQuestionsHelp() {

        showYesNoDialog(-1, getString(R.string.questions), getString(R.string.questions_help_body), getString(R.string.ok), null);

        // Uses the same 100 millisecond delayed expansion as onQuestionsAdd, so the panel is open
        // behind the help dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSligingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }, 100);

        UsageTracker.getInstance(getApplication()).trackEventAction("questions", "click", "help");
    }
    
    @Override
    public void onSettingsUpdated() {
        
        Logcat.LogInfo(TAG, "onSettingsUpdated");
        
        // Settings are reloaded before updateList, because the summary time format inside it reads
        // mSettingsModel.
        updateUserSettings();
        
        updateList();
    }
}
