/*
 * Shows the texts of the notes within range of the position passed in the "latitude" and
 * "longitude" extras, using LocationLookup.getSavedNear. The fields lat and lng hold that
 * position; both the list filter and any newly added note use it. The options menu opens
 * floatingText for a result. A nonempty "note" in the returned data is inserted into the notes
 * table, and then the list is rebuilt.
 */
package com.galretec.locationmanager.trial;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the notes in range of the "latitude"/"longitude" extras, or every note when they are
 * missing (0). The menu adds a note through floatingText, kept at that position, or for all notes
 * at the device's last known GPS fix.
 */
public class NotesList extends ListActivity {

	private static final int MENU_ITEM_INSERT = Menu.FIRST;

	double lat, lng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lat = getIntent().getDoubleExtra("latitude", 0);
		lng = getIntent().getDoubleExtra("longitude", 0);
		fillList();
	}

	private void fillList() {
		Location here = null;
		// Only latitude is tested, so a latitude of 0 counts as no position even when longitude is
		// set. here then stays null, and getSavedNear returns every note in stored order.
		if (lat != 0) {
			here = new Location("passedin");
			here.setLatitude(lat);
			here.setLongitude(lng);
		}
		ArrayList<String> notes = new ArrayList<String>();
		for (HashMap<String, String> row : LocationLookup.getSavedNear(this,
				LocationType.Notes.CONTENT_URI, "note", here))
			notes.add(row.get("note"));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, notes));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ITEM_INSERT, 0, R.string.menu_insert).setIcon(android.R.drawable.ic_menu_add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ITEM_INSERT) {
			Intent i = new Intent(this, floatingText.class);
			i.putExtra("entry", "note");
			startActivityForResult(i, 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked. A result with no data, or with a missing or empty note,
		// adds nothing.
		String note = data == null ? null : data.getStringExtra("note");
		if (note == null || note.equals(""))
			return;
		double noteLat = lat, noteLng = lng;
		// With no position passed in, the note is placed at the last GPS fix. If there is no fix,
		// it stays at 0, 0, and that position would itself count as no position when passed back
		// to this screen.
		if (lat == 0) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix != null) {
				noteLat = fix.getLatitude();
				noteLng = fix.getLongitude();
			}
		}
		ContentValues values = new ContentValues();
		values.put("note", note);
		values.put("latitude", noteLat);
		values.put("longitude", noteLng);
		getContentResolver().insert(LocationType.Notes.CONTENT_URI, values);
		// Builds a new adapter so the added note shows if it falls within range.
		fillList();
	}
}
