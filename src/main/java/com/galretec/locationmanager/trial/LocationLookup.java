package com.galretec.locationmanager.trial;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds the saved rows near a position. "In range" is reckoned as LocaContacts does: the distance
 * in whole metres is under the "distancerange" preference (default "20") times 1000, or times
 * 1609.344 when "distancetype" is "Miles".
 */
public class LocationLookup {

	/**
	 * The saved locations in range of location, nearest first, each with "_id", "title", "lat",
	 * "lng" and "distance" (e.g. "3 Km"); only the nearest when nearestOnly. An empty list for a
	 * null location.
	 */
	public static ArrayList<HashMap<String, String>> getNearestSavedLocationInfo(Context context,
			Location location, boolean nearestOnly) {
		if (location == null)
			return new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> rows = getSavedNear(context,
				LocationType.Locations.CONTENT_URI, "title", location);
		if (nearestOnly && rows.size() > 1)
			rows.subList(1, rows.size()).clear();
		return rows;
	}

	/**
	 * The rows of uri (columns _id, textColumn, latitude, longitude) in range of location, nearest
	 * first, each keyed "_id", textColumn, "lat", "lng" and "distance"; every row, in stored order
	 * and without "distance", when location is null.
	 */
	public static ArrayList<HashMap<String, String>> getSavedNear(Context context, Uri uri,
			String textColumn, Location location) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		ArrayList<Integer> distances = new ArrayList<Integer>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		double rng = Integer.valueOf(prefs.getString("distancerange", "20")).intValue();
		String distType = prefs.getString("distancetype", "Km");
		double divby = distType.equals("Miles") ? 1609.344 : 1000;

		Cursor cur = context.getContentResolver().query(uri,
				new String[] { "_id", textColumn, "latitude", "longitude" }, null, null, null);
		try {
			while (cur.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("_id", cur.getString(0));
				row.put(textColumn, cur.getString(1));
				row.put("lat", String.valueOf(cur.getDouble(2)));
				row.put("lng", String.valueOf(cur.getDouble(3)));
				if (location == null) {
					rows.add(row);
					continue;
				}
				Location saved = new Location("saved");
				saved.setLatitude(cur.getDouble(2));
				saved.setLongitude(cur.getDouble(3));
				int distance = (int) location.distanceTo(saved);
				if (distance < divby * rng) {
					row.put("distance", Math.round(distance / divby) + " " + distType);
					int at = 0;
					while (at < distances.size() && distances.get(at) <= distance)
						at++;
					distances.add(at, distance);
					rows.add(at, row);
				}
			}
		} finally {
			cur.close();
		}
		return rows;
	}
}
