package com.telsafen.pregnancyassistant;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.ContractionModel;
import com.telsafen.pregnancyassistant.model.ContractionsModel;
import com.telsafen.pregnancyassistant.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the contractions timer: start and stop record one contraction; rows under date headers
 * with the gap to the previous one; delete one and delete all.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractionsTest {

	@Test
	public void contractionsAreTimedListedAndDeleted() {
		TestSupport.saveUser(270, true);
		ContractionsModel saved = new ContractionsModel();
		ContractionModel old = new ContractionModel();
		old.setCreatedAt(System.currentTimeMillis() - 3 * TestSupport.DAY);
		old.setDuration(40000);
		saved.addContraction(old);
		BaseActivity.saveContractionsModel(saved, TestSupport.context());

		ContractionsTrackerActivity screen = TestSupport.start(ContractionsTrackerActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		View start = list.findViewById(R.id.contractions_tracker_status_image);
		start.performClick();
		assertEquals(screen.getString(R.string.stop), text(list, R.id.contractions_tracker_status_text));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		start.performClick();
		List<ContractionModel> contractions = BaseActivity.getSavedContractionsModel(screen).getContractions();
		assertEquals(2, contractions.size());
		assertEquals(45000, contractions.get(0).getDuration());

		// Header, the new one (three days after the old one), header, the old one.
		ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(4, rows.getCount());
		assertEquals(View.GONE, row(list, rows, 0).findViewById(R.id.contraction_content_layout).getVisibility());
		assertEquals("00:45", text(row(list, rows, 1), R.id.contraction_row_duration));
		assertTrue(text(row(list, rows, 1), R.id.contraction_row_frequency).startsWith("72:00:"));
		assertEquals(Utils.getStringFormatShortDate(old.getCreatedAt()), text(row(list, rows, 2), R.id.contraction_row_header_date));
		assertEquals("-", text(row(list, rows, 3), R.id.contraction_row_frequency));

		list.performItemClick(null, 4, 0); // the old one, after the list's own header
		TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
		contractions = BaseActivity.getSavedContractionsModel(screen).getContractions();
		assertEquals(1, contractions.size());
		assertEquals(45000, contractions.get(0).getDuration());
		assertEquals(2, rows.getCount());

		list.findViewById(R.id.contractions_tracker_delete_all_image).performClick();
		TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(BaseActivity.getSavedContractionsModel(screen).hasContractions());
		assertEquals(0, rows.getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.contractions_empty_view).getVisibility());
	}

	private static View row(ListView list, ListAdapter rows, int index) {
		return rows.getView(index, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
