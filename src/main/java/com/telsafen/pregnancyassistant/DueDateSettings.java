/*
 * A settings screen where the user sets units, the 12/24-hour display, a name, whether she is
 * pregnant or trying to conceive, a reference date (last period or due date) and a weekly
 * notification. onCreate loads the saved settings, user and alarm models and binds the views.
 * initialiseView then fills the controls from those models and wires their listeners, and
 * updateDueDate rewrites the explanation text whenever the spinner or the date changes. onDone
 * writes the choices back and closes the screen. A boolean "EXTRAS_DATA" extra selects startup
 * mode: no saved user is loaded, new models are built on Done, HomeActivity is opened and Back
 * does nothing.
 */
package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.service.WakeLockManagerService;
import com.telsafen.pregnancyassistant.service.WeekInfoAlarmService;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the user's choices in views until Done is pressed, so nothing is saved while the user is
 * still editing.
 */
public class DueDateSettings extends BaseActivity {

    private static final String TAG = "DueDateSettings";
    private RadioGroup mRadioUnits;
    private RadioGroup mRadioPregant;
    private Spinner mDueDateSpinner;
    private TextView mDueDatePrint;
    private TextView mDatePickerText;
    private EditText mNameEditText;
    private TextView mNameText;
    private View mNameHighlightView;
    private CheckBox mTimeCheckbox;
    private CheckBox mWeeklyCheckbox;
    private DatePickerDialog mDatePickerDialog;
    private SimpleDateFormat mDateFormatter;
    /**
     * The chosen reference date, shared by the date picker, updateDueDate and onDone. It starts at
     * the current time and is replaced by the saved date outside startup mode.
     */
    private Calendar mSelectedDate;
    private SettingsModel mSettings;
    /**
     * Stays null in startup mode, and initialiseView relies on that to skip filling the controls
     * from a saved user.
     */
    private UserModel mUser;
    /**
     * True when the screen is the first-run setup. It decides whether onDone updates the loaded
     * models or builds new ones, and whether Back can close the screen.
     */
    private boolean isLaunchedAsStartup;
    private AlarmManagerModel mAlarmManagerModel;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logcat.LogDebug(TAG, "onCreate");

        disableTitleBar();

        // The status bar colour can only be set from API 21 (Lollipop), so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_theme));
        }

        setContentView(R.layout.due_date_settings);

        mSelectedDate = Calendar.getInstance();

        mSettings = getSavedSettingsModel(this);
        isLaunchedAsStartup = getIntent().getBooleanExtra(
                "EXTRAS_DATA", false);
        Logcat.LogInfo(TAG, "launch as start up: " + isLaunchedAsStartup);

        // Only outside startup mode is a saved user read, and its stored date is used in place of
        // today.
        if (!isLaunchedAsStartup) {
            mUser = getSavedUserModel(this);
            mSelectedDate.setTimeInMillis(mUser.getDateChosen());
        }

        mAlarmManagerModel = BaseActivity.getSavedAlarmManagerModel(this);
        mDateFormatter = new SimpleDateFormat("d MMM yyyy",
                Locale.getDefault());
        mRadioUnits = (RadioGroup) findViewById(R.id.due_date_radio);
        mRadioPregant = (RadioGroup) findViewById(R.id.due_date_pregnant_radio);
        mDueDateSpinner = (Spinner) findViewById(R.id.due_date_spinner);
        mDatePickerText = (TextView) findViewById(R.id.due_date_picker_text);
        mDueDatePrint = (TextView) findViewById(R.id.due_date_explained);
        mTimeCheckbox = (CheckBox) findViewById(R.id.due_date_time_checkbox);
        mWeeklyCheckbox = (CheckBox) findViewById(R.id.due_date_notification_checkbox);
        mNameText = (TextView) findViewById(R.id.due_date_name_text);
        mNameEditText = (EditText) findViewById(R.id.due_date_name_edittext);
        mNameHighlightView = findViewById(R.id.due_date_name_edittext_bg);

        // This runs after mSelectedDate is final for this launch, so the label shows either the
        // restored date or today.
        mDatePickerText.setText(mDateFormatter.format(mSelectedDate.getTime()));

        addTypefaceOnView((TextView) findViewById(R.id.header_title));
        addTypefaceOnView(mDatePickerText);
        addTypefaceOnView(mDueDatePrint);
        addTypefaceOnView(mTimeCheckbox);
        addTypefaceOnView(mNameText);
        addTypefaceOnView(mNameEditText);
        addTypefaceOnView(mWeeklyCheckbox);
        addTypefaceOnView((TextView) findViewById(R.id.due_date_information));
        addTypefaceOnView((TextView) findViewById(R.id.due_date_pregnancy_header));
        addTypefaceOnView((TextView) findViewById(R.id.due_date_units_header));
        addTypefaceOnView((TextView) findViewById(R.id.due_date_time_header));
        addTypefaceOnView((TextView) findViewById(R.id.due_date_notification_header));
        addTypefaceOnView((RadioButton) findViewById(R.id.due_date_radio_metric));
        addTypefaceOnView((RadioButton) findViewById(R.id.due_date_radio_imperial));
        addTypefaceOnView((RadioButton) findViewById(R.id.due_date_radio_pregnant));
        addTypefaceOnView((RadioButton) findViewById(R.id.due_date_radio_conceive));

        Button btnDone = (Button) findViewById(R.id.due_date_done_btn);
        addTypefaceOnView(btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });

        // Must run after every findViewById above, because it reads and wires those fields.
        initialiseView();

        UsageTracker.getInstance(getApplication()).trackPageView(
                "due_date_settings");
    }

    private void onDone() {
        int checkedId = mRadioUnits.getCheckedRadioButtonId();
        // Metric is used whenever imperial is not checked.
        int units = SettingsModel.METRIC;
        boolean isPregnant;

        if (checkedId == R.id.due_date_radio_imperial) {
            units = SettingsModel.IMPERIAL;
        }

        checkedId = mRadioPregant.getCheckedRadioButtonId();
        // Any state other than the conceive button, including no selection at all, is saved as
        // pregnant.
        isPregnant = checkedId != R.id.due_date_radio_conceive;

        // Outside startup mode the loaded models are changed in place and saved. In startup mode
        // new SettingsModel and UserModel objects are built from the form instead.
        if (!isLaunchedAsStartup) {
            mSettings.setUnits(units);
            mSettings.setIs24hDisplay(mTimeCheckbox.isChecked());
            saveSettingsModel(mSettings, this);

            String name = mNameEditText.getText().toString().trim();
            mUser.setName(name);
            mUser.setPregnant(isPregnant);
            mUser.setDateChosen(mSelectedDate.getTimeInMillis());

            // Spinner index 0 means the chosen date is the last menstrual period; any other index
            // stores it as a due date.
            if (mDueDateSpinner.getSelectedItemPosition() == 0) {
                mUser.setLastMenstrualPeriod(true);
            } else {
                mUser.setLastMenstrualPeriod(false);
            }

            saveUserModel(mUser, this);
        } else {
            SettingsModel settings = new SettingsModel(this);
            settings.setUnits(units);
            settings.setIs24hDisplay(mTimeCheckbox.isChecked());
            saveSettingsModel(settings, this);

            UserModel user = new UserModel();
            user.setName(mNameEditText.getText().toString().trim());
            user.setPregnant(isPregnant);
            user.setDateChosen(mSelectedDate.getTimeInMillis());

            int selectedDueDate = mDueDateSpinner.getSelectedItemPosition();

            if (selectedDueDate == 0) {
                user.setLastMenstrualPeriod(true);
            } else {
                user.setLastMenstrualPeriod(false);
            }

            saveUserModel(user, this);

            // Opens HomeActivity before this screen finishes, so the user lands on the home screen
            // after the first-run setup.
            showActivity(HomeActivity.class, null);
        }

        boolean isWeekInfoAlarmEnabled = mWeeklyCheckbox.isChecked();

        // The alarm part runs in both modes, but only when a saved alarm model exists. It stores
        // the enabled flag and the next weekly time from getNextWeeklyInfoAlarm, saves the model,
        // then takes the static wake lock before starting WeekInfoAlarmService.
        if (mAlarmManagerModel != null) {
            mAlarmManagerModel.getWeekInfoAlarm().setEnabled(
                    isWeekInfoAlarmEnabled);

            long nextWeekInfoNotificationTime = getNextWeeklyInfoAlarm(this);
            mAlarmManagerModel.getWeekInfoAlarm().setAlarmTime(
                    nextWeekInfoNotificationTime);
            saveAlarmManagerModel(mAlarmManagerModel, this);

            WakeLockManagerService.acquireStaticLock(this);
            startService(new Intent(this, WeekInfoAlarmService.class));
        }
        // The caller receives RESULT_OK in both modes, after all saving is done.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Fills the controls from the saved models and attaches listeners. It ends by building the
     * date dialog and calling updateDueDate, which needs that dialog to exist.
     */
    private void initialiseView() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The threshold is in raw pixels, so a display 720 px wide hides the picker image and one
        // 480 px wide keeps it.
        if (outMetrics.widthPixels >= 700) {
            // hide image
            hideViewById(R.id.due_date_picker_image, false);
        }

        // Only reached outside startup mode. In startup mode the spinner, name and pregnancy
        // radios keep their layout defaults.
        if (mUser != null) {
            if (mUser.isLastMenstrualPeriod()) {
                mDueDateSpinner.setSelection(0);
            } else {
                mDueDateSpinner.setSelection(1);
            }

            if (mUser.getName() != null) {
                mNameEditText.setText(mUser.getName());
            }

            Logcat.LogInfo(TAG, "isPregant: " + mUser.isPregnant());
            if (mUser.isPregnant()) {
                mRadioPregant.check(R.id.due_date_radio_pregnant);
            } else {
                mRadioPregant.check(R.id.due_date_radio_conceive);
                // For a user who is trying to conceive, the pregnancy-specific section starts
                // hidden. This initial call passes false, while the radio listener below passes
                // true.
                hideViewById(R.id.due_date_pregancy_specific_layout, false);
            }
        }

        if (mSettings != null) {
            mTimeCheckbox.setChecked(mSettings.is24hDisplay());
        }

        if (mAlarmManagerModel != null) {
            mWeeklyCheckbox.setChecked(mAlarmManagerModel
                    .isWeekInfoAlarmEnabled());
        }

        // The name label and its underline view take the theme colour while the field has focus
        // and return to light grey when it loses focus.
        mNameEditText
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mNameText.setTextColor(getResources().getColor(
                                    R.color.app_theme));
                            mNameHighlightView
                                    .setBackgroundColor(getResources()
                                            .getColor(R.color.app_theme));
                        } else {
                            mNameText.setTextColor(getResources().getColor(
                                    R.color.light_grey));
                            mNameHighlightView
                                    .setBackgroundColor(getResources()
                                            .getColor(R.color.light_grey));
                        }
                    }
                });

        // Initialise default radio values
        if (mSettings.isImperial()) {
            mRadioUnits.check(R.id.due_date_radio_imperial);
        } else {
            mRadioUnits.check(R.id.due_date_radio_metric);
        }

        // This listener does nothing. The units choice is read only from the checked button when
        // Done is pressed.
        mRadioUnits
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                    }
                });

        // Shows or hides the pregnancy-specific section as the user switches between pregnant and
        // conceive.
        mRadioPregant
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.due_date_radio_conceive) {
                            hideViewById(R.id.due_date_pregancy_specific_layout,
                                    true);
                        } else if (checkedId == R.id.due_date_radio_pregnant) {
                            showViewById(R.id.due_date_pregancy_specific_layout,
                                    true);
                        }
                    }
                });

        // Each spinner change recomputes the explanation, because the same date means a different
        // thing at each index.
        mDueDateSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View selectedItemView, int position, long id) {
                        Logcat.LogDebug(TAG,
                                "Selection: "
                                        + mDueDateSpinner.getSelectedItem()
                                        .toString().trim());
                        updateDueDate();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

        // Setup dialog
        mDatePickerDialog = new DatePickerDialog(DueDateSettings.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The dialog was built from mSelectedDate's year, month and day, so it
                        // opens on the restored date. Calendar.set keeps the time of day and uses
                        // a zero-based month, matching the picker's monthOfYear.
                        mSelectedDate.set(year, monthOfYear, dayOfMonth);
                        mDatePickerText.setText(mDateFormatter
                                .format(mSelectedDate.getTime()));
                        updateDueDate();
                    }

                }, mSelectedDate.get(Calendar.YEAR), mSelectedDate
                .get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH));

        LinearLayout datePickerLayout = (LinearLayout) findViewById(R.id.due_date_picker_layout);
        datePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole picker row opens the dialog, not just the date text.
                mDatePickerDialog.show();
            }
        });

        // Called once here so the explanation text and dialog title are correct before the user
        // changes anything.
        updateDueDate();
    }

    /**
     * Builds the explanation under the date from the spinner index and mSelectedDate. Both offsets
     * are computed, but only one is shown.
     */
    private void updateDueDate() {
        int selectedIndex = mDueDateSpinner.getSelectedItemPosition();

        // 24192000000L is 40 weeks in milliseconds. At index 0, the text shows the date 280 days
        // later, which is held in dueDateFromLmpMillis.
        long dueDateFromLmpMillis = mSelectedDate.getTimeInMillis()
                + 24192000000L;
        // At any other index, the text shows the date 280 days earlier, which is held in
        // lmpFromDueDateMillis.
        long lmpFromDueDateMillis = mSelectedDate.getTimeInMillis()
                - 24192000000L;

        // With the date at millis 1,000 and index 0, the text shows the date for 24,192,001,000.
        // At index 1 it would show -24,191,999,000 instead.
        if (selectedIndex == 0) {
            mDueDatePrint
                    .setText(getString(R.string.due_date_lmp_explained)
                            + " " + Utils.getStringFormatDate(dueDateFromLmpMillis));
        } else {
            mDueDatePrint
                    .setText(getString(R.string.due_date_estimated_explained)
                            + " "
                            + Utils.getStringFormatDate(lmpFromDueDateMillis));
        }

        // The dialog title copies the spinner label, so the picker states which date it is asking
        // for.
        mDatePickerDialog.setTitle(mDueDateSpinner.getSelectedItem().toString());
    }

    @Override
    public void onBackPressed() {
        // In startup mode Back is ignored, so setup can only be left through Done, which saves a
        // user model before opening HomeActivity.
        if (!isLaunchedAsStartup) {
            finish();
        }
    }


}
