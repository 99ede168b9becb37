/*
 * Checks the date and unit rules behind the home, settings and week screens. They are how a chosen
 * date becomes a due date or a last period, the clamped current week, and the time of the next
 * weekly alarm. They also cover the order of sources for metric or imperial units, week and
 * trimester arithmetic, and the date and time formats.
 */
package com.telsafen.pregnancyassistant;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the home, settings and week screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnancyRulesTest {

	/**
	 * DAY comes from TestSupport; a pregnancy spans 40 weeks, 280 days.
	 */
	private static final long WEEK = 7 * DAY;
	private static final long FORTY_WEEKS = 40 * WEEK;

	@Test
	public void dueDateLastPeriodAndCurrentWeekClampedToOneToForty() {
		UserModel user = new UserModel();
		assertFalse(user.isUserSet());
		// With the last-period flag, the chosen date is the last period and the due date is 40
		// weeks later; without it, the chosen date is the due date and the last period is 40 weeks
		// before.
		user.setDateChosen(1000 * DAY);
		user.setLastMenstrualPeriod(true);
		assertEquals(1000 * DAY + FORTY_WEEKS, user.getDueDate());
		assertEquals(1000 * DAY, user.getLastMenstrualPeriod());
		user.setLastMenstrualPeriod(false);
		assertEquals(1000 * DAY, user.getDueDate());
		assertEquals(1000 * DAY - FORTY_WEEKS, user.getLastMenstrualPeriod());

		// Whole weeks are clamped to 1..40: -10 days gives 1, 13 days gives 1, 279 gives 39, 300
		// days (42 weeks) gives 40.
		int[] days = {-10, 13, 279, 300};
		int[] weeks = {1, 1, 39, 40};
		for (int i = 0; i < days.length; i++) {
			saveUser(days[i], true);
			assertEquals(weeks[i], BaseActivity.getCurrentWeekOfPregnancy(context()));
		}
	}

	@Test
	public void nextWeeklyAlarmIsElevenOnTheDayTheNextWeekStarts() {
		UserModel user = saveUser(100, true);
		long alarm = BaseActivity.getNextWeeklyInfoAlarm(context());
		Calendar expected = Calendar.getInstance();
		// A user 100 days in is in week 14, so the next week starts 15 weeks after the last
		// period.
		expected.setTimeInMillis(user.getLastMenstrualPeriod() + 15 * WEEK);
		Calendar actual = Calendar.getInstance();
		actual.setTimeInMillis(alarm);
		// Only the day is compared, then hour and minute; seconds are not checked.
		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR));
		assertEquals(11, actual.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, actual.get(Calendar.MINUTE));
		assertTrue(alarm > System.currentTimeMillis());
	}

	@Test
	public void unitsComeFromSimThenNetworkThenLocaleCountry() {
		Context context = context();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// With SIM and network country both empty, the locale decides: France is metric and Great
		// Britain imperial. A network country then overrides the locale, and a SIM country
		// overrides the network. A new SettingsModel is built each time because units are chosen
		// in its constructor.
		RuntimeEnvironment.setQualifiers("fr-rFR");
		telephony.setSimCountryIso("");
		telephony.setNetworkCountryIso("");
		assertEquals(SettingsModel.METRIC, new SettingsModel(context).getUnits());
		RuntimeEnvironment.setQualifiers("en-rGB");
		assertEquals(SettingsModel.IMPERIAL, new SettingsModel(context).getUnits());
		telephony.setNetworkCountryIso("de");
		assertEquals(SettingsModel.METRIC, new SettingsModel(context).getUnits());
		telephony.setSimCountryIso("us");
		assertTrue(new SettingsModel(context).isImperial());
	}

	@Test
	public void weeksTrimestersAndWeekTexts() {
		// Whole units truncate toward zero: 13 days gives 1 week, -6 days gives 0, and 3 days less
		// one millisecond gives 2 days.
		assertEquals(1, Utils.getMillisecondsToWeeks(13 * DAY));
		assertEquals(0, Utils.getMillisecondsToWeeks(-6 * DAY));
		assertEquals(2, Utils.getMillisecondsToDays(3 * DAY - 1));
		int[] weeks = {0, 1, 13, 14, 27, 28, 40};
		// Trimester 0 for week 0, 1 for weeks 1–13, 2 for 14–27 and 3 from 28, checked up to 40.
		int[] trimesters = {0, 1, 1, 2, 2, 3, 3};
		for (int i = 0; i < weeks.length; i++) {
			assertEquals("week " + weeks[i], trimesters[i], Utils.getUserTrimester(weeks[i]));
		}
		UserModel user = saveUser(100, true);
		assertEquals(14, Utils.getUserWeek(user, System.currentTimeMillis()));

		Context context = context();
		// Week 39 has its own text, while week 41 gets the week-40 text.
		assertNotEquals(Utils.getWeekByWeekModel(context, 39).getBabyText(), Utils.getWeekByWeekModel(context, 40).getBabyText());
		assertEquals(Utils.getWeekByWeekModel(context, 40).getBabyText(), Utils.getWeekByWeekModel(context, 41).getBabyText());
	}

	@Test
	public void dateAndTimeTexts() {
		// Built in the default time zone; the expected English texts assume the runner's default
		// locale.
		long time = new GregorianCalendar(2015, Calendar.MARCH, 5, 14, 5).getTimeInMillis();
		assertEquals("5 Mar 2015", Utils.getStringFormatDate(time));
		assertEquals("5 Mar", Utils.getStringFormatShortDate(time));
		assertEquals("March 5, 2015", Utils.getDueDateFormatDate(time));
		assertEquals("14:05", Utils.getFormattedTime(time, Utils.getUserTimeFormat(true)));
		assertEquals("2:05 PM", Utils.getFormattedTime(time, Utils.getUserTimeFormat(false)));
	}
}
