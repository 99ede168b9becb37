/*
 * Checks the upgrade screen, the premium screen and the water reminder settings. The upgrade
 * screen is started with the billing service made unbindable, so the upgrade button only asks the
 * user to wait, and purchases are fed straight into onProductPurchased. The water reminder test
 * uses pickTime to set times through the real time picker, then saves. It checks that a start
 * after the end is refused, and that a valid setup is saved and starts the reminder service.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.telsafen.pregnancyassistant.model.WaterAlarmModel;
import com.telsafen.pregnancyassistant.service.WaterRemindersService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import static com.telsafen.pregnancyassistant.TestSupport.context;
import static com.telsafen.pregnancyassistant.TestSupport.idle;
import static com.telsafen.pregnancyassistant.TestSupport.saveUser;
import static com.telsafen.pregnancyassistant.TestSupport.start;
import static com.telsafen.pregnancyassistant.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upgrade to premium, the premium screen and the water reminder settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumScreensTest {

	/**
	 * Only this product id makes the user premium; the test product id used below is ignored.
	 */
	private static final String PRODUCT_ID = "android.developer.pregnancy_assistant.premium";

	@Test
	public void upgradeWithoutBillingAsksToWaitAndCloses() {
		saveUser(70, true);
		UpgradePremiumActivity screen = startWithoutPlayStore();
		// The price placeholder in the body is replaced even though billing never connects.
		assertFalse(text(screen, R.id.upgrade_premium_body).contains("--price--"));

		screen.findViewById(R.id.upgrade_premium_btn_upgrade).performClick();
		// Lets the toast be posted before it is read.
		idle();
		assertEquals(context().getString(R.string.please_wait_try_again), ShadowToast.getTextOfLatestToast());
		// Without billing, no purchase screen is opened and the saved user stays non-premium.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(BaseActivity.getSavedUserModel(context()).isPremium());

		screen.findViewById(R.id.upgrade_premium_btn_close).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void onlyThePremiumProductMakesTheUserPremium() {
		saveUser(70, true);
		UpgradePremiumActivity screen = startWithoutPlayStore();

		// The details argument is null; it is not needed for these checks.
		screen.onProductPurchased("android.test.purchased", null);
		assertFalse(BaseActivity.getSavedUserModel(context()).isPremium());
		assertFalse(screen.isFinishing());

		screen.onProductPurchased(PRODUCT_ID, null);
		assertTrue(BaseActivity.getSavedUserModel(context()).isPremium());
		// RESULT_OK is what HomeActivity answers by opening the premium screen (see HomeTest).
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void premiumScreenOpensWaterReminders() {
		saveUser(70, true);
		PremiumActivity screen = start(PremiumActivity.class, null);

		screen.findViewById(R.id.premium_water_btn).performClick();

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(WaterRemindersActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void waterRemindersRefuseStartNotBeforeEndThenSaveAndStartTheService() {
		saveUser(70, true);
		WaterRemindersActivity screen = start(WaterRemindersActivity.class, null);
		// A reminder model that has never been saved starts enabled.
		assertTrue(((CheckBox) screen.findViewById(R.id.water_reminders_checkbox)).isChecked());

		// the new model ends at 22:00; a start at 22:30 is refused
		pickTime(screen, R.id.water_reminder_start_btn, 22, 30);
		screen.findViewById(R.id.water_reminder_btn_save).performClick();
		assertEquals(context().getString(R.string.reminders_start_end_error), ShadowToast.getTextOfLatestToast());
		// The start/end block is animated as feedback; the model is still uninitialised, so
		// nothing was saved.
		assertNotNull(screen.findViewById(R.id.water_reminder_start_end_layout).getAnimation());
		assertFalse(BaseActivity.getSavedAlarmManagerModel(context()).getWaterReminders().isHasBeenInitialised());
		assertFalse(screen.isFinishing());

		pickTime(screen, R.id.water_reminder_start_btn, 9, 30);
		((Spinner) screen.findViewById(R.id.water_reminder_frequency_spinner)).setSelection(4);
		// Spinner position 4, set just above, is stored as frequency 6, so position and value
		// differ.
		screen.findViewById(R.id.water_reminder_btn_save).performClick();

		WaterAlarmModel saved = BaseActivity.getSavedAlarmManagerModel(context()).getWaterReminders();
		assertTrue(saved.isEnabled() && saved.isHasBeenInitialised());
		assertEquals(9, saved.getStartHourOfDay());
		assertEquals(30, saved.getStartMinute());
		assertEquals(22, saved.getEndHourOfDay());
		assertEquals(6, saved.getFrequency());
		// A wake lock is left held when the service is started.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WaterRemindersService.class.getName(), service.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Robolectric binds any service by default; with no Play store the billing service is not
	 * there to bind.
	 */
	private static UpgradePremiumActivity startWithoutPlayStore() {
		// Binding to this action now fails, as on a device without the Play store.
		shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		return start(UpgradePremiumActivity.class, null);
	}

	private static void pickTime(Activity screen, int button, int hour, int minute) {
		screen.findViewById(button).performClick();
		// The button click just opened this picker, so it is the latest dialog.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work so the picked time reaches the screen.
		idle();
	}
}
