/*
 * Tests getNearestSavedLocationInfo. It turns saved locations into rows with title, distance, lat
 * and lng, keeps only those within the distancerange preference in the distancetype unit, and
 * sorts them nearest first. A null location yields an empty list.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationLookupTest {

	static Location at(double lat, double lng) {
		Location l = new Location("test");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	/**
	 * Renders each row as "title distance;", so one string shows which rows came back and in what
	 * order.
	 */
	static String near(Location here, boolean nearestOnly) {
		StringBuilder sb = new StringBuilder();
		for (HashMap<String, String> row : LocationLookup.getNearestSavedLocationInfo(AppRun.context(), here, nearestOnly))
			sb.append(row.get("title")).append(" ").append(row.get("distance")).append(";");
		return sb.toString();
	}

	static void prefs(String range, String type) {
		PreferenceManager.getDefaultSharedPreferences(AppRun.context()).edit()
				.putString("distancerange", range).putString("distancetype", type).commit();
	}

	@Test
	public void milesStretchTheRangeAndTheUnitNamesTheDistance() {
		AppRun.saveLocation("25 km north", 50.2248, 0);
		// 0.2248° of latitude is about 25 km, which is outside the range used when no preferences
		// are written.
		assertEquals("", near(at(50, 0), false));
		prefs("20", "Miles");
		// A range of 20 miles is about 32 km, so the 25 km point now fits. Its distance shows in
		// miles: 25 / 1.609 ≈ 15.5, displayed as 16.
		assertEquals("25 km north 16 Miles;", near(at(50, 0), false));
	}

	@Test
	public void theRangeEdgeIsExclusive() {
		prefs("1", "Km");
		// 0.0089° of latitude is about 0.99 km and 0.0091° about 1.01 km. A 1 Km range therefore
		// keeps only the first, so a distance exactly at the range is excluded.
		AppRun.saveLocation("inside", 50.0089, 0);
		AppRun.saveLocation("outside", 50.0091, 0);
		assertEquals("inside 1 Km;", near(at(50, 0), false));
	}

	@Test
	public void rowsComeNearestFirstAndNearestOnlyKeepsOne() {
		AppRun.saveLocation("far", 50.05, 0);
		AppRun.saveLocation("near", 50.01, 0);
		AppRun.saveLocation("middle", 50.03, 0);
		// 0.01°, 0.03° and 0.05° of latitude are about 1.1, 3.3 and 5.6 km, shown as 1, 3 and 6.
		// The rows come back sorted by distance regardless of the save order.
		assertEquals("near 1 Km;middle 3 Km;far 6 Km;", near(at(50, 0), false));
		assertEquals("near 1 Km;", near(at(50, 0), true));
		ArrayList<HashMap<String, String>> rows = LocationLookup.getNearestSavedLocationInfo(AppRun.context(), at(50, 0), true);
		// The lat and lng values are stored in the row as strings, so they are parsed before
		// comparing.
		assertEquals(50.01, Double.parseDouble(rows.get(0).get("lat")), 1e-9);
		assertEquals(0, Double.parseDouble(rows.get(0).get("lng")), 1e-9);
	}

	@Test
	public void aNullLocationFindsNothing() {
		AppRun.saveLocation("anywhere", 50, 0);
		assertTrue(LocationLookup.getNearestSavedLocationInfo(AppRun.context(), null, false).isEmpty());
	}
}
