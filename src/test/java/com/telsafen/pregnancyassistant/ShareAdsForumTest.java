/*
 * Checks the share dialog, the ad banner and exit interstitial, and the forum rows. Fake share
 * targets are registered with the package manager before the dialog starts, because the dialog
 * lists them when it is created. The interstitial check uses the stored AppBrain timestamp, moving
 * it back to open a new twelve-hour window. The forum rows are built from a ForumAdapter on a bare
 * Activity, with no app screen involved.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.appbrain.AppBrainBanner;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.ui.ForumAdapter;
import com.telsafen.pregnancyassistant.ui.ForumAdapterData;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.telsafen.pregnancyassistant.TestSupport.context;
import static com.telsafen.pregnancyassistant.TestSupport.saveUser;
import static com.telsafen.pregnancyassistant.TestSupport.start;
import static com.telsafen.pregnancyassistant.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share dialog, the ads, and the forum rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAdsForumTest {

	/**
	 * One hour in milliseconds, used to set the timestamp 13 hours back, outside the twelve-hour
	 * window.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	@Test
	public void shareDialogListsTextTargetsButTheFilteredOnesAndSendsTheShareText() {
		// Six text targets are registered; the dialog drops four of them and keeps Mail and Notes
		// in the order they were added.
		String[] labels = {"Mail", "Bluetooth", "Wifi Direct", "Google Drive", "Dropbox", "Notes"};
		Intent query = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (String label : labels) {
			shadowOf(context().getPackageManager()).addResolveInfoForIntent(query, target(label));
		}
		ShareCustomDialog screen = start(ShareCustomDialog.class, null);

		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("Mail", label(adapter.getView(0, null, grid)));
		assertEquals("Notes", label(adapter.getView(1, null, grid)));

		// Clicking position 1 sends to the activity that target() built for "Notes".
		grid.performItemClick(adapter.getView(1, null, grid), 1, 0);
		ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("org.notes.Share", sent.intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
		assertEquals(context().getString(R.string.share_custom_title), sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(context().getString(R.string.share_custom_body), sent.intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannerShowsForFreeUsersWithoutTakingTheListsRoomAndIsHiddenForPremium() {
		saveUser(70, true);
		ChecklistActivity list = start(ChecklistActivity.class, null);
		LinearLayout ads = (LinearLayout) list.findViewById(R.id.ad_layout);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AppBrainBanner);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// The list still has height, so the banner did not take all of the screen.
		assertTrue(list.findViewById(R.id.checklist_view_flipper).getHeight() > 0);

		// Saving again overwrites the user; once premium, another screen hides its ad layout.
		UserModel user = saveUser(70, true);
		user.setPremium(true);
		BaseActivity.saveUserModel(user, context());
		ads = (LinearLayout) start(WeightRecordsActivity.class, null).findViewById(R.id.ad_layout);
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void exitInterstitialIsAskedAtMostOnceInTwelveHours() {
		saveUser(70, true);
		long before = System.currentTimeMillis();
		// The first exit asks for the interstitial and records a timestamp no earlier than the
		// start of the test.
		assertTrue(exitTwice());
		long asked = PreferencesHelper.getAppBrainTimestamp(context());
		assertTrue(asked >= before);

		// A second exit inside twelve hours leaves the timestamp unchanged, so nothing was asked.
		assertTrue(exitTwice());
		assertEquals(asked, PreferencesHelper.getAppBrainTimestamp(context()));

		// 13 hours back is past the twelve-hour window, so the next exit asks again and stores a
		// new time.
		PreferencesHelper.setAppBrainTimestamp(context(), before - 13 * HOUR);
		assertTrue(exitTwice());
		assertTrue(PreferencesHelper.getAppBrainTimestamp(context()) >= before);
	}

	@Test
	public void forumRowsBindNameBodyAndCount() {
		// A plain Activity is enough context to inflate the rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ForumAdapter adapter = new ForumAdapter(activity, Arrays.asList(
				new ForumAdapterData("Anna", "First kicks today", "3"),
				new ForumAdapterData("Maria", "Any tips for sleep?", "12")));
		ViewGroup parent = new LinearLayout(activity);

		View row = adapter.getView(0, null, parent);
		// The first row is passed back as the reused view, so all three fields must be rebound for
		// the second item.
		row = adapter.getView(1, row, parent);
		assertEquals("Maria", text(row, R.id.forum_row_name));
		assertEquals("Any tips for sleep?", text(row, R.id.forum_row_body));
		assertEquals("12", text(row, R.id.forum_row_count));
	}

	/**
	 * Leaves a slide-menu screen with two backs, as the user does; true when it finished.
	 */
	private static boolean exitTwice() {
		// A fresh screen on each call, so each call is one full exit.
		WeightRecordsActivity screen = start(WeightRecordsActivity.class, null);
		screen.onBackPressed();
		screen.onBackPressed();
		return screen.isFinishing();
	}

	private static ResolveInfo target(String label) {
		// The package is the lowercased label without spaces: "Wifi Direct" gives org.wifidirect
		// and the activity org.wifidirect.Share.
		String packageName = "org." + label.toLowerCase().replace(" ", "");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		// The label is set directly so the row text needs no resources.
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	private static String label(View row) {
		return text(row, R.id.share_row_text);
	}
}
