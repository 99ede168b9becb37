/*
 * Checks what HomeActivity shows and asks for users saved beforehand. It covers the top-bar texts
 * for a pregnant user and for one trying to conceive, and the user-agreement dialog, whose answer
 * either records acceptance or closes the screen. It also covers the rate dialog, driven by a
 * stored page count and a rated flag, and the premium action, which goes through the upgrade
 * screen for a result. Each test seeds preferences through saveUser or PreferencesHelper before
 * starting the screen, because the screen reads them when it is created.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void pregnantUserSeesDueDateDaysWeekTrimesterAndAcceptsAgreement() {
		UserModel user = saveUser(100, true);
		HomeActivity home = start(HomeActivity.class, null);
		assertEquals(Utils.getDueDateFormatDate(user.getDueDate()).toUpperCase(), text(home, R.id.home_topbar_due_date_value));
		assertEquals("179", text(home, R.id.home_topbar_days_to_go_value));
		// 100 days split into whole weeks gives 14, and week 14 is the first week of the second
		// trimester (see the trimester table in PregnancyRulesTest).
		assertEquals("14", text(home, R.id.home_topbar_week_value));
		assertEquals("2nd trimester", text(home, R.id.home_topbar_trimester_text));
		// The expected text comes from the same week-by-week model the screen reads, so no content
		// is hard-coded here.
		assertEquals(Utils.getWeekByWeekModel(home, 14).getBabyText(), text(home, R.id.home_topbar_week_desc_text));

		// The agreement dialog is the latest one shown on this first start; the positive button
		// records acceptance and the screen stays open.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(PreferencesHelper.hasAcceptedUserAgreement(home));
		assertFalse(home.isFinishing());
	}

	@Test
	public void tryingToConceiveShowsWeekZeroAndDecliningAgreementCloses() {
		saveUser(100, false);
		HomeActivity home = start(HomeActivity.class, null);
		assertEquals(home.getString(R.string.trying_to_conceive).toUpperCase(), text(home, R.id.home_topbar_due_date_value));
		assertEquals("0", text(home, R.id.home_topbar_week_value));
		// With no pregnancy, the trimester and days-to-go blocks are hidden rather than showing
		// zeros.
		assertEquals(View.GONE, home.findViewById(R.id.home_topbar_trimester_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_topbar_days_to_go_layout).getVisibility());

		// Declining leaves the flag unset and closes the screen.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(PreferencesHelper.hasAcceptedUserAgreement(home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void rateDialogFromEighthPageCountUntilAnswered() {
		saveUser(100, true);
		// The agreement is accepted beforehand so the rate dialog is the only one that can appear.
		PreferencesHelper.setHasAcceptedUserAgreement(context(), true);
		// With six counts stored, the first start below shows no dialog and the second does, which
		// fits the eighth count named by the test.
		for (int i = 0; i < 6; i++) {
			PreferencesHelper.addPageCount(context());
		}
		start(HomeActivity.class, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		HomeActivity home = start(HomeActivity.class, null);
		assertEquals(home.getString(R.string.rate_us_body),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AlertDialog rate = answerDialog(DialogInterface.BUTTON_POSITIVE);
		// The positive answer opens a market: link for rating.
		assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
		start(HomeActivity.class, null);
		// No new alert dialog was made on this start, so after rating the app does not ask again.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());

		// Clearing the rated flag brings the dialog back; the negative answer then also stops
		// later prompts.
		PreferencesHelper.setHasRatedApp(home, false);
		start(HomeActivity.class, null);
		assertNotSame(rate, ShadowAlertDialog.getLatestAlertDialog());
		rate = answerDialog(DialogInterface.BUTTON_NEGATIVE);
		start(HomeActivity.class, null);
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void premiumActionOpensUpgradeForResultThenPremium() {
		UserModel user = saveUser(100, true);
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.action_1_holder).performClick();
		ShadowActivity.IntentForResult upgrade = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(UpgradePremiumActivity.class.getName(), upgrade.intent.getComponent().getClassName());
		// HomeActivity gets its answer back under this request code, which is why receiveResult
		// below replays the same intent.
		assertEquals(17, upgrade.requestCode);

		// The purchase belongs to the upgrade screen; here the user is saved as premium.
		user.setPremium(true);
		BaseActivity.saveUserModel(user, home);
		// An OK result with the user already saved as premium opens the premium screen, and from
		// then on the action button goes there directly.
		shadowOf(home).receiveResult(upgrade.intent, Activity.RESULT_OK, new Intent());
		assertEquals(PremiumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.action_1_holder).performClick();
		assertEquals(PremiumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
