/*
 * Checks the all-locations screen from end to end. Three saved locations are listed in title
 * order, and tapping a row opens the editor with ACTION_EDIT on the URI that was returned when
 * that location was saved.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Joins the text of each row, built through the adapter with no recycled view, with ";" after
	 * each one, so a string such as "A;B;" records both the titles and their order.
	 */
	static String texts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(";");
		return sb.toString();
	}

	@Test
	public void allLocationsListsEveryTitleInOrderAndATapEditsIt() throws Exception {
		AppRun.saveLocation("Windsor", 51.4839, -0.6044);
		AppRun.saveLocation("Baker Street", 51.5238, -0.1586);
		Uri oxford = AppRun.saveLocation("Oxford", 51.7534, -1.2540);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		h.findViewById(R.id.btnAllLocations).performClick();
		LocaList list = AppRun.follow(h);
		// The locations were saved as Windsor, Baker Street, Oxford but are expected
		// alphabetically, so the order must come from the list and not from insertion.
		assertEquals("Baker Street;Oxford;Windsor;", texts(list.getListView()));

		// Position 1 in the sorted list is Oxford, which is why the editor must carry the URI
		// returned when Oxford was saved.
		shadowOf(list.getListView()).performItemClick(1);
		LocationEditor editor = AppRun.follow(list);
		assertEquals(Intent.ACTION_EDIT, editor.getIntent().getAction());
		assertEquals(oxford, editor.getIntent().getData());
		assertEquals("Oxford", ((TextView) editor.findViewById(R.id.title2)).getText().toString());
	}
}
