/*
 * Screen for creating a new checklist entry or editing an existing one in one of the lists held by
 * the saved ChecklistListModel. onCreate reads the intent extras to choose between edit and add
 * mode, loads the settings and the list model, and then calls initialiseViews. initialiseViews
 * fills the form and builds date and time pickers that all write into the shared mSelectedDate
 * calendar. onSave checks the text, updates or creates the entry, saves the whole list model and
 * finishes with RESULT_OK. Deletion first asks through a yes/no dialog, whose callback
 * onDialogYesPressed then runs onDelete.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.ChecklistListModel;
import com.telsafen.pregnancyassistant.model.ChecklistModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.Calendar;

/*
* This Class allows to save a new ChecklistModel or edit an existing one
* */
public class ChecklistAddActivity extends BaseActivity {

    private static final String TAG = "ChecklistAddActivity";

    /**
     * Dialog id passed to showYesNoDialog and matched again in onDialogYesPressed, so that a yes
     * on the delete confirmation reaches onDelete.
     */
    private static final int DIALOG_ID_DELETE_CHECKLIST = 1;

    /**
     * Stays null in add mode and is set only when an existing entry was found; initialiseViews and
     * onSave both pick edit over add by testing it for null.
     */
    private ChecklistModel mCheckListModel;
    private ChecklistListModel mModel;
    private SettingsModel mSettingsModel;

    /**
     * List key taken from the EXTRAS_POSITION extra, 0 when absent; it is used to look up the
     * edited entry, as the list for delete and sort, and in onSave's switch to place a new entry.
     */
    private int mTrimester;

    private EditText mContentEdittext;
    private TextView mContentTitleText;
    private View mContentHighlightView;
    private CheckBox mRemindMeCheckbox;
    private Button mDateBtn;
    private Button mTimeBtn;
    /**
     * Holds the reminder date and time: the picker callbacks change fields on it, the buttons
     * display it, and onSave stores its millis as the alarm time.
     */
    private Calendar mSelectedDate;
    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logcat.LogDebug(TAG, "onCreate");
        disableTitleBar();
        setContentView(R.layout.checklist_add);

        mSettingsModel = BaseActivity.getSavedSettingsModel(this);
        mModel = getSavedChecklistListModel(this);

        TextView titleText = (TextView) findViewById(R.id.checklist_add_title);
        addTypefaceOnView(titleText);

        mContentEdittext = (EditText) findViewById(R.id.checklist_add_checklist_edittext);
        mContentTitleText = (TextView) findViewById(R.id.checklist_add_checklist_title);

        mContentHighlightView = findViewById(R.id.checklist_add_checklist_bg);
        mRemindMeCheckbox = (CheckBox) findViewById(R.id.checklist_add_remind_checkbox);

        mDateBtn = (Button) findViewById(R.id.checklist_add_reminder_btn_date);
        mTimeBtn = (Button) findViewById(R.id.checklist_add_reminder_btn_time);

        addTypefaceOnView(mContentEdittext);
        addTypefaceOnView(mContentTitleText);
        addTypefaceOnView(mRemindMeCheckbox);

        addTypefaceOnView(mDateBtn);
        addTypefaceOnView(mTimeBtn);

        // Check if it's checklist edit mode
        long checkListId = getIntent().getLongExtra("EXTRAS_DATA", -1);
        mTrimester = getIntent().getIntExtra("EXTRAS_POSITION", 0);

        // Edit mode needs both a positive id and a positive trimester, so the default id -1 or a
        // trimester of 0 falls through to add mode with mCheckListModel left null.
        if (checkListId > 0 && (mTrimester > 0)) {
            mCheckListModel = mModel.getCheckListModel(mTrimester, checkListId);
            Logcat.LogInfo(TAG, "Edit TASK " + checkListId + " trimester: " + mTrimester);
            if (mCheckListModel == null) {
                // Something wrong has happened... we don't want to continue
                Logcat.LogError(TAG, "Something wrong has happened: ChecklistModel is NULL");
                // The return after finish stops onCreate from going on to set up the form without
                // an entry.
                finish();
                return;
            }
        }

        // Tomorrow at the current time
        mSelectedDate = Calendar.getInstance();
        // Default reminder is the current time plus 24 hours, e.g. opened at 10:15 it starts at
        // 10:15 the next day; in edit mode initialiseViews replaces this with the stored alarm
        // time when one exists.
        mSelectedDate.setTimeInMillis(mSelectedDate.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);

        Button saveButton = (Button) findViewById(R.id.checklist_add_btn_save);
        Button deleteButton = (Button) findViewById(R.id.checklist_add_btn_delete);

        addTypefaceOnView(saveButton);
        addTypefaceOnView(deleteButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only asks for confirmation; the deletion runs in onDialogYesPressed after yes.
                showYesNoDialog(DIALOG_ID_DELETE_CHECKLIST, getString(R.string.delete), getString(R.string.checklist_delete_confirmation), getString(R.string.yes), getString(R.string.cancel));
            }
        });

        // Runs last because it reads mCheckListModel and mSelectedDate, which are both set above.
        initialiseViews();
    }

    private void initialiseViews() {

        TextView titleText = (TextView) findViewById(R.id.checklist_add_title);

        if (mCheckListModel != null) {
            // checklist for editing
            mContentEdittext.setText(mCheckListModel.getText());
            // A null alarm time leaves the next-day default in mSelectedDate, so the pickers still
            // open on a sensible value.
            if (mCheckListModel.getAlarmTime() != null) {
                mSelectedDate.setTimeInMillis(mCheckListModel.getAlarmTime());
            }

            String title = getString(R.string.pending_task);
            if (mCheckListModel.isChecked()) {
                title = getString(R.string.completed_task);
            }
            titleText.setText(title);
            mRemindMeCheckbox.setChecked(mCheckListModel.isHasAlarm());

            // The delete button is shown only in edit mode, since onDelete reads the id of
            // mCheckListModel.
            showViewById(R.id.checklist_add_btn_delete, false);

            UsageTracker.getInstance(getApplication()).trackPageView("checklist:edit");
        } else {
            // new checklist
            titleText.setText(getString(R.string.new_task));
            UsageTracker.getInstance(getApplication()).trackPageView("checklist:add");
        }

        // Button labels start from mSelectedDate, so edit mode shows the stored reminder and add
        // mode shows the next-day default.
        long initialTime = getTimeInMillis();
        String format = getUserTimeFormat();

        mTimeBtn.setText(Utils.getFormattedTime(initialTime, format));
        mDateBtn.setText(Utils.getStringFormatShortDate(initialTime));

        // Built once with the calendar's date at this moment; set(year, month, day) changes only
        // the date fields, so a time already chosen is kept. The picker's month is zero-based like
        // Calendar.MONTH, so it is passed through unchanged.
        mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mSelectedDate.set(year, monthOfYear, dayOfMonth);
                updateDateDisplay();
            }
        }, mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH));

        // Changes only hour and minute, keeping the chosen date. The picker's 24-hour mode follows
        // the same setting as getUserTimeFormat, so the dialog and the button label agree.
        mTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mSelectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mSelectedDate.set(Calendar.MINUTE, minute);
                updateTimeDisplay();
            }
        }, mSelectedDate.get(Calendar.HOUR_OF_DAY), mSelectedDate.get(Calendar.MINUTE), mSettingsModel.is24hDisplay());

        mDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatePickerDialog.show();
            }
        });

        mTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimePickerDialog.show();
            }
        });

        // Tints the field label and its underline view with the theme colour while the text field
        // has focus, and light grey otherwise.
        mContentEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mContentTitleText.setTextColor(getResources().getColor(R.color.app_theme));
                    mContentHighlightView.setBackgroundColor(getResources().getColor(R.color.app_theme));
                } else {
                    mContentTitleText.setTextColor(getResources().getColor(R.color.light_grey));
                    mContentHighlightView.setBackgroundColor(getResources().getColor(R.color.light_grey));
                }
            }
        });
    }

    @Override
    protected void onDialogYesPressed(int dialogId) {
        if (dialogId == DIALOG_ID_DELETE_CHECKLIST) {
            // Delete Checklist
            onDelete();
        }
    }

    /**
     * Assumes edit mode: removes the entry by trimester and id, re-sorts that list, saves the
     * whole list model and returns RESULT_OK so the caller can refresh.
     */
    private void onDelete() {
        // If this action was called is because checklist exists
        mModel.deleteChecklist(mTrimester, mCheckListModel.getId());
        mModel.sortChecklist(mTrimester);
        BaseActivity.saveChecklistModel(mModel, this);
        showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
        UsageTracker.getInstance(getApplication()).trackEventAction("checklist", "click", "delete");
        setResult(Activity.RESULT_OK);
        finish();
    }


    private void updateDateDisplay() {
        long timeInMillis = mSelectedDate.getTimeInMillis();
        mDateBtn.setText(Utils.getStringFormatShortDate(timeInMillis));
    }

    private void updateTimeDisplay() {
        long timeInMillis = mSelectedDate.getTimeInMillis();
        String format = getUserTimeFormat();
        mTimeBtn.setText(Utils.getFormattedTime(timeInMillis, format));
    }

    private long getTimeInMillis() {
        return mSelectedDate.getTimeInMillis();
    }

    /**
     * The pattern follows the 24-hour setting, e.g. 14:05 is shown as "14:05" or as "2:05 PM".
     */
    private String getUserTimeFormat() {
        if (mSettingsModel.is24hDisplay()) {
            return "HH:mm";
        }
        return "h:mm a";
    }

    /**
     * When verifyValues fails nothing is saved and the activity stays open.
     */
    private void onSave() {
        if (verifyValues()) {
            String text = mContentEdittext.getText().toString().trim();
            ChecklistModel model;
            if (mCheckListModel != null) {
                // if editing, the model is already loaded
                model = mCheckListModel;
                model.setText(text);
                // The edit path updates the text and alarm fields but keeps the id and checked
                // state, and it does not re-sort the list.
                model.setAllowEdit(true);
                model.setHasAlarm(mRemindMeCheckbox.isChecked());
                model.setAlarmTime(getTimeInMillis());
            } else {
                // if new, we need the create the model first
                model = new ChecklistModel();
                // The creation time in millis serves as the id, so it is positive and passes the
                // checkListId > 0 test when the entry is reopened for editing.
                model.setId(System.currentTimeMillis());
                model.setText(text);
                model.setChecked(false);
                model.setAllowEdit(true);
                model.setHasAlarm(mRemindMeCheckbox.isChecked());
                model.setAlarmTime(getTimeInMillis());
                // Routes the new entry to the list for mTrimester; a value matching none of the
                // four cases adds it to no list.
                switch (mTrimester) {
                    case ChecklistListModel.TRIMESTER_1:
                        mModel.addFirstChecklist(model);
                        break;
                    case ChecklistListModel.TRIMESTER_2:
                        mModel.addSecondChecklist(model);
                        break;
                    case ChecklistListModel.TRIMESTER_3:
                        mModel.addThirdChecklist(model);
                        break;
                    case ChecklistListModel.HOSPITAL_BAG:
                        mModel.addHospitalChecklist(model);
                        break;
                }
                mModel.sortChecklist(mTrimester);
            }
            // The whole ChecklistListModel is persisted in both modes, not only the changed entry.
            BaseActivity.saveChecklistModel(mModel, this);
            showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
            UsageTracker.getInstance(getApplication()).trackEventAction("checklist", "click", "save");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Trimming first makes whitespace-only input such as "   " count as empty, which shows a toast
     * and shakes the field.
     */
    private boolean verifyValues() {
        String text = mContentEdittext.getText().toString().trim();
        if ((text.length() == 0)) {
            showToastMessage(getString(R.string.field_empty_error), Toast.LENGTH_SHORT);
            shakeView(mContentEdittext);
            return false;
        }
        return true;
    }
}
