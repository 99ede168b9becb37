/*
 * Robolectric tests for WeekByWeekActivity. They cover which week it opens on, whether the user's
 * current week when reached from HomeActivity or a week passed as the "EXTRAS_DATA" extra. They
 * also check how the next and previous buttons and horizontal flings move between weeks, and that
 * it stops at week 0 and week 40. Each shown page is compared with the texts
 * Utils.getWeekByWeekModel gives for the expected week.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeekByWeekTest {

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.week_by_week_screen_title)).getText().toString();
	}

	/** The texts of the page the flipper shows. */
	private static void assertPage(Activity screen, int week) {
		View page = ((ViewFlipper) screen.findViewById(R.id.week_by_week_view_flipper)).getCurrentView();
		// Joining baby and body text checks both fields of the page in a single assertion.
		assertEquals(Utils.getWeekByWeekModel(screen, week).getBabyText() + Utils.getWeekByWeekModel(screen, week).getBodyText(),
				((TextView) page.findViewById(R.id.week_by_week_baby_text)).getText().toString()
				+ ((TextView) page.findViewById(R.id.week_by_week_body_text)).getText());
	}

	private static void fling(Activity screen, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		// Down, two moves at the thirds, then up: for 300 to 20 the x values are 300, 206.67,
		// 113.33 and 20.
		float[] xs = {fromX, (2 * fromX + toX) / 3, (fromX + 2 * toX) / 3, toX};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < xs.length; i++) {
			// Events are 15 ms apart at a fixed y of 200, so the gesture is purely horizontal.
			MotionEvent event = MotionEvent.obtain(down, down + 15 * i, actions[i], xs[i], 200, 0);
			screen.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	@Test
	public void opensOnCurrentWeekAndNextPreviousAndFlingChangeIt() {
		// A user 100 days past the last period is shown as week 14.
		saveUser(100, true);
		HomeActivity home = start(HomeActivity.class, null);
		// Tapping the week description on home starts the week screen; its intent is reused so the
		// screen opens as home asked.
		home.findViewById(R.id.home_topbar_week_desc_layout).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		WeekByWeekActivity screen = start(WeekByWeekActivity.class, intent);
		assertEquals("WEEK 14", title(screen));
		assertPage(screen, 14);

		screen.findViewById(R.id.week_by_week_btn_next).performClick();
		idle();
		assertEquals("WEEK 15", title(screen));
		assertPage(screen, 15);

		// Two previous clicks from week 15 land on week 13.
		screen.findViewById(R.id.week_by_week_btn_prev).performClick();
		screen.findViewById(R.id.week_by_week_btn_prev).performClick();
		idle();
		assertEquals("WEEK 13", title(screen));
		assertPage(screen, 13);

		// A right-to-left fling moves forward one week, and left-to-right moves back.
		fling(screen, 300, 20);
		assertEquals("WEEK 14", title(screen));
		assertPage(screen, 14);
		fling(screen, 20, 300);
		assertEquals("WEEK 13", title(screen));
	}

	@Test
	public void opensOnTheWeekItIsGiven() {
		saveUser(100, true);
		Intent intent = new Intent(context(), WeekByWeekActivity.class).putExtra("EXTRAS_DATA", 20);
		WeekByWeekActivity screen = start(WeekByWeekActivity.class, intent);
		assertEquals("WEEK 20", title(screen));
		assertPage(screen, 20);
	}

	@Test
	public void stopsAtWeekZeroAndWeekForty() {
		// A non-pregnant user opens on the trying-to-conceive page, numbered 0, with no previous
		// button.
		saveUser(0, false);
		WeekByWeekActivity screen = start(WeekByWeekActivity.class, null);
		assertEquals(screen.getString(R.string.trying_to_conceive).toUpperCase(), title(screen));
		assertPage(screen, 0);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.week_by_week_btn_prev).getVisibility());
		// The hidden button is still clicked to show that it does not move below week 0.
		screen.findViewById(R.id.week_by_week_btn_prev).performClick();
		assertPage(screen, 0);
		screen.findViewById(R.id.week_by_week_btn_next).performClick();
		idle();
		assertEquals("WEEK 1", title(screen));

		// 315 days is 45 weeks, yet the screen stops at week 40 and hides the next button.
		saveUser(45 * 7, true);
		screen = start(WeekByWeekActivity.class, null);
		assertEquals("WEEK 40", title(screen));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.week_by_week_btn_next).getVisibility());
		// A forward fling at week 40 leaves the page unchanged.
		fling(screen, 300, 20);
		assertEquals("WEEK 40", title(screen));
		assertPage(screen, 40);
		screen.findViewById(R.id.week_by_week_btn_prev).performClick();
		idle();
		assertEquals("WEEK 39", title(screen));
		// Stepping back from the last week shows the next button again.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.week_by_week_btn_next).getVisibility());
	}
}
