/*
 * Robolectric tests that drive the home screen's slide menu through its header button and list
 * rows. They check the menu's slide offsets, which rows are listed, the right-hand labels for last
 * weight and next appointment, which screen each row starts, and the settings round trip that
 * redraws home. Each test first stores a user, and sometimes settings, weights or appointments,
 * through BaseActivity's save methods. It then starts HomeActivity so the screen reads that stored
 * data. Helpers find rows by their shown title, and every click is followed by idle() so posted
 * work runs before the asserts.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.AppointmentsModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.WeightModel;
import com.telsafen.pregnancyassistant.model.WeightRecordsModel;
import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1000dp height matters because rows() only walks children the ListView has actually laid out,
 * and a shorter screen would leave lower rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SlideMenuTest {

	/** The menu's rows by title (the screen is tall enough for all of them). */
	private static Map<String, View> rows(Activity screen) {
		// getChildCount counts laid-out views, not adapter items, so this relies on every row
		// fitting on screen.
		ListView list = (ListView) screen.findViewById(R.id.slide_menu_list);
		// A LinkedHashMap keeps screen order, which the second test compares against an ordered
		// title list; a repeated title would overwrite the earlier row.
		Map<String, View> rows = new LinkedHashMap<String, View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View content = list.getChildAt(i).findViewById(R.id.slide_menu_content_layout);
			// Children whose content layout is absent or not visible get no key, so such rows can
			// never be found by title.
			if (content != null && content.getVisibility() == View.VISIBLE) {
				rows.put(((TextView) content.findViewById(R.id.slide_menu_row_title)).getText().toString(), list.getChildAt(i));
			}
		}
		return rows;
	}

	private static String rightLabel(Activity screen, String title) {
		TextView label = (TextView) rows(screen).get(title).findViewById(R.id.slide_menu_row_right_label);
		// Returns null rather than stale text when the label is hidden. An unknown title makes get
		// return null and the call throws a NullPointerException.
		return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
	}

	private static void clickRow(Activity screen, String title) {
		// The menu is opened first, and idle() lets its list lay out, so the row lookup below
		// finds the row.
		screen.findViewById(R.id.header_slide_menu_btn).performClick();
		idle();
		ListView list = (ListView) screen.findViewById(R.id.slide_menu_list);
		View row = rows(screen).get(title);
		// Position comes from getPositionForView so the click reaches the list's item listener as
		// a real tap on that row would; the id passed is 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
		idle();
	}

	private static boolean checked(Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	private static int screenLeft(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Only the x coordinate is used, to see how far the header slid right.
		return location[0];
	}

	private static void saveAppointment(long when) {
		AppointmentsModel appointments = new AppointmentsModel();
		AppointmentModel appointment = new AppointmentModel();
		appointment.setWhen(when);
		appointments.addAppointment(appointment);
		// Stores a fresh AppointmentsModel holding just this appointment, so each call leaves one
		// appointment for the label to describe.
		BaseActivity.saveAppointmentsModel(appointments, context());
	}

	private static void saveUnits(int units) {
		SettingsModel settings = new SettingsModel(context());
		settings.setUnits(units);
		// Also fixes a 12-hour display so saved settings do not depend on defaults.
		settings.setIs24hDisplay(false);
		BaseActivity.saveSettingsModel(settings, context());
	}

	@Test
	public void headerButtonShowsAndHidesTheMenu() {
		saveUser(100, true);
		HomeActivity home = start(HomeActivity.class, null);
		View button = home.findViewById(R.id.header_slide_menu_btn);
		ListView list = (ListView) home.findViewById(R.id.slide_menu_list);
		View header = home.findViewById(R.id.header);
		int offset = home.getResources().getDimensionPixelSize(R.dimen.actionbar_home_width);
		int width = home.getWindow().getDecorView().getWidth();
		assertFalse(list.isShown());
		assertEquals(0, screenLeft(header));
		// Behind the content the menu waits a quarter of its width to the left.
		assertEquals(- (width - offset) / 4, ((View) list.getParent()).getLeft());

		button.performClick();
		idle();
		assertTrue(list.isShown());
		assertEquals(0, screenLeft(list));
		// Opening slides the header right by the menu width, width minus the offset, while the
		// list moves to x = 0.
		assertEquals(width - offset, screenLeft(header));

		button.performClick();
		idle();
		assertFalse(list.isShown());
		assertEquals(0, screenLeft(header));
		// This test never reports a camera feature, unlike the next one, where the Belly album row
		// does appear.
		assertFalse(rows(home).containsKey("Belly album"));
	}

	@Test
	public void rowsOpenTheirScreensAndWeightRowShowsLastWeight() {
		// Reporting a camera is what brings the Belly album row into the list checked below.
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		saveUser(100, true);
		saveUnits(SettingsModel.IMPERIAL);
		WeightRecordsModel weights = new WeightRecordsModel();
		WeightModel weight = new WeightModel();
		weight.setWeight(70f);
		weight.setTime(System.currentTimeMillis() - DAY);
		weights.addWeightRecord(weight);
		BaseActivity.saveWeightRecordsModel(weights, context());

		HomeActivity home = start(HomeActivity.class, null);
		List<String> titles = Arrays.asList("Home", "Week by week", "Weight", "Appointments", "Checklist",
				"Belly album", "Contraction tracker", "Settings");
		assertEquals(titles, new ArrayList<String>(rows(home).keySet()));
		// 70 kg saved, shown in imperial: 70 × about 2.2046 ≈ 154.3 lb.
		assertEquals("154.3lb", rightLabel(home, "Weight"));
		// No appointment was saved, so the Appointments label stays hidden.
		assertNull(rightLabel(home, "Appointments"));
		clickRow(home, "Home");
		// The Home row starts no screen since home is already showing.
		assertNull(shadowOf(home).getNextStartedActivity());

		// Units change before the loop, and each fresh HomeActivity rereads them, so the weight
		// label becomes 70kg.
		saveUnits(SettingsModel.METRIC);
		Class<?>[] screens = {WeekByWeekActivity.class, WeightRecordsActivity.class, AppointmentsActivity.class,
				ChecklistActivity.class, BellyAlbumActivity.class, ContractionsTrackerActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// A new home is started every pass because clicking a row finishes the previous one.
			home = start(HomeActivity.class, null);
			assertEquals("70kg", rightLabel(home, "Weight"));
			// i + 1 skips "Home", so each title lines up with its screen class in the array.
			clickRow(home, titles.get(i + 1));
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void appointmentsRowSaysTodayTomorrowOrDays() {
		// DateUtils.isToday reads the framework's clock, which starts near 0 here.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		saveUser(100, true);
		Calendar day = Calendar.getInstance();
		// Hour 24 rolls over to the next midnight, so day is the start of tomorrow.
		day.set(Calendar.HOUR_OF_DAY, 24);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		long now = System.currentTimeMillis();
		// Halfway between now and midnight always stays on today, whatever the time of day.
		saveAppointment(now + (day.getTimeInMillis() - now) / 2);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		assertEquals("Today", rightLabel(controller.get(), "Appointments"));

		day.set(Calendar.HOUR_OF_DAY, 12);
		// day is still tomorrow's midnight, so hour 12 gives tomorrow noon.
		saveAppointment(day.getTimeInMillis());
		// Pausing and resuming home makes the label change, so the menu is refreshed on resume.
		controller.pause().resume();
		idle();
		assertEquals("Tomorrow", rightLabel(controller.get(), "Appointments"));

		// A minute into the day after tomorrow is under two whole days away, yet shows 2 days.
		day.add(Calendar.DAY_OF_YEAR, 1);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 1);
		saveAppointment(day.getTimeInMillis());
		controller.pause().resume();
		idle();
		assertEquals("2 days", rightLabel(controller.get(), "Appointments"));
	}

	@Test
	public void profileImageOpensBellyAlbumAndSecondBackExits() {
		saveUser(100, true);
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.header_slide_menu_btn).performClick();
		idle();
		// The profile image placeholder is only reachable once the menu is open, hence the header
		// click above.
		home.findViewById(R.id.slide_menu_row_top_page_image_placeholder).performClick();
		assertEquals(BellyAlbumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());

		home = start(HomeActivity.class, null);
		// The first back press only warns with a toast; the second, right after, finishes the
		// screen.
		home.onBackPressed();
		assertEquals(home.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void settingsRowEditsTheUserAndHomeRedraws() {
		UserModel user = saveUser(100, true);
		saveUnits(SettingsModel.METRIC);
		HomeActivity home = start(HomeActivity.class, null);
		clickRow(home, "Settings");
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(DueDateSettings.class.getName(), request.intent.getComponent().getClassName());
		// The settings row asks for a result with request code 6, and home stays open to receive
		// it.
		assertEquals(6, request.requestCode);
		assertFalse(home.isFinishing());

		// Reusing the request's intent starts the editor exactly as home asked for it.
		DueDateSettings edit = start(DueDateSettings.class, request.intent);
		EditText name = (EditText) edit.findViewById(R.id.due_date_name_edittext);
		assertEquals("Anna", name.getText().toString());
		// The form is filled from the saved user: pregnant, with metric units from saveUnits.
		assertTrue(checked(edit, R.id.due_date_radio_pregnant) && checked(edit, R.id.due_date_radio_metric));
		assertFalse(checked(edit, R.id.due_date_time_checkbox));
		assertEquals(0, ((Spinner) edit.findViewById(R.id.due_date_spinner)).getSelectedItemPosition());
		// The date label shows the saved user's chosen date, formatted by Utils.
		assertEquals(Utils.getStringFormatDate(user.getDateChosen()), text(edit, R.id.due_date_picker_text));

		edit.findViewById(R.id.due_date_radio_conceive).performClick();
		name.setText("Eva");
		// Done saves the edited user and reports RESULT_OK; the chosen date is kept, as checked
		// below.
		edit.findViewById(R.id.due_date_done_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
		UserModel saved = BaseActivity.getSavedUserModel(context());
		assertEquals("Eva", saved.getName());
		assertFalse(saved.isPregnant());
		assertEquals(user.getDateChosen(), saved.getDateChosen());

		// Feeding the result back to home makes it reload the user, so its top bar switches to
		// trying-to-conceive and week 0.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		idle();
		assertEquals("TRYING TO CONCEIVE", text(home, R.id.home_topbar_due_date_value));
		assertEquals("0", text(home, R.id.home_topbar_week_value));
	}
}
