/*
 * Queries the contacts' data rows of the postal-address kind, geocodes each formatted address to
 * its first match, and builds a map from display name to location. One Geocoder serves the whole
 * cursor pass. A lookup that throws IOException is logged and skipped, so the remaining addresses
 * are still tried.
 */
package com.galretec.locationmanager.trial;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Places the contacts' postal addresses.
 */
public class ContactLocLookup {

	/**
	 * Maps each contact's display name to the geocoded location of its postal address. An address
	 * the geocoder cannot place is left out.
	 */
	public static HashMap<String, Location> GetFriendLocations(Context context) {
		HashMap<String, Location> friendLocations = new HashMap<String, Location>();
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());

		// The MIME-type selection keeps only StructuredPostal rows, so column 1 is always the
		// formatted address. A contact with two addresses yields two rows.
		Cursor cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.DISPLAY_NAME, StructuredPostal.FORMATTED_ADDRESS },
				ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { StructuredPostal.CONTENT_ITEM_TYPE }, null);
		try {
			while (cur.moveToNext()) {
				String address = cur.getString(1);
				if (address == null)
					continue;
				try {
					List<Address> found = geocoder.getFromLocationName(address, 1);
					if (!found.isEmpty()) {
						Location location = new Location("reverseGeocoded");
						location.setLatitude(found.get(0).getLatitude());
						location.setLongitude(found.get(0).getLongitude());
						// The map is keyed by display name, so a later row with the same name,
						// such as a second address, replaces the earlier location.
						friendLocations.put(cur.getString(0), location);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} finally {
			// In the finally block so the cursor closes even when the geocoder throws a runtime
			// exception.
			cur.close();
		}
		return friendLocations;
	}
}
