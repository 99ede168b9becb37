package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsafen.pregnancyassistant.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: the app context, a saved user, and screens started as on a device.
 */
final class TestSupport {

	static final long DAY = 24L * 60 * 60 * 1000;

	private TestSupport() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Saves a user whose last menstrual period was the given number of days ago.
	 */
	static UserModel saveUser(int daysSinceLastPeriod, boolean pregnant) {
		UserModel user = new UserModel();
		user.setName("Anna");
		user.setLastMenstrualPeriod(true);
		user.setDateChosen(System.currentTimeMillis() - daysSinceLastPeriod * DAY);
		user.setPregnant(pregnant);
		BaseActivity.saveUserModel(user, context());
		return user;
	}

	/**
	 * Creates the screen and, unless it finished in onCreate, starts, resumes and shows it; then
	 * runs what the main looper has due.
	 */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		if (intent == null) {
			intent = new Intent(context(), screen);
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		if (! controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		idle();
		return controller.get();
	}

	/**
	 * Starts the screen that the given one asked for a result, with the intent it used.
	 */
	static <T extends Activity> T startNext(Activity from, Class<T> screen) {
		return start(screen, shadowOf(from).getNextStartedActivityForResult().intent);
	}

	/**
	 * Hands the result a finished screen set back to the screen that started it.
	 */
	static void returnResult(Activity to, Activity from) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(android.view.View view) {
		return ((android.widget.TextView) view).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	static String text(android.view.View parent, int id) {
		return text(parent.findViewById(id));
	}

	/**
	 * Clicks a button (DialogInterface.BUTTON_...) of the latest alert dialog, then runs the click
	 * that the dialog posts. Returns that dialog.
	 */
	static android.app.AlertDialog answerDialog(int button) {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	/**
	 * Runs the main looper's tasks that are due, then those posted up to a second later.
	 */
	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}
