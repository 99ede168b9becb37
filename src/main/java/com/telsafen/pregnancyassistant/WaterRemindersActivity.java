/*
 * Lets the user set up water reminders: a daily start and end time picked through two time
 * pickers, a reminder interval picked from a spinner, and an on/off checkbox. onCreate reads the
 * saved settings and alarm manager models, binds the views and then calls initialiseViews, which
 * copies the saved water alarm into two Calendar fields and the widgets. The pickers write only
 * into those Calendars and refresh the shown times, so nothing is stored until Save. onSave checks
 * the time range, writes the values into the water alarm model held by the alarm manager model,
 * saves that model, starts the reminder service and closes the screen.
 */
package com.telsafen.pregnancyassistant;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.WaterAlarmModel;
import com.telsafen.pregnancyassistant.service.WakeLockManagerService;
import com.telsafen.pregnancyassistant.service.WaterRemindersService;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;
import com.telsafen.pregnancyassistant.widget.ExpandableTextView;

import java.util.Calendar;

public class WaterRemindersActivity extends BaseActivity {

	private static final String TAG = "WaterRemindersActivity";

	private SettingsModel mSettingsModel;
	/**
	 * Only the hour and minute are set from the model; the date stays whatever
	 * Calendar.getInstance gave in onCreate, and updateTimeDisplay formats that full time.
	 */
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	private WaterAlarmModel mWaterAlarmModel;
	/**
	 * Owner of mWaterAlarmModel, which onSave edits in place; saving this whole object is what
	 * stores the water reminder changes.
	 */
	private AlarmManagerModel mAlarmManager;

	private TextView mTextReminderStart;
	private TextView mTextReminderEnd;
	private CheckBox mRemindersCheck;
	private Spinner mFrequencySpinner;
	private Button mBtnSave;
	private Button mMoreLessBtn;
	private ExpandableTextView mExpandableTextview;

	private TimePickerDialog mStartTimePickerDialog;
	private TimePickerDialog mEndTimePickerDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.LogDebug(TAG, "onCreate");
		disableTitleBar();

		setContentView(R.layout.water_reminders);


		mSettingsModel = BaseActivity.getSavedSettingsModel(this);
		mAlarmManager = BaseActivity.getSavedAlarmManagerModel(this);
		mWaterAlarmModel = mAlarmManager.getWaterReminders();
		mStartCalendar = Calendar.getInstance();
		mEndCalendar = Calendar.getInstance();



		addTypefaceOnView((TextView) findViewById(R.id.water_reminder_title));
		addTypefaceOnView((TextView) findViewById(R.id.water_reminder_body));
		addTypefaceOnView((TextView) findViewById(R.id.water_reminder_start_title));
		addTypefaceOnView((TextView) findViewById(R.id.water_reminder_end_title));
		addTypefaceOnView((TextView) findViewById(R.id.water_reminder_frequency_title));


		mFrequencySpinner = (Spinner) findViewById(R.id.water_reminder_frequency_spinner);
		mTextReminderStart = (TextView) findViewById(R.id.water_reminder_start_value);
		mTextReminderEnd = (TextView) findViewById(R.id.water_reminder_end_value);
		mRemindersCheck = (CheckBox) findViewById(R.id.water_reminders_checkbox);
		mBtnSave = (Button) findViewById(R.id.water_reminder_btn_save);

		addTypefaceOnView(mTextReminderStart);
		addTypefaceOnView(mTextReminderEnd);
		addTypefaceOnView(mBtnSave);
		addTypefaceOnView(mRemindersCheck);

		mExpandableTextview = (ExpandableTextView)findViewById(R.id.water_reminder_body);
		mExpandableTextview.setText(getString(R.string.water_reminder_importance_text));

		mMoreLessBtn = ((Button)findViewById(R.id.water_reminder_btn_read_more));
		mMoreLessBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is read from isExpanded after the toggle, so it shows Less while the
				// text is open and More while it is closed.
				mExpandableTextview.toggle();
				if(mExpandableTextview.isExpanded()){
					mMoreLessBtn.setText(getString(R.string.less));
				} else {
					mMoreLessBtn.setText(getString(R.string.more));
				}
			}
		});

		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		addTypefaceOnView(mMoreLessBtn);

		// Must run after the views above are bound, because it fills mRemindersCheck,
		// mFrequencySpinner and the two time labels.
		initialiseViews();

		UsageTracker.getInstance(getApplication()).trackPageView("water_reminders");

	}

	private void initialiseViews(){

		//Set calendar to saved time
		mStartCalendar.set(Calendar.HOUR_OF_DAY, mWaterAlarmModel.getStartHourOfDay());
		mStartCalendar.set(Calendar.MINUTE, mWaterAlarmModel.getStartMinute());
		mEndCalendar.set(Calendar.HOUR_OF_DAY,mWaterAlarmModel.getEndHourOfDay());
		mEndCalendar.set(Calendar.MINUTE, mWaterAlarmModel.getEndMinute());

		mRemindersCheck.setChecked(mWaterAlarmModel.isEnabled());

		// A water alarm that was never saved from this screen starts with reminders ticked,
		// whatever isEnabled returned.
		if (!mWaterAlarmModel.isHasBeenInitialised()) {
			mRemindersCheck.setChecked(true);
		}

		// The stored frequency is in hours. A value outside the listed ones, such as 5, falls back
		// to position 0, the one-hour entry.
		mFrequencySpinner.setSelection(getFrequencySpinnerIndex(mWaterAlarmModel.getFrequency()));
		updateTimeDisplay(true);
		updateTimeDisplay(false);

		// Each picker is built once, with the saved time as its initial value and the user's
		// 12/24-hour setting. Its listener only updates its own Calendar and label.
		mStartTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				mStartCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mStartCalendar.set(Calendar.MINUTE, minute);
				updateTimeDisplay(true);

			}
		}, mStartCalendar.get(Calendar.HOUR_OF_DAY), mStartCalendar.get(Calendar.MINUTE), mSettingsModel.is24hDisplay());

		mEndTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				mEndCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mEndCalendar.set(Calendar.MINUTE, minute);
				updateTimeDisplay(false);

			}
		}, mEndCalendar.get(Calendar.HOUR_OF_DAY), mEndCalendar.get(Calendar.MINUTE), mSettingsModel.is24hDisplay());


		LinearLayout startButton = (LinearLayout) findViewById(R.id.water_reminder_start_btn);
		LinearLayout endButton = (LinearLayout) findViewById(R.id.water_reminder_end_btn);

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStartTimePickerDialog.show();
			}
		});

		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEndTimePickerDialog.show();
			}
		});

	}

	private void updateTimeDisplay(boolean isStart){
		String formatPattern = Utils.getUserTimeFormat(mSettingsModel.is24hDisplay());
		if (isStart) {
			// The whole Calendar time is formatted, but the shown hour and minute are the parts
			// set from the model or the picker.
			long startTime = mStartCalendar.getTimeInMillis();
			mTextReminderStart.setText(Utils.getFormattedTime(startTime, formatPattern));
		} else {
			long endTime = mEndCalendar.getTimeInMillis();
			mTextReminderEnd.setText(Utils.getFormattedTime(endTime, formatPattern));
		}
	}

	private void onSave(){
		int startHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = mStartCalendar.get(Calendar.MINUTE);
		int endHour =  mEndCalendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = mEndCalendar.get(Calendar.MINUTE);

		// Only hours are compared. For example, 08:00 to 09:30 passes, while 09:00 to 09:45 is
		// rejected, as is any range that crosses midnight, such as 22:00 to 06:00. A rejected
		// range gets a toast and a shake of the time row and leaves the model untouched.
		if(startHour < endHour) {

			mWaterAlarmModel.setEnabled(mRemindersCheck.isChecked());
			mWaterAlarmModel.setStartHourOfDay(startHour);
			mWaterAlarmModel.setStartMinute(startMinute);
			mWaterAlarmModel.setEndHourOfDay(endHour);
			mWaterAlarmModel.setEndMinute(endMinute);
			mWaterAlarmModel.setFrequency(getFrequencyForSpinnerIndex(mFrequencySpinner.getSelectedItemPosition()));
			mWaterAlarmModel.setHasBeenInitialised(true);

			//Set the time of the last notification
			Calendar lastCalendar = Calendar.getInstance();
			// The last notification time is now with its minute replaced by the start minute and
			// its seconds zeroed. The date and current hour are kept, so saving at 14:52 with an
			// 08:15 start records 14:15:00 today.
			lastCalendar.set(Calendar.MINUTE, startMinute);
			lastCalendar.set(Calendar.SECOND, 0);
			mWaterAlarmModel.setLastNotificationTime(lastCalendar.getTimeInMillis());

			// The alarm model is saved before the service is started and the activity finishes, so
			// the stored model already holds the new values when the service starts.
			BaseActivity.saveAlarmManagerModel(mAlarmManager, this);
			WakeLockManagerService.acquireStaticLock(this);
			Intent waterAlarmIntent = new Intent(this, WaterRemindersService.class);
			startService(waterAlarmIntent);
			UsageTracker.getInstance(getApplication()).trackEventAction("water_reminders", "frequency", mWaterAlarmModel.getFrequency() + "");
			finish();

		} else {
			showToastMessage(getString(R.string.reminders_start_end_error), Toast.LENGTH_SHORT);
			shakeView(findViewById(R.id.water_reminder_start_end_layout));
		}
	}

	// Maps the spinner position to the reminder frequency in hours
	private int getFrequencyForSpinnerIndex(int spinnerIndex){
		// Any index outside 0 to 4 returns 0 hours. One example is the -1 INVALID_POSITION that a
		// spinner reports when nothing is selected.
		int frequencyHours = 0;
		switch (spinnerIndex) {
			case 0:  frequencyHours = 1;
				break;
			case 1:  frequencyHours = 2;
				break;
			case 2:  frequencyHours = 3;
				break;
			case 3:  frequencyHours = 4;
				break;
			case 4:  frequencyHours = 6;
				break;
		}
		return frequencyHours;
	}

	// Maps the reminder frequency in hours to the spinner position
	private int getFrequencySpinnerIndex(int frequency){
		// Frequencies other than 1, 2, 3, 4 and 6 map to index 0. This includes the 0 that the
		// method above returns for an unknown index.
		int index = 0;
		switch (frequency) {
			case 1:  index=0;
				break;
			case 2: index=1;
				break;
			case 3: index=2;
				break;
			case 4: index=3;
				break;
			case 6: index=4;
				break;

		}
		return index;
	}

}
