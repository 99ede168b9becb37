/*
 * Adds a new weight entry or edits an existing one. Which mode applies depends on whether the
 * launching intent carries a positive timestamp under "EXTRAS_DATA". onCreate loads the saved
 * records and settings, picks kilograms or pounds, and wires the views and buttons; initialiseView
 * then fills the fields, the date and time pickers and the last-weight line. The weight text is
 * typed, or filled from a speech recognizer result. Save validates the value and time, converts to
 * kilograms, updates or adds the entry, sorts and stores the whole records model, then finishes
 * with RESULT_OK; delete does the same after a confirmation dialog.
 */
package com.telsafen.pregnancyassistant;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.WeightModel;
import com.telsafen.pregnancyassistant.model.WeightRecordsModel;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeightAddActivity extends BaseActivity {
	private static final String TAG = "WeightAddActivity";
	/**
	 * Ties startVoiceRecognitionActivity to the request-code check in onActivityResult; changing
	 * one without the other drops recognizer results.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Both limits are compared strictly against the value after conversion to kilograms, so
	 * exactly 10 or 500 is rejected.
	 */
	public static final int MAX_WEIGHT = 500; // in kg
	public static final int MIN_WEIGHT = 10; // in kg

	private SettingsModel mSettingsModel;
	private WeightModel mWeightModel;
	private Button mDateBtn;
	private Button mTimeBtn;
	private TimePickerDialog mTimePickerDialog;
	private DatePickerDialog mDatePickerDialog;
	private TextView mLastWeightText;
	private EditText mWeightEdittext;
	private EditText mNotesEdittext;
	private TextView mWeightTitleText;
	private View mWeightHighlightView;
	private TextView mNotesTitleText;
	private View mNotesHighlightView;
	private String mWeightUnit;
	/**
	 * Date and time of the entry: it starts at now, is replaced by the stored time in edit mode,
	 * and is changed by both pickers. Its millis value is what gets saved.
	 */
	private Calendar mSelectedDate;
	private WeightRecordsModel mWeightRecords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.LogDebug(TAG, "onCreate");
		disableTitleBar();
		setContentView(R.layout.weight_add);
		// Init date
		mSelectedDate = Calendar.getInstance();
		mWeightRecords = BaseActivity.getSavedWeightRecordsModel(this);

		// The default of -1 means add mode. Any positive value selects edit mode, and the entry is
		// looked up by that time; if none matches, the activity finishes before any view is set
		// up.
		final long timestamp = getIntent().getLongExtra(
				"EXTRAS_DATA", -1);
		if (timestamp > 0) {
			mWeightModel = mWeightRecords.getWeightModel(timestamp);
			if (mWeightModel == null) {
				Logcat.LogError(TAG,
						"Something wrong has happened: WeightModel is NULL");
				finish();
				return;
			}
		}

		// The unit string is shown in the hint, the prompts and the last-weight line, and is
		// passed to Utils.convertFromKg.
		mWeightUnit = getString(R.string.kilogram_key);
		mSettingsModel = BaseActivity.getSavedSettingsModel(this);

		if (mSettingsModel.isImperial()) {
			mWeightUnit = getString(R.string.pound_key);
		}

		// Init Views
		mWeightEdittext = (EditText) findViewById(R.id.weight_add_weight_edittext);

		mNotesEdittext = (EditText) findViewById(R.id.weight_add_notes_box);

		mWeightTitleText = (TextView) findViewById(R.id.weight_add_weight_title);

		mNotesTitleText = (TextView) findViewById(R.id.weight_add_notes_title);

		mWeightHighlightView = findViewById(R.id.weight_add_weight_edittext_bg);

		mNotesHighlightView = findViewById(R.id.weight_add_notes_box_bg);

		mLastWeightText = (TextView) findViewById(R.id.weight_add_last_weight);

		mDateBtn = (Button) findViewById(R.id.weight_add_btn_date);
		mTimeBtn = (Button) findViewById(R.id.weight_add_btn_time);

		addTypefaceOnView(mWeightTitleText);
		addTypefaceOnView(mNotesTitleText);
		addTypefaceOnView(mLastWeightText);
		addTypefaceOnView(mWeightEdittext);
		addTypefaceOnView(mNotesEdittext);
		addTypefaceOnView(mDateBtn);
		addTypefaceOnView(mTimeBtn);

		TextView title = (TextView) findViewById(R.id.weight_add_title);
		addTypefaceOnView(title);

		// Init Speak button
		if (isVoiceRecognitionPresent()) {
			ImageView speakButton = (ImageView) findViewById(R.id.weight_add_speak_button);
			speakButton.setVisibility(View.VISIBLE);
			speakButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					animateCloseKeyboard();
					startVoiceRecognitionActivity(mWeightUnit);
				}

			});
		}

		// Buttons
		Button saveBtn = (Button) findViewById(R.id.weight_add_btn_save);
		Button deteleBtn = (Button) findViewById(R.id.weight_add_btn_delete);
		addTypefaceOnView(saveBtn);
		addTypefaceOnView(deteleBtn);

		// Save button
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		// Delete button
		deteleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DIALOG_ID_DELETE must match the check in onDialogYesPressed, which triggers the
				// delete.
				showYesNoDialog(DIALOG_ID_DELETE, getString(R.string.delete),
						getString(R.string.weight_delete_confirmation),
						getString(R.string.yes), getString(R.string.cancel));
			}
		});

		// Must run after the views and mSettingsModel are assigned, since it reads both.
		initialiseView();
	}

	/*
	 * ===============================================================
	 * INITIALISATION ===============================================================
	 */

	private void initialiseView() {
		if (mWeightModel != null) {
			float weight = Utils.convertFromKg(mWeightUnit, mWeightModel.getWeight(),
					this, true);
			// Drops a trailing ".0" for whole numbers, e.g. 65.0 shows as "65" while 65.5 stays
			// "65.5".
			if (weight % 1 == 0) { // no decimals
				mWeightEdittext.setText((int) weight + "");
			} else {
				mWeightEdittext.setText(weight + "");
			}
			// This must happen before the pickers are built below, so they open at the stored date
			// and time rather than at now.
			mSelectedDate.setTimeInMillis(mWeightModel.getTime());
			mNotesEdittext.setText(mWeightModel.getNotes());
			// The delete button is shown only in edit mode; onDelete depends on mWeightModel being
			// set.
			showViewById(R.id.weight_add_btn_delete, false);
			// Track page view
			UsageTracker.getInstance(getApplication()).trackPageView(
					"weight:edit");

		} else { // Track page view
			UsageTracker.getInstance(getApplication()).trackPageView(
					"weight:add");
		}
		long timestamp = getTimeInMillis();
		String format = getUserTimeFormat();
		mTimeBtn.setText(Utils.getFormattedTime(timestamp, format));
		mDateBtn.setText(Utils.getStringFormatShortDate(timestamp));

		// initialise date picker dialog
		mDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mSelectedDate.set(year, monthOfYear, dayOfMonth);
						updateDateDisplay();
					}
				}, mSelectedDate.get(Calendar.YEAR), mSelectedDate
						.get(Calendar.MONTH), mSelectedDate
						.get(Calendar.DAY_OF_MONTH));

		// initialise time picker dialog
		boolean is24h = mSettingsModel.is24hDisplay();
		mTimePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Seconds and milliseconds are not reset, so they keep whatever value the
						// calendar already held.
						mSelectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mSelectedDate.set(Calendar.MINUTE, minute);
						updateTimeDisplay();
					}
				}, mSelectedDate.get(Calendar.HOUR_OF_DAY), mSelectedDate
						.get(Calendar.MINUTE), is24h);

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

		mWeightEdittext.setHint(getString(R.string.weight_hint) + " "
				+ mWeightUnit);

		// Check we have previous weight to display
		WeightModel lastWeight = mWeightRecords.getLastWeight();
		// The last entry is shown for reference in both modes, so in edit mode it may be the entry
		// being edited.
		if (lastWeight != null) {
			mLastWeightText.setVisibility(View.VISIBLE);
			float lastWeightFloat = Utils.convertFromKg(mWeightUnit,
					lastWeight.getWeight(), this, true);
			String lastWeightString = lastWeightFloat + mWeightUnit;
			// Same trailing ".0" removal as the weight field, e.g. 70.0 kg gives "70" followed by
			// the unit.
			if (lastWeightFloat % 1 == 0) {
				lastWeightString = (int) lastWeightFloat + mWeightUnit;
			}

			// The word "on" is a fixed literal, not a string resource.
			mLastWeightText.setText(getString(R.string.weight_last) + " "
					+ lastWeightString + " on "
					+ Utils.getStringFormatShortDate(lastWeight.getTime()));
		} else {
			mLastWeightText.setVisibility(View.GONE);
		}

		// Both focus listeners colour the title and underline with the theme colour while focused
		// and grey otherwise.
		mWeightEdittext
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mWeightTitleText.setTextColor(getResources()
									.getColor(R.color.app_theme));
							mWeightHighlightView.setBackgroundColor(getResources()
									.getColor(R.color.app_theme));
						} else {
							mWeightTitleText.setTextColor(getResources()
									.getColor(R.color.light_grey));
							mWeightHighlightView.setBackgroundColor(getResources()
									.getColor(R.color.light_grey));
						}
					}
				});

		mNotesEdittext
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mNotesTitleText.setTextColor(getResources()
									.getColor(R.color.app_theme));
							mNotesHighlightView.setBackgroundColor(getResources()
									.getColor(R.color.app_theme));
						} else {
							mNotesTitleText.setTextColor(getResources()
									.getColor(R.color.light_grey));
							mNotesHighlightView.setBackgroundColor(getResources()
									.getColor(R.color.light_grey));
						}
					}
				});
	}

	private void animateCloseKeyboard() {
		// runOnUiThread runs the action at once when called on the UI thread, as from the click
		// handler, and otherwise posts it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeKeyboard();
			}
		});
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the weight field's window token, so it hides the keyboard whichever field opened
		// it.
		imm.hideSoftInputFromWindow(mWeightEdittext.getWindowToken(), 0);
	}

	/**
	 * Checks whether a voice recognition service is available on device
	 * 
	 * @return true if recongizer is present
	 */
	private boolean isVoiceRecognitionPresent() {
		// Checks to see if a recognition activity is present
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// Any activity resolving the intent counts; zero matches means no recognizer is available.
		if (activities.size() != 0) {
			return true;
		}
		Logcat.LogInfo(TAG, "Recognizer not present");
		return false;
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity(String weightUnit) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The prompt names the unit, because the spoken number goes into the field as is and is
		// read in the displayed unit on save.
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.say_weight_in) + " " + weightUnit);
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Fills the weight field with the first result that parses as a number.
	 * 
	 * @param matches
	 *            a list of Strings that represent approximate matches
	 */
	private void processVoiceRecognitionResult(ArrayList<String> matches) {
		float weight = -1;
		// Takes the first entry that parses, e.g. ["sixty", "62.5"] gives 62.5. Entries that do
		// not parse are skipped.
		for (String value : matches) {
			try {
				weight = Float.parseFloat(value.trim());
				break;
			} catch (NumberFormatException e) {
				// Do nothing
			}
		}
		// -1 marks that nothing parsed. A negative parse also stops the loop and reaches the error
		// branch; 0 is accepted here but rejected by isValueValid on save.
		if (weight >= 0) {
			mWeightEdittext.setText(weight + "");
		} else {
			showVoiceErrorMessage();
		}
	}

	// updates the date we display in the TextView
	private void updateDateDisplay() {
		long timestamp = mSelectedDate.getTimeInMillis();
		mDateBtn.setText(Utils.getStringFormatShortDate(timestamp));
	}

	private void updateTimeDisplay() {
		long timestamp = mSelectedDate.getTimeInMillis();
		// Rebuilds the format from the current settings on each time change.
		String format = Utils.getUserTimeFormat(mSettingsModel.is24hDisplay());
		mTimeBtn.setText(Utils.getFormattedTime(timestamp, format));
	}

	@Override
	protected void onDialogYesPressed(int dialogId) {
		// Only the delete dialog id leads anywhere; other ids are ignored.
		if (dialogId == DIALOG_ID_DELETE) {
			onDelete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return early without calling super; a null match list is
		// ignored without a message.
		if (resultCode == RESULT_OK) {
			if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
				// String values the recognition engine thought it heard
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (matches != null) {
					processVoiceRecognitionResult(matches);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showVoiceErrorMessage() {
		Resources res = getResources();
		String message = res.getString(R.string.sorry_understand);
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showInvalidValueMessage() {
		Resources res = getResources();
		String message = res.getString(R.string.invalid_value);
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showInvalidTimeMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Oops");
		builder.setMessage(getString(R.string.invalid_time))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Nothing to do
					}
				});

		// Create and show the AlertDialog
		builder.show();
	}

	/**
	 * Empty text returns false with no message here; zero or non-numeric text shows the
	 * invalid-value toast. An out-of-range value also returns false silently, and onSave then
	 * shows the toast itself.
	 */
	private boolean isValueValid() {
		String value = mWeightEdittext.getText().toString().trim();
		if (value.length() > 0) {
			try {
				float newweightFloat = Float.parseFloat(value);
				if (newweightFloat == 0) {
					showInvalidValueMessage();
					return false;
				}
				// Rounding and conversion apply only to the range check; nothing is written back
				// to the field.
				newweightFloat = Utils.roundToOneDigit(newweightFloat);
				newweightFloat = Utils.convertToKg(newweightFloat,
						mSettingsModel.isImperial());
				// Strict bounds in kilograms, e.g. 10 is rejected and 10.1 is accepted.
				if (newweightFloat > MIN_WEIGHT && newweightFloat < MAX_WEIGHT) {
					return true;
				}
			} catch (NumberFormatException e) {
				showInvalidValueMessage();
			}
		}
		return false;
	}

	private boolean isTimeInvalid() {
		// This subtracts two hours. It returns true, meaning invalid, only when the
		// chosen time is more than two hours after now.
		long saveTime = mSelectedDate.getTimeInMillis() - 2 * DateUtils.HOUR_IN_MILLIS;
		// Example: at 10:00, a chosen 12:30 becomes 10:30, which is after now and so invalid;
		// 11:30 becomes 9:30, which is valid.
		if (saveTime > Calendar.getInstance().getTimeInMillis()) {
			return true;
		} else {
			return false;
		}
	}

	private long getTimeInMillis() {
		return mSelectedDate.getTimeInMillis();
	}

	private String getUserTimeFormat() {
		// Gives e.g. "14:05" in 24-hour mode and "2:05 PM" otherwise.
		return mSettingsModel.is24hDisplay() ? "HH:mm" : "h:mm a";
	}

	private void onDelete() {
		// Entries are identified by their time, so this removes the entry whose timestamp matches
		// the one being edited.
		mWeightRecords.deleteWeightModel(mWeightModel.getTime());
		mWeightRecords.sortWeigthRecords();
		// The whole records model is written back after sorting; the list screen reloads it from
		// storage.
		BaseActivity.saveWeightRecordsModel(mWeightRecords, this);
		showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
		// Track event
		UsageTracker.getInstance(getApplication()).trackEventAction("weight",
				"click", "delete");
		// RESULT_OK makes WeightRecordsActivity reload and refresh its list.
		setResult(RESULT_OK);
		finish();
	}

	private void onSave() {
		// Save weight
		if (isValueValid()) {
			// The time is checked only after the value passes, so an invalid value never shows the
			// time dialog.
			if (isTimeInvalid()) {
				showInvalidTimeMessage();
				return;
			}

			String newWeightValue = mWeightEdittext.getText().toString()
					.trim();
			// This cannot throw, since isValueValid already parsed the same trimmed text.
			float weightFloat = Float.parseFloat(newWeightValue);
			weightFloat = Utils.convertToKg(weightFloat, mSettingsModel.isImperial());

			String notes = mNotesEdittext.getText().toString().trim();
			// Update existing value
			if (mWeightModel != null) {
				mWeightModel.setWeight(weightFloat);
				// In edit mode the entry fetched from mWeightRecords is changed in place and not
				// added again.
				mWeightModel.setTime(mSelectedDate.getTimeInMillis());
				mWeightModel.setNotes(notes);
			} else { // Save new
				WeightModel newWeightModel = new WeightModel();
				newWeightModel.setWeight(weightFloat);
				newWeightModel.setTime(mSelectedDate.getTimeInMillis());
				newWeightModel.setNotes(notes);
				mWeightRecords.addWeightRecord(newWeightModel);
			}
			// Sorting runs on both paths, because a new or changed time can move the entry's
			// position.
			mWeightRecords.sortWeigthRecords();

			// Save on storage
			BaseActivity.saveWeightRecordsModel(mWeightRecords, this);

			// Display message
			showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);

			// Track event
			UsageTracker.getInstance(getApplication()).trackEventAction(
					"weight", "click", "save");
			// Return to model view
			setResult(RESULT_OK);
			finish();
		} else {
			// The invalid-value toast also appears for values that were out of range, for which
			// isValueValid showed nothing.
			shakeView(mWeightEdittext);
			showInvalidValueMessage();
		}
	}

}
