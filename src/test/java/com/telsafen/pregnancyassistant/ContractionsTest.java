/*
 * Exercises the contractions tracker: starting and stopping records one contraction, and the list
 * groups contractions under date headers with the gap since the one before. Advancing the main
 * looper's clock by 45 seconds between start and stop gives the expected duration. Both the single
 * delete, chosen by tapping a row, and the delete-all control ask for confirmation, update the
 * saved model and shrink the list until the empty view shows.
 */
package com.telsafen.pregnancyassistant;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telsafen.pregnancyassistant.model.*;
import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.telsafen.pregnancyassistant.BaseActivity.*;
import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Contractions: start/stop records one; date headers and gaps; delete one and all. */
@RunWith(RobolectricTestRunner.class)
public class ContractionsTest {

	@Test
	public void contractionsAreTimedListedAndDeleted() {
		saveUser(270, true);
		ContractionsModel saved = new ContractionsModel();
		ContractionModel old = new ContractionModel();
		// Three days before the one recorded below, so the two fall under different date headers.
		old.setCreatedAt(System.currentTimeMillis() - 3 * DAY);
		saved.addContraction(old);
		saveContractionsModel(saved, context());

		ContractionsTrackerActivity screen = start(ContractionsTrackerActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The start/stop control sits in the list's own header view, so it is found through the
		// list.
		View startStop = list.findViewById(R.id.contractions_tracker_status_image);
		startStop.performClick();
		assertEquals("Stop", text(list.findViewById(R.id.contractions_tracker_status_text)));
		// Moves the looper clock, which the tracker reads, 45 seconds forward without waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		startStop.performClick();
		long duration = getSavedContractionsModel(screen).getContractions().get(0).getDuration();
		assertEquals(45, duration / 1000); // a laid-out click may move the clock by a frame

		// A header, the new one (three days after the old one), a header, the old one.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(4, rows.getCount());
		// A header row hides its content layout.
		assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.contraction_content_layout).getVisibility());
		View newRow = rows.getView(1, null, list);
		// 45 seconds is shown as 00:45.
		assertEquals("00:45", text(newRow.findViewById(R.id.contraction_row_duration)));
		// Three days is 72 hours, so the gap to the old contraction starts at 72:00.
		assertTrue(text(newRow.findViewById(R.id.contraction_row_frequency)).startsWith("72:00:"));
		assertEquals(Utils.getStringFormatShortDate(old.getCreatedAt()),
				text(rows.getView(2, null, list).findViewById(R.id.contraction_row_header_date)));

		list.performItemClick(null, 4, 0); // the old one, after the list's own header
		answerDialog(BUTTON_POSITIVE);
		// The remaining contraction is the new one.
		assertEquals(duration, getSavedContractionsModel(screen).getContractions().get(0).getDuration());
		assertEquals(1, getSavedContractionsModel(screen).getContractions().size());
		// Two rows remain: one header and the new contraction.
		assertEquals(2, rows.getCount());

		list.findViewById(R.id.contractions_tracker_delete_all_image).performClick();
		answerDialog(BUTTON_POSITIVE);
		assertFalse(getSavedContractionsModel(screen).hasContractions());
		assertEquals(0, rows.getCount());
		// With no contractions left, the list has no rows and the empty view is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.contractions_empty_view).getVisibility());
	}
}
