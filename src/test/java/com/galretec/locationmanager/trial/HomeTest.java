/*
 * Robolectric tests of home: the nearest-first listing of saved locations within range, the state
 * kept across recreation, behaviour when refresh on start is off, and myFunctions.getArrayItemList
 * joining. rows() reads each adapter item as the map LocationLookup builds, and joins its "title"
 * and "distance" entries. The fix at 51.5034, -0.1276 matches the only registered place, so the
 * expected address text is Downing Street.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void places() {
		ShadowPlacesGeocoder.addPlace("10 Downing Street", "London", "SW1A 2AA", "United Kingdom", 51.5034, -0.1276);
	}

	static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			HashMap<?, ?> row = (HashMap<?, ?>) adapter.getItem(i);
			// Each item is a HashMap keyed as LocationLookup builds it, with distance as
			// "<rounded> Km".
			sb.append(row.get("title")).append(" ").append(row.get("distance")).append(";");
		}
		return sb.toString();
	}

	@Test
	public void homeListsSavedLocationsInRangeNearestFirstAndKeepsThemOnRotation() throws Exception {
		// From the fix, Trafalgar is roughly 0.5 km away and rounds to 1 Km, and Baker Street is
		// roughly 3.1 km away and rounds to 3 Km. Oxford is far beyond the default range of 20 Km,
		// so it is left out and the list is nearest first.
		AppRun.saveLocation("Baker Street", 51.5238, -0.1586);
		AppRun.saveLocation("Oxford", 51.7534, -1.2540);
		AppRun.saveLocation("Trafalgar", 51.5080, -0.1281);
		ActivityController<home> controller = AppRun.startHome(51.5034, -0.1276);
		home h = controller.get();

		TextView address = (TextView) h.findViewById(R.id.myLocationText);
		assertEquals("Your Current location is:\n10 Downing Street\nLondon\nUnited Kingdom", address.getText().toString());
		assertEquals("Trafalgar 1 Km;Baker Street 3 Km;", rows((ListView) h.findViewById(R.id.myListView)));
		TextView nearest = (TextView) h.findViewById(R.id.btnNearestLoc);
		assertEquals(View.VISIBLE, nearest.getVisibility());
		assertEquals("Trafalgar : 1 Km", nearest.getText().toString());

		// recreate() rebuilds the activity as a rotation would, and the address text, list and
		// nearest button must come back unchanged.
		controller.recreate();
		home rotated = controller.get();
		assertEquals(address.getText().toString(), ((TextView) rotated.findViewById(R.id.myLocationText)).getText().toString());
		assertEquals("Trafalgar 1 Km;Baker Street 3 Km;", rows((ListView) rotated.findViewById(R.id.myListView)));
		assertEquals("Trafalgar : 1 Km", ((TextView) rotated.findViewById(R.id.btnNearestLoc)).getText().toString());
	}

	@Test
	public void withoutRefreshOnStartMapAllNearFindsNoneAndANewFixRefreshesTheScreenUntilItCloses() throws Exception {
		AppRun.saveLocation("Trafalgar", 51.5080, -0.1281);
		PreferenceManager.getDefaultSharedPreferences(AppRun.context()).edit()
				.putString("lastVersion", "1.2.5").putBoolean("refreshonstart", false).commit();
		ActivityController<? extends Activity> controller = Start.launch();
		home h = (home) controller.get();
		h.findViewById(R.id.btnMapAllNear).performClick();
		// No fix has been given yet, so no saved row is in range.
		assertEquals("No locations in range to map", ShadowToast.getTextOfLatestToast());

		Start.giveFix(51.5034, -0.1276);
		TextView address = (TextView) h.findViewById(R.id.myLocationText);
		// Waits until the address is shown and the dialog is gone, because the fix arrives
		// asynchronously.
		Start.waitFor(() -> address.getText().length() > 0 && !h.myPD.isShowing());
		assertEquals("Your Current location is:\n10 Downing Street\nLondon\nUnited Kingdom", address.getText().toString());
		assertEquals("Trafalgar 1 Km;", rows((ListView) h.findViewById(R.id.myListView)));

		// Refresh starts a new lookup with its dialog, and destroying home while that lookup runs
		// must dismiss the dialog.
		h.findViewById(R.id.refreshme).performClick();
		controller.pause().stop().destroy();
		assertFalse(h.myPD.isShowing());
	}

	@Test
	public void getArrayItemListJoinsWithCommasAndNoTrailingComma() {
		myFunctions f = new myFunctions();
		assertEquals("a,b,c", f.getArrayItemList(new ArrayList<String>(Arrays.asList("a", "b", "c"))));
		assertEquals("a", f.getArrayItemList(new ArrayList<String>(Arrays.asList("a"))));
		// An empty list yields an empty string, and a single item has no comma.
		assertEquals("", f.getArrayItemList(new ArrayList<String>()));
	}
}
