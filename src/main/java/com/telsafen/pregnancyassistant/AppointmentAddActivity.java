/*
 * Lets the user create a new appointment, or edit one whose id arrives in the EXTRAS_DATA intent
 * extra, pick its date, time and an optional reminder offset, then save or delete it. onCreate
 * loads the saved settings and appointments models, binds the views and hands off to
 * initialiseView, which fills the form in edit mode and wires the pickers, checkbox and spinner.
 * Choosing a spinner item, checking the reminder box, or picking a date or time while the box is
 * checked recomputes mReminderDate through updateReminderText, and that field is what
 * addAlarmForAppointment later stores. Saving or deleting writes the sorted appointments model,
 * updates the alarm model under the appointment's createdAt, restarts the alarm service and
 * finishes with RESULT_OK.
 */
package com.telsafen.pregnancyassistant;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.AlarmModel;
import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.AppointmentsModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.service.AppointmentsAlarmService;
import com.telsafen.pregnancyassistant.service.WakeLockManagerService;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.Calendar;

public class AppointmentAddActivity extends BaseActivity {

	private static final String TAG = "AppointmentAddActivity";

	/**
	 * Date and time of the appointment on screen; both pickers write into it, and the button
	 * labels and the reminder calculation read from it.
	 */
	private Calendar mSelectedDate;
	/**
	 * Reminder moment derived from mSelectedDate and the spinner choice; stays null until
	 * updateReminderText first runs, and addAlarmForAppointment stores nothing while it is null.
	 */
	private Calendar mReminderDate;
	/**
	 * Created once in initialiseView from mSelectedDate's values at that moment, then reused for
	 * every tap on the date or time button.
	 */
	private DatePickerDialog mDatePickerDialog;
	private TimePickerDialog mTimePickerDialog;
	private Button mDateBtn;
	private Button mTimeBtn;
	private EditText mDoctorEdittext;
	private TextView mReminderSetText;
	private EditText mPlaceEdittext;
	private EditText mPurposeEdittext;
	private EditText mNotesEdittext;
	private TextView mDoctorTitleText;
	private TextView mPlaceTitleText;
	private TextView mPurposeTitleText;
	private TextView mNotesTitleText;
	private View mDoctorHighlightView;
	private View mPlaceHighlightView;
	private View mPurposeHighlightView;
	private View mNotesHighlightView;
	private CheckBox mRemindCheckbox;
	private Spinner mReminderSpinner;
	/**
	 * Null while adding a new appointment; set only in onCreate when the intent carries an id that
	 * the appointments model finds.
	 */
	private AppointmentModel mAppointment;
	private SettingsModel mSettingsModel;
	private AppointmentsModel mAppointmentsModel;

	/**
	 * Positions of the reminder spinner items; updateReminderText, getReminderPosition and
	 * getReminderAlertType all switch on these, so they must follow the spinner's item order.
	 */
	private static final int REMINDER_INDEX_DAY_BEFORE = 0;
	private static final int REMINDER_INDEX_NIGHT_BEFORE = 1;
	private static final int REMINDER_INDEX_2H_BEFORE = 2;
	private static final int REMINDER_INDEX_1H_BEFORE = 3;
	private static final int REMINDER_INDEX_30MINS_BEFORE = 4;
	private static final int REMINDER_INDEX_ON_TIME = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logcat.LogDebug(TAG, "onCreate");

		disableTitleBar();
		setContentView(R.layout.appointment_add);

		// Both models come from BaseActivity's saved state; changes go into mAppointmentsModel and
		// are written back with saveAppointmentsModel in onSave or onDelete.
		mSettingsModel = BaseActivity.getSavedSettingsModel(this);
		mAppointmentsModel = BaseActivity.getSavedAppointmentsModel(this);
		// Any id of zero or less, including the -1 default when the extra is absent, means a new
		// appointment; an id the model does not know closes the screen before any view is bound.
		long appointmentId = getIntent().getLongExtra("EXTRAS_DATA", -1);
		if (appointmentId > 0) {
			mAppointment = mAppointmentsModel.getAppointment(appointmentId);
			if (mAppointment == null) {
				Logcat.LogError(TAG, "Something wrong has happened: Appointment is NULL");
				finish();
				return;
			}
		}

		// For a new appointment this stays at now plus one day; initialiseView overwrites it with
		// the stored time when editing.
		mSelectedDate = Calendar.getInstance();
		// Set the default time one day ahead
		mSelectedDate.setTimeInMillis(mSelectedDate.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);

		mDoctorEdittext = (EditText) findViewById(R.id.appointment_add_doctor_edittext);
		mPlaceEdittext = (EditText) findViewById(R.id.appointment_add_place_edittext);
		mPurposeEdittext = (EditText) findViewById(R.id.appointment_add_purpose_edittext);
		mNotesEdittext = (EditText) findViewById(R.id.appointment_add_notes_box);
		mDoctorTitleText = (TextView) findViewById(R.id.appointment_add_doctor_text);
		mPlaceTitleText = (TextView) findViewById(R.id.appointment_add_place_text);
		mPurposeTitleText = (TextView) findViewById(R.id.appointment_add_purpose_text);
		mNotesTitleText = (TextView) findViewById(R.id.appointment_add_notes_title);
		mDoctorHighlightView = findViewById(R.id.appointment_add_doctor_edittext_bg);
		mPlaceHighlightView = findViewById(R.id.appointment_add_place_edittext_bg);
		mPurposeHighlightView = findViewById(R.id.appointment_add_purpose_edittext_bg);
		mNotesHighlightView = findViewById(R.id.appointment_add_notes_edittext_bg);
		mRemindCheckbox = (CheckBox) findViewById(R.id.appointment_add_remind_checkbox);
		mReminderSpinner = (Spinner) findViewById(R.id.appointment_reminder_spinner);
		mReminderSetText = (TextView) findViewById(R.id.appointment_reminder_title);

		{
			TextView titleText = (TextView) findViewById(R.id.appointment_add_title);
			addTypefaceOnView(titleText);

			titleText = (TextView) findViewById(R.id.appointment_add_doctor_text);
			addTypefaceOnView(titleText);

			titleText = (TextView) findViewById(R.id.appointment_add_place_text);
			addTypefaceOnView(titleText);

			titleText = (TextView) findViewById(R.id.appointment_add_purpose_text);
			addTypefaceOnView(titleText);

			titleText = (TextView) findViewById(R.id.appointment_add_notes_box);
			addTypefaceOnView(titleText);

			EditText controlText = (EditText) findViewById(R.id.appointment_add_notes_box);
			addTypefaceOnView(controlText);

			titleText = (TextView) findViewById(R.id.appointment_add_notes_title);
			addTypefaceOnView(titleText);

			mDateBtn = (Button) findViewById(R.id.appointment_add_btn_date);
			mTimeBtn = (Button) findViewById(R.id.appointment_add_btn_time);
			addTypefaceOnView(mReminderSetText);
			addTypefaceOnView(mDateBtn);
			addTypefaceOnView(mTimeBtn);
			addTypefaceOnView(mDoctorEdittext);
			addTypefaceOnView(mPlaceEdittext);
			addTypefaceOnView(mRemindCheckbox);
			addTypefaceOnView(mPurposeEdittext);

			Button saveBtn = (Button) findViewById(R.id.appointment_add_btn_save);
			Button deleteBtn = (Button) findViewById(R.id.appointment_add_btn_delete);
			addTypefaceOnView(saveBtn);
			addTypefaceOnView(deleteBtn);
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSave();
				}
			});
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// DIALOG_ID_DELETE must match the case in onDialogYesPressed that calls onDelete.
					showYesNoDialog(DIALOG_ID_DELETE, getString(R.string.delete),
							getString(R.string.appointment_delete_confirmation), getString(R.string.yes), getString(R.string.cancel));
				}
			});
		}

		// Must run after all the fields above are bound, because it reads and writes those views.
		initialiseView();
	}

	private void initialiseView() {

		// Edit mode copies the stored values into the form and moves mSelectedDate to the stored
		// time before the pickers are built, so they open on that date and time.
		if (mAppointment != null) {
			mDoctorEdittext.setText(mAppointment.getName());
			mPlaceEdittext.setText(mAppointment.getPlace());
			mPurposeEdittext.setText(mAppointment.getPurpose());
			mSelectedDate.setTimeInMillis(mAppointment.getWhen());
			mNotesEdittext.setText(mAppointment.getNotes());

			// The checkbox is checked here before its listener is registered further down, so this
			// does not go through that listener; the reminder layout is shown directly instead.
			if (mAppointment.isHasReminder()) {
				int position = getReminderPosition(mAppointment.getAlertType());
				mReminderSpinner.setSelection(position);
				mRemindCheckbox.setChecked(true);
				showViewById(R.id.appointment_reminder_layout, false);
			}

			// Delete is shown only for an existing appointment, which onDelete relies on because
			// it reads mAppointment.
			showViewById(R.id.appointment_add_btn_delete, false);
			UsageTracker.getInstance(getApplication()).trackPageView("appointment:edit");
		} else {
			UsageTracker.getInstance(getApplication()).trackPageView("appointment:add");
		}

		// Button labels follow the user's 12 or 24 hour preference, e.g. 14:05 shows as "14:05"
		// with HH:mm or "2:05 PM" with h:mm a.
		long dateInMillis = getTimeInMillis();
		String format = getUserTimeFormat();
		mTimeBtn.setText(Utils.getFormattedTime(dateInMillis, format));
		mDateBtn.setText(Utils.getStringFormatShortDate(dateInMillis));

		mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Calendar.set(year, month, day) leaves hour and minute alone, so changing the
				// date keeps the chosen time; month is zero-based in both DatePicker and Calendar.
				mSelectedDate.set(year, monthOfYear, dayOfMonth);
				updateDateDisplay();
				
				// The reminder text is refreshed only while reminders are on; the checkbox
				// listener recomputes it when they are turned back on.
				if (mRemindCheckbox.isChecked()) {
					updateReminderText(mReminderSpinner.getSelectedItemPosition());
				}
			}
		}, mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH));

		mTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Seconds and milliseconds of mSelectedDate are not touched, so they carry over
				// from when the Calendar was created or loaded.
				mSelectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mSelectedDate.set(Calendar.MINUTE, minute);
				updateTimeDisplay();
				
				if (mRemindCheckbox.isChecked()) {
					updateReminderText(mReminderSpinner.getSelectedItemPosition());
				}
			}
		}, mSelectedDate.get(Calendar.HOUR_OF_DAY), mSelectedDate.get(Calendar.MINUTE), mSettingsModel.is24hDisplay());

		mDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});

		mTimeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimePickerDialog.show();
			}
		});

		mRemindCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					// The appointment time may have changed while reminders were off.
					updateReminderText(mReminderSpinner.getSelectedItemPosition());
					showViewById(R.id.appointment_reminder_layout, true);
				} else {
					hideViewById(R.id.appointment_reminder_layout, true);
				}
			}
		});

		// The four focus listeners each tint one field's title and underline view: theme color
		// while focused, light grey otherwise.
		mDoctorEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mDoctorTitleText.setTextColor(getResources().getColor(R.color.app_theme));
					mDoctorHighlightView.setBackgroundColor(getResources().getColor(R.color.app_theme));
				} else {
					mDoctorTitleText.setTextColor(getResources().getColor(R.color.light_grey));
					mDoctorHighlightView.setBackgroundColor(getResources().getColor(R.color.light_grey));
				}
			}
		});

		mPlaceEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mPlaceTitleText.setTextColor(getResources().getColor(R.color.app_theme));
					mPlaceHighlightView.setBackgroundColor(getResources().getColor(R.color.app_theme));
				} else {
					mPlaceTitleText.setTextColor(getResources().getColor(R.color.light_grey));
					mPlaceHighlightView.setBackgroundColor(getResources().getColor(R.color.light_grey));
				}
			}
		});

		mPurposeEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mPurposeTitleText.setTextColor(getResources().getColor(R.color.app_theme));
					mPurposeHighlightView.setBackgroundColor(getResources().getColor(R.color.app_theme));
				} else {
					mPurposeTitleText.setTextColor(getResources().getColor(R.color.light_grey));
					mPurposeHighlightView.setBackgroundColor(getResources().getColor(R.color.light_grey));
				}
			}
		});

		mNotesEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mNotesTitleText.setTextColor(getResources().getColor(R.color.app_theme));
					mNotesHighlightView.setBackgroundColor(getResources().getColor(R.color.app_theme));
				} else {
					mNotesTitleText.setTextColor(getResources().getColor(R.color.light_grey));
					mNotesHighlightView.setBackgroundColor(getResources().getColor(R.color.light_grey));
				}
			}
		});

		if (mAppointment == null) {
			// Default value for a new appointment is 30 minutes before
			mReminderSpinner.setSelection(REMINDER_INDEX_30MINS_BEFORE);
		}

		// Each pick recomputes mReminderDate and its text, even while the reminder checkbox is
		// unchecked.
		mReminderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				Logcat.LogInfo(TAG, "Selection: " + mReminderSpinner.getSelectedItem().toString().trim());
				updateReminderText(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}
	
	/**
	 * Copies mSelectedDate into a fresh mReminderDate, subtracts the offset for the chosen
	 * position and, for night-before, pins the time to 20:00:00. Example with an appointment at
	 * 10:30: night-before gives 20:00 the previous evening, two hours before gives 08:30 the same
	 * day, and day-before gives 10:30 the previous day because its hour of 0 skips the pinning;
	 * on-time and unknown positions subtract nothing.
	 */
	private void updateReminderText(int selectedItem) {

		mReminderDate = Calendar.getInstance();
		mReminderDate.setTimeInMillis(mSelectedDate.getTimeInMillis());

		long beforeMillis = 0;
		int hourOfDay = 0;

		switch (selectedItem) {
		case REMINDER_INDEX_DAY_BEFORE:
			beforeMillis = DateUtils.DAY_IN_MILLIS;
			hourOfDay = 0;
			break;
		case REMINDER_INDEX_NIGHT_BEFORE:
			beforeMillis = DateUtils.DAY_IN_MILLIS;
			hourOfDay = 20;
			break;
		case REMINDER_INDEX_2H_BEFORE:
			beforeMillis = DateUtils.HOUR_IN_MILLIS * 2;
			break;
		case REMINDER_INDEX_1H_BEFORE:
			beforeMillis = DateUtils.HOUR_IN_MILLIS;
			break;
		case REMINDER_INDEX_30MINS_BEFORE:
			beforeMillis = DateUtils.MINUTE_IN_MILLIS * 30;
			break;
		default:
			break;
		}

		long reminderTime = mReminderDate.getTimeInMillis() - beforeMillis;

		mReminderDate.setTimeInMillis(reminderTime);

		// Only hour, minute and second are pinned; milliseconds keep whatever mSelectedDate
		// carried.
		if (hourOfDay > 0) {
			mReminderDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mReminderDate.set(Calendar.MINUTE, 0);
			mReminderDate.set(Calendar.SECOND, 0);
		}

		String format = getUserTimeFormat();
		// Tomorrow is tested by shifting the reminder back one day and asking whether that lands
		// today; anything neither today nor tomorrow gets the on_date prefix and the short date.
		boolean isToday = DateUtils.isToday(mReminderDate.getTimeInMillis());
		boolean isTomorrow = DateUtils.isToday(mReminderDate.getTimeInMillis() - DateUtils.DAY_IN_MILLIS);
		String tempText = "";
		if (isToday) {
			tempText = getString(R.string.today).toLowerCase();
		} else if (isTomorrow) {
			tempText = getString(R.string.tomorrow).toLowerCase();
		} else {
			tempText = getString(R.string.on_date) + " " + Utils.getStringFormatShortDate(mReminderDate.getTimeInMillis());
		}
		final String reminderTimeText = getString(R.string.reminder_set_text) + " "
				+ Utils.getFormattedTime(mReminderDate.getTimeInMillis(), format) + " " + tempText;
		mReminderSetText.setText(reminderTimeText);
	}

	/**
	 * Removes the appointment by its createdAt key and persists the re-sorted list, then clears
	 * any alarm stored under the same key if it had a reminder.
	 */
	private void onDelete() {
		mAppointmentsModel.deleteAppointment(mAppointment.getCreatedAt());
		mAppointmentsModel.sortAppointments();
		BaseActivity.saveAppointmentsModel(mAppointmentsModel, this);

		showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
		if (mAppointment.isHasReminder()) {
			removeAlarmForAppointment(mAppointment);
		}
		UsageTracker.getInstance(getApplication()).trackEventAction("appointment", "click", "delete");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Validation stops the save with a toast and a shaken field; otherwise all four text fields
	 * are stored trimmed, so notes may be empty but the other three may not.
	 */
	private void onSave() {
		if (!verifyValues()) {
			return;
		}

		String name = mDoctorEdittext.getText().toString().trim();
		String place = mPlaceEdittext.getText().toString().trim();
		String purpose = mPurposeEdittext.getText().toString().trim();
		String notes = mNotesEdittext.getText().toString().trim();

		// Edit mode sets the fields on the object returned by getAppointment and does not add it
		// to the model again.
		if (mAppointment != null) {
			mAppointment.setName(name);
			mAppointment.setPlace(place);
			mAppointment.setPurpose(purpose);
			mAppointment.setNotes(notes);
			mAppointment.setWhen(mSelectedDate.getTimeInMillis());
			// With reminders off the alert type falls back to the 30-minute type, which
			// getReminderPosition maps to the same position a new appointment starts on.
			mAppointment.setHasReminder(mRemindCheckbox.isChecked());
			if (mRemindCheckbox.isChecked()) {
				int position = mReminderSpinner.getSelectedItemPosition();
				mAppointment.setAlertType(getReminderAlertType(position));
			} else {
				mAppointment.setAlertType(AppointmentModel.ALERT_TYPE_30_MINS);
			}
			// The alarm is scheduled from mReminderDate, not from the alert type, so it reflects
			// the last updateReminderText call.
			if (mAppointment.isHasReminder()) {
				addAlarmForAppointment(mAppointment);
			} else {
				removeAlarmForAppointment(mAppointment);
			}
		} else {
			AppointmentModel newAppointment = new AppointmentModel();
			newAppointment.setName(name);
			newAppointment.setPlace(place);
			newAppointment.setPurpose(purpose);
			newAppointment.setNotes(notes);
			// The creation timestamp is the key that onDelete and both alarm methods use for this
			// appointment.
			newAppointment.setCreatedAt(System.currentTimeMillis());
			newAppointment.setAlertType(AppointmentModel.ALERT_TYPE_1_HOUR);
			newAppointment.setWhen(mSelectedDate.getTimeInMillis());
			newAppointment.setHasReminder(mRemindCheckbox.isChecked());
			if (mRemindCheckbox.isChecked()) {
				int position = mReminderSpinner.getSelectedItemPosition();
				newAppointment.setAlertType(getReminderAlertType(position));
			} else {
				newAppointment.setAlertType(AppointmentModel.ALERT_TYPE_30_MINS);
			}
			mAppointmentsModel.addAppointment(newAppointment);
			if (newAppointment.isHasReminder()) {
				addAlarmForAppointment(newAppointment);
			} else {
				removeAlarmForAppointment(newAppointment);
			}
		}

		// Both paths end here: the list is re-sorted and the whole model written back before the
		// screen closes with RESULT_OK.
		mAppointmentsModel.sortAppointments();
		BaseActivity.saveAppointmentsModel(mAppointmentsModel, this);

		showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
		UsageTracker.getInstance(getApplication()).trackEventAction("appointment", "click", "save");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Stores one enabled alarm at mReminderDate, keyed by the appointment's createdAt, and
	 * restarts the alarm service. Nothing is stored if mReminderDate was never computed; if it lies
	 * in the past, an alarm stored earlier for the appointment is removed.
	 */
	private void addAlarmForAppointment(AppointmentModel appointment) {

		if (mReminderDate == null) {
			Logcat.LogError(TAG, "mReminderDate is NULL");
			return;
		}

		// check if alarm time is behind current time
		long currentTime = System.currentTimeMillis();
		// Two minutes of grace: a reminder up to two minutes in the past is still stored. Example:
		// reminder 09:59 with now 10:00 gives 10:01, not before now, so it is kept; a reminder at
		// 09:57 gives 09:59, which is before now, so any old alarm is removed instead.
		long alarmTime = mReminderDate.getTimeInMillis() + (DateUtils.MINUTE_IN_MILLIS * 2);

		if (alarmTime < currentTime) {
			// alarm in the past, likely to be editing appointment, do not alert
			Logcat.LogInfo(TAG, "alarm in the past, likely to be editing appointment, do not alert");
			removeAlarmForAppointment(appointment);
			return;
		}

		// Reads the saved alarm model, adds the alarm under the appointment's createdAt and writes
		// it back before the service is started, so the stored model already holds the alarm at
		// that point.
		AlarmManagerModel alarmModel = getSavedAlarmManagerModel(this);
		AlarmModel newAlarm = new AlarmModel();
		newAlarm.setAlarmTime(mReminderDate.getTimeInMillis());
		newAlarm.setEnabled(true);
		alarmModel.addAppointmentAlarm(appointment.getCreatedAt(), newAlarm);
		saveAlarmManagerModel(alarmModel, this);

		WakeLockManagerService.acquireStaticLock(this);
		startService(new Intent(this, AppointmentsAlarmService.class));
	}

	/**
	 * Removes any stored alarm under the appointment's createdAt, saves the alarm model and
	 * restarts the service the same way addAlarmForAppointment does; reached on delete, on
	 * reminders turned off, and on reminders already past.
	 */
	private void removeAlarmForAppointment(AppointmentModel appointment) {

		AlarmManagerModel alarmModel = getSavedAlarmManagerModel(this);
		alarmModel.removeAppointmentAlarm(appointment.getCreatedAt());
		saveAlarmManagerModel(alarmModel, this);

		WakeLockManagerService.acquireStaticLock(this);
		startService(new Intent(this, AppointmentsAlarmService.class));
	}

	@Override
	protected void onDialogYesPressed(int dialogId) {

		switch (dialogId) {
		case DIALOG_ID_DELETE:
			onDelete();
			break;

		default:
			break;
		}
	}

	/**
	 * Rewrites the date button label from mSelectedDate after a date is picked.
	 */
	private void updateDateDisplay() {
		long dateInMillis = mSelectedDate.getTimeInMillis();
		mDateBtn.setText(Utils.getStringFormatShortDate(dateInMillis));
	}

	/**
	 * Rewrites the time button label from mSelectedDate using the 24-hour display setting.
	 */
	private void updateTimeDisplay() {
		long dateInMillis = mSelectedDate.getTimeInMillis();
		String format = Utils.getUserTimeFormat(mSettingsModel.is24hDisplay());
		mTimeBtn.setText(Utils.getFormattedTime(dateInMillis, format));
	}

	private long getTimeInMillis() {
		return mSelectedDate.getTimeInMillis();
	}

	/**
	 * Pattern for Utils.getFormattedTime, e.g. 20:00 shows as "20:00" with the setting on and
	 * "8:00 PM" with it off.
	 */
	private String getUserTimeFormat() {
		return mSettingsModel.is24hDisplay() ? "HH:mm" : "h:mm a";
	}

	// Maps a stored alert type to its spinner position
	private int getReminderPosition(int alertType) {
		// Unknown types and ALERT_TYPE_30_MINS both fall to the 30-minutes position, the same
		// default a new appointment gets.
		int position = REMINDER_INDEX_30MINS_BEFORE;
		switch (alertType) {
		case AppointmentModel.ALERT_TYPE_1_DAY:
			position = REMINDER_INDEX_DAY_BEFORE;
			break;
		case AppointmentModel.ALERT_TYPE_NIGHT_BEFORE:
			position = REMINDER_INDEX_NIGHT_BEFORE;
			break;
		case AppointmentModel.ALERT_TYPE_2_HOUR:
			position = REMINDER_INDEX_2H_BEFORE;
			break;
		case AppointmentModel.ALERT_TYPE_1_HOUR:
			position = REMINDER_INDEX_1H_BEFORE;
			break;
		case AppointmentModel.ALERT_TYPE_ON_TIME:
			position = REMINDER_INDEX_ON_TIME;
			break;
		default:
			break;
		}
		Logcat.LogInfo(TAG, "getReminderPosition: " + position);
		return position;
	}

	/**
	 * Checks doctor, place and purpose in that order and reports only the first empty one, shaking
	 * that field; whitespace-only input counts as empty because of trim.
	 */
	private boolean verifyValues() {

		String name = mDoctorEdittext.getText().toString().trim();
		String place = mPlaceEdittext.getText().toString().trim();
		String purpose = mPurposeEdittext.getText().toString().trim();

		if (name.length() == 0) {
			showToastMessage(getString(R.string.field_empty_error), Toast.LENGTH_SHORT);
			shakeView(mDoctorEdittext);
			return false;
		}
		if (place.length() == 0) {
			showToastMessage(getString(R.string.field_empty_error), Toast.LENGTH_SHORT);
			shakeView(mPlaceEdittext);
			return false;
		}
		if (purpose.length() == 0) {
			showToastMessage(getString(R.string.field_empty_error), Toast.LENGTH_SHORT);
			shakeView(mPurposeEdittext);
			return false;
		}

		return true;
	}

	// Maps a spinner position to the stored alert type
	private int getReminderAlertType(int selectedItem) {

		// Positions outside the known range map to the one-day type; for each listed position this
		// is the inverse of getReminderPosition, so the spinner choice survives a save and reload.
		int alertType = AppointmentModel.ALERT_TYPE_1_DAY;
		switch (selectedItem) {
		case REMINDER_INDEX_DAY_BEFORE:
			alertType = AppointmentModel.ALERT_TYPE_1_DAY;
			break;
		case REMINDER_INDEX_NIGHT_BEFORE:
			alertType = AppointmentModel.ALERT_TYPE_NIGHT_BEFORE;
			break;
		case REMINDER_INDEX_2H_BEFORE:
			alertType = AppointmentModel.ALERT_TYPE_2_HOUR;
			break;
		case REMINDER_INDEX_1H_BEFORE:
			alertType = AppointmentModel.ALERT_TYPE_1_HOUR;
			break;
		case REMINDER_INDEX_30MINS_BEFORE:
			alertType = AppointmentModel.ALERT_TYPE_30_MINS;
			break;
		case REMINDER_INDEX_ON_TIME:
			alertType = AppointmentModel.ALERT_TYPE_ON_TIME;
			break;
		default:
			break;
		}
		return alertType;
	}

}
