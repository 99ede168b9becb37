/*
 * Base activity that the app's screens extend, plus static helpers any Context can call. Instance
 * helpers fill in a shared header, set up three action-bar slots whose clicks go to overridable
 * hooks, apply the app typeface, show or hide views with optional fade animations, start
 * activities, and show yes/no dialogs whose answers come back through hooks tagged with a
 * caller-chosen dialog id. Static helpers work out the pregnancy week and the next weekly alarm
 * time from the saved last menstrual period. Paired save/load methods persist each model to its
 * own private app file, named after the model, through write and SerializedObject.read; most
 * loaders fall back to a new model, but the user loader returns null.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.AlarmManagerModel;
import com.telsafen.pregnancyassistant.model.AppointmentsModel;
import com.telsafen.pregnancyassistant.model.BellyAlbumModel;
import com.telsafen.pregnancyassistant.model.ChecklistListModel;
import com.telsafen.pregnancyassistant.model.ContractionsModel;
import com.telsafen.pregnancyassistant.model.QuestionsModel;
import com.telsafen.pregnancyassistant.model.SerializedObject;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.UserStatsModel;
import com.telsafen.pregnancyassistant.model.WeightRecordsModel;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.io.FileNotFoundException;
import java.util.Calendar;

/**
 * Declares no instance fields: every helper looks up views or opens files when called, so
 * subclasses share behaviour but no state.
 */
public class BaseActivity extends Activity {
	
	// Dialogs
	public static final int DIALOG_ID_DELETE = 1;
	public static final int DIALOG_ID_MISSING_PHOTO = 2;
	public static final int DIALOG_ID_DELETE_ALL = 3;
	public static final int DIALOG_ID_RATE_APP = 4;
	public static final int DIALOG_ID_USER_AGREEMENT = 5;
	public static final int DIALOG_ID_AUTHENTICATE = 6;

	// TAG
	private static final String TAG = "BaseActivity";
	
	// Extras keys
	public static final String EXTRAS_DATA = "EXTRAS_DATA";
	public static final String EXTRAS_POSITION = "EXTRAS_POSITION";
	public static final String EXTRAS_BOOLEAN = "EXTRAS_BOOLEAN";
	
	// Request Code for Activities Results
	public static final int ACTIVITY_REQUEST_CAMERA = 100;
	public static final int ACTIVITY_REQUEST_GALLERY = 200;
	
	/**
	 * requestWindowFeature only takes effect when called before setContentView, so subclasses must
	 * call this first in onCreate.
	 */
	public void disableTitleBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Looks the header up in whatever layout the subclass has set; a layout without header_title
	 * makes this a silent no-op.
	 */
	public void setHeaderText(String headerText) {
		TextView header = (TextView) findViewById(R.id.header_title);
		if (header != null) {
			header.setText(headerText);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden spinner also gives up its space in the header
	 * layout.
	 */
	public void showHeaderProgress(boolean show) {
		ProgressBar progress = (ProgressBar) findViewById(R.id.header_progress);
		if (progress != null) {
			if (show) {
				progress.setVisibility(View.VISIBLE);
			} else {
				progress.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * Action bar
	 */

	public void setupActionBar(int resId1, int resId2, int resId3) {
		
		// All three holders are looked up even if unused; a slot whose resId is -1 is left exactly
		// as the layout defines it, so it stays hidden only if the layout hides it. The icon is
		// set even when its holder view is missing, and the reverse.
		RelativeLayout action_1_holder = (RelativeLayout) findViewById(R.id.action_1_holder);
		RelativeLayout action_2_holder = (RelativeLayout) findViewById(R.id.action_2_holder);
		RelativeLayout action_3_holder = (RelativeLayout) findViewById(R.id.action_3_holder);
		
		if (resId1 != -1) {
			ImageView action1 = (ImageView) findViewById(R.id.action_image_1);	
			if (action1 != null) {
				action1.setImageResource(resId1);
			}
			if (action_1_holder!= null) {
				action_1_holder.setVisibility(View.VISIBLE);
				// Each call installs a new listener that replaces the old one, so calling
				// setupActionBar again does not stack clicks; the click only forwards to the hook
				// below.
				action_1_holder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAction1Pressed();
					}
				});
			}
		}
		if (resId2 != -1) {
			ImageView action2 = (ImageView) findViewById(R.id.action_image_2);	
			if (action2 != null) {
				action2.setImageResource(resId2);
			}
			if (action_2_holder!= null) {
				action_2_holder.setVisibility(View.VISIBLE);
				action_2_holder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAction2Pressed();
					}
				});
			}
		}
		if (resId3 != -1) {
			ImageView action3 = (ImageView) findViewById(R.id.action_image_3);	
			if (action3 != null) {
				action3.setImageResource(resId3);
			}
			if (action_3_holder!= null) {
				action_3_holder.setVisibility(View.VISIBLE);
				action_3_holder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAction3Pressed();
					}
				});
			}
		}
	}
	
	/**
	 * The three action hooks do nothing by default; a subclass overrides only the ones for slots
	 * it enabled with a resId other than -1.
	 */
	protected void onAction1Pressed() {
	}
	
	protected void onAction2Pressed() {
	}
	
	protected void onAction3Pressed() {
	}
	
	protected void onActionHomePressed() {
		showHome();
	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, the activities above
	 * it are finished and it comes back to the front instead of a second copy being stacked.
	 */
	public void showHome() {
		Intent home = new Intent(BaseActivity.this, HomeActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}
	
	/*
	 * Typeface
	 */
	
	public void addTypefaceOnView(TextView view) {
		// The typeface is fetched from Utils on every call; if it is null or the view is null, the
		// view is left unchanged.
		Typeface typeface = Utils.getAppTypeface(this);
		if (typeface != null && view != null) {
			view.setTypeface(typeface);
		}
	}
	
	/**
	 * Same lookup and null rule as the TextView overload, applied to a Button.
	 */
	public void addTypefaceOnView(Button view) {
		Typeface typeface = Utils.getAppTypeface(this);
		if (typeface != null && view != null) {
			view.setTypeface(typeface);
		}
	}
	
	public void addTypefaceOnView(EditText view) {
		Typeface typeface = Utils.getAppTypeface(this);
		if (typeface != null && view != null) {
			view.setTypeface(typeface);
		}
	}
	
	public void addTypefaceOnView(CheckBox view) {
		Typeface typeface = Utils.getAppTypeface(this);
		if (typeface != null && view != null) {
			view.setTypeface(typeface);
		}
	}
	
	public void addTypefaceOnView(RadioButton view) {
		Typeface typeface = Utils.getAppTypeface(this);
		if (typeface != null && view != null) {
			view.setTypeface(typeface);
		}
	}
	
	/*
	 * Show Activity
	 */
	
	public void showActivity(Class<?> activity, Bundle extras) {
		// Null extras are allowed and simply start the activity with none.
		Intent intent = new Intent(BaseActivity.this, activity);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
	
	public void showViewById(final int resId, boolean fade) {
		// A resId not present in the current layout is ignored.
		final View view = findViewById(resId);
		if (view != null) {
			if (fade) {
				// The fade-in starts at once, but the visibility change is posted 400 ms later.
				// new Handler() binds to the calling thread's Looper, so this must be called from
				// the UI thread.
				fadeInView(view);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						view.setVisibility(View.VISIBLE);
					}
				}, 400);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void hideViewById(final int resId, boolean fade) {
		final View view = findViewById(resId);
		if (view != null) {
			if (fade) {
				// The view keeps its visibility while the fade-out plays and only becomes GONE
				// after the 400 ms delay, so its space in the layout is kept until then.
				fadeOutView(view);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						view.setVisibility(View.GONE);
					}
				}, 400);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	public void fadeOutView(View view) {
		if (view != null) {
			// The animation is loaded fresh on every call, so several views can animate
			// independently.
			view.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, R.anim.fade_out));
		}
	}
	
	public void fadeInView(View view) {
		if (view != null) {
			view.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, R.anim.fade_in));
		}
	}
	
	public void showActivityForResult(Class<?> activity, int requestCode, Bundle extras) {
		// The result comes back to this activity's onActivityResult with the same requestCode,
		// such as ACTIVITY_REQUEST_CAMERA or ACTIVITY_REQUEST_GALLERY, which is how callers tell
		// the results apart.
		Intent intent = new Intent(BaseActivity.this, activity);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}
	
	public void shakeView(View view) {
		if (view != null) {
			// A null view is ignored; the shake animation only moves the drawing and does not
			// change the view's layout position.
			view.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, R.anim.shake));
		}
	}
	
	public void showToastMessage(String message, int duration) {
		// duration is passed straight to Toast, so it is expected to be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast.makeText(BaseActivity.this, message, duration).show();
	}
	
	/*
	 * Dialog
	 */
	
	protected void showYesNoDialog(final int dialogId, String title, String message, String okTitle,
			String cancelTitle) {
		// The dialogId is captured by every listener below and handed to the hooks, so one
		// subclass can run several dialogs through one pair of hooks and switch on the id, for
		// example DIALOG_ID_DELETE versus DIALOG_ID_DELETE_ALL.
		AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onDialogYesPressed(dialogId);
			}
		});
		// A null cancelTitle gives a one-button dialog; even then the back key below still reports
		// a No answer.
		if (cancelTitle != null) {
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onDialogNoPressed(dialogId);
				}
			});
		}
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is treated as No: the dialog is dismissed, onDialogNoPressed gets the id,
				// and returning true consumes the key. Every other key returns false and keeps its
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					onDialogNoPressed(dialogId);
					return true;
				}
				return false;
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Both answer hooks are empty by default; subclasses override them to act on the id passed to
	 * showYesNoDialog.
	 */
	protected void onDialogYesPressed(int dialogId) {
	}

	protected void onDialogNoPressed(int dialogId) {
	}
	
	/*
	 * Utils
	 */
	
	public static long getNextWeeklyInfoAlarm(Context context) {
		// Needs a UserModel to have been saved already: getSavedUserModel returns null when the
		// file is missing or unreadable, and the result is used here without a check.
		UserModel userModel = BaseActivity.getSavedUserModel(context);
		long lastMenstrualPeriod = userModel.getLastMenstrualPeriod(); 
		long dif = System.currentTimeMillis() - lastMenstrualPeriod;
		int weeks = Utils.getMillisecondsToWeeks(dif);
		// Moves to the start of the next whole week counted from the last menstrual period. For
		// example, if Utils reports 12 weeks, nextDate is LMP plus 13 weeks, at the same time of
		// day as the LMP timestamp.
		long nextDate = lastMenstrualPeriod + (DateUtils.WEEK_IN_MILLIS * weeks) + DateUtils.WEEK_IN_MILLIS;
		// Set time
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(nextDate);
		// Only hour and minute are replaced, so seconds and milliseconds carry over from nextDate.
		// Moving the hour to 11 can make the result earlier than nextDate on the same day; when that
		// is already past, the alarm moves a week on.
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		calendar.set(Calendar.MINUTE, 0);
		// Example: if the next week boundary falls today at 15:00 and it is now 13:00, moving the
		// time to 11:00 puts it in the past, so the alarm goes to 11:00 seven days later.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 7);
		}
		
		return calendar.getTimeInMillis();
	}
	
	public static int getCurrentWeekOfPregnancy(Context context) {
		UserModel userModel = BaseActivity.getSavedUserModel(context);
		long lastMenstrualPeriod = userModel.getLastMenstrualPeriod(); 
		long dif = System.currentTimeMillis() - lastMenstrualPeriod;
		int weeks = Utils.getMillisecondsToWeeks(dif);
		// The result is kept to the range 1..40, with anything outside logged first. For example,
		// a future LMP can give 0 or fewer weeks and is reported as week 1, while 43 weeks is
		// reported as 40.
		if (weeks < 1) {
			Logcat.LogError(TAG, "WEEK? "+weeks);
			weeks = 1;
		} else if (weeks > 40) {
			Logcat.LogError(TAG, "WEEK? "+weeks);
			weeks = 40;
		}
		return weeks;
	}

	/*
	 * USER MODEL
	 */
	
	public static void saveUserModel(UserModel userModel, Context context) {
		// openFileOutput in MODE_PRIVATE replaces any earlier contents of the file. Every failure
		// is printed and swallowed, so callers are not told when a save did not happen. Each model
		// uses its own file name, and the matching loader must read the same name.
		try {
			userModel.write(context.openFileOutput("UserModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "UserModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or null if it can't be read
	 */
	public static UserModel getSavedUserModel(Context context) {
		try {
			// A missing file is the normal state before the user has been set up, so it returns
			// null without logging; only other read errors are printed.
			return (UserModel) SerializedObject.read(context.openFileInput("UserModel"));
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * Settings MODEL
	 */
	
	public static void saveSettingsModel(SettingsModel settingsModel, Context context) {
		try {
			settingsModel.write(context.openFileOutput("SettingsModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "SettingsModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or a new one if it can't be read
	 */
	public static SettingsModel getSavedSettingsModel(Context context) {
		try {
			// The fallback SettingsModel is built from the context and returned without being
			// saved, so a fresh default is built on each load until saveSettingsModel is called.
			return (SettingsModel) SerializedObject.read(context.openFileInput("SettingsModel"));
		} catch (FileNotFoundException e) {
			return new SettingsModel(context);
		} catch (Exception e) {
			e.printStackTrace();
			return new SettingsModel(context);
		}
	}
	
	/*
	 * WEIGHT MODEL
	 */
	
	public static void saveWeightRecordsModel(WeightRecordsModel model, Context context) {
		try {
			model.write(context.openFileOutput("WeightRecordsModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "WeightRecordsModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or an empty one if it can't be read
	 */
	public static WeightRecordsModel getSavedWeightRecordsModel(Context context) {
		try {
			return (WeightRecordsModel) SerializedObject.read(context.openFileInput("WeightRecordsModel"));
		} catch (FileNotFoundException e) {
			return new WeightRecordsModel();
		} catch (Exception e) {
			e.printStackTrace();
			return new WeightRecordsModel();
		}
	}
	
	/*
	 * APPOINTMENTS MODEL
	 */
	
	public static void saveAppointmentsModel(AppointmentsModel model, Context context) {
		try {
			model.write(context.openFileOutput("AppointmentsModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "AppointmentsModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or an empty one if it can't be read
	 */
	public static AppointmentsModel getSavedAppointmentsModel(Context context) {
		try {
			return (AppointmentsModel) SerializedObject.read(context.openFileInput("AppointmentsModel"));
		} catch (FileNotFoundException e) {
			return new AppointmentsModel();
		} catch (Exception e) {
			e.printStackTrace();
			return new AppointmentsModel();
		}
	}
	
	/*
	 * CHECKLIST MODEL
	 */

	public static void saveChecklistModel(ChecklistListModel checklistModel, Context context) {
		try {
			checklistModel.write(context.openFileOutput("ChecklistListModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "ChecklistListModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context Used to open file
	 * @return The saved list, or a default list (which is then saved) if it can't be read
	 */
	public static ChecklistListModel getSavedChecklistListModel(Context context) {
		try {
			return (ChecklistListModel) SerializedObject.read(context.openFileInput("ChecklistListModel"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Unlike the other loaders, any read failure, including a missing file, prints the
			// error, builds the default checklist and writes it, so the next load normally finds
			// the file. If that save also fails, the default is rebuilt on the next call.
			ChecklistListModel checklistListModel = new ChecklistListModel().generateDefaultList(context);
			saveChecklistModel(checklistListModel, context);
			return checklistListModel;
		} catch (Exception e) {
			e.printStackTrace();
			ChecklistListModel checklistListModel = new ChecklistListModel().generateDefaultList(context);
			saveChecklistModel(checklistListModel, context);
			return checklistListModel;
		}
	}
	
	/*
	 * QUESTIONS MODEL
	 */
	
	public static void saveQuestionsModel(QuestionsModel model, Context context) {
		try {
			model.write(context.openFileOutput("QuestionsModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "QuestionsModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or an empty one if it can't be read
	 */
	public static QuestionsModel getSavedQuestionsModel(Context context) {
		try {
			return (QuestionsModel) SerializedObject.read(context.openFileInput("QuestionsModel"));
		} catch (FileNotFoundException e) {
			return new QuestionsModel();
		} catch (Exception e) {
			e.printStackTrace();
			return new QuestionsModel();
		}
	}
	
	/*
	 * BELLY ALBUM MODEL
	 */
	
	public static void saveBellyAlbumModel(BellyAlbumModel model, Context context) {
		try {
			model.write(context.openFileOutput("BellyAlbumModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "BellyAlbumModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or an empty one if it can't be read
	 */
	public static BellyAlbumModel getSavedBellyAlbumModel(Context context) {
		try {
			return (BellyAlbumModel) SerializedObject.read(context.openFileInput("BellyAlbumModel"));
		} catch (FileNotFoundException e) {
			return new BellyAlbumModel();
		} catch (Exception e) {
			e.printStackTrace();
			return new BellyAlbumModel();
		}
	}
	
	/*
	 * CONTRACTIONS MODEL
	 */

	public static void saveContractionsModel(ContractionsModel contractionsModel, Context context) {
		try {
			contractionsModel.write(context.openFileOutput("ContractionsModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "ContractionsModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or an empty one if it can't be read
	 */
	public static ContractionsModel getSavedContractionsModel(Context context) {
		try {
			return (ContractionsModel) SerializedObject.read(context.openFileInput("ContractionsModel"));
		} catch (FileNotFoundException e) {
			return new ContractionsModel();
		} catch (Exception e) {
			e.printStackTrace();
			return new ContractionsModel();
		}
	}
	
	/*
	 * Alarm Manager MODEL
	 */
	
	public static void saveAlarmManagerModel(AlarmManagerModel alarmManagerModel, Context context) {
		try {
			alarmManagerModel.write(context.openFileOutput("AlarmManagerModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "AlarmManagerModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context Used to open file
	 * @return The saved model, or an empty one if it can't be read
	 */
	public static AlarmManagerModel getSavedAlarmManagerModel(Context context) {
		try {
			AlarmManagerModel alarmManagerModel = (AlarmManagerModel) SerializedObject.read(context.openFileInput("AlarmManagerModel"));
			// sanityCheck runs on every loaded model before it is returned. If it throws, or if
			// the read gives null so that the call itself throws a NullPointerException, the
			// general catch returns a new empty AlarmManagerModel instead.
			alarmManagerModel.sanityCheck();
			return alarmManagerModel;
		} catch (FileNotFoundException e) {
			return new AlarmManagerModel();
		} catch (Exception e) {
			e.printStackTrace();
			return new AlarmManagerModel();
		}
	}

	/*
	 * USER STATS MODEL
	 */

	public static void saveUserStatsModel(UserStatsModel userStatsModel, Context context) {
		try {
			userStatsModel.write(context.openFileOutput("UserStatsModel", Context.MODE_PRIVATE));
			Logcat.LogDebug(TAG, "UserStatsModel written");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context Used to open file
	 * @return The saved model, or an empty one if it can't be read
	 */
	public static UserStatsModel getSavedUserStatsModel(Context context) {
		try {
			// Like the other model loaders except the user and checklist ones, a failed read gives
			// a new empty UserStatsModel that is not written back until saveUserStatsModel is
			// called.
			return (UserStatsModel) SerializedObject.read(context.openFileInput("UserStatsModel"));
		} catch (FileNotFoundException e) {
			return new UserStatsModel();
		} catch (Exception e) {
			e.printStackTrace();
			return new UserStatsModel();
		}
	}

}
