/*
 * Lists the saved locations sorted by title through a managed cursor. A tap sends an ACTION_EDIT
 * intent for the tapped row's URI, and whichever activity handles editing that URI opens.
 */
package com.galretec.locationmanager.trial;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Every saved location by title; a tap edits that location.
 */
public class LocaList extends ListActivity {

	/**
	 * "_id" must be in the projection: the cursor adapter takes each item's id from it, and
	 * onListItemClick receives that value.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "title" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Cursor cursor = managedQuery(LocationType.Locations.CONTENT_URI, PROJECTION, null, null, "title");
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[] { "title" }, new int[] { android.R.id.text1 }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// id is the row's _id, so the appended URI matches the provider's "locations/#" pattern.
		startActivity(new Intent(Intent.ACTION_EDIT,
				ContentUris.withAppendedId(LocationType.Locations.CONTENT_URI, id)));
	}
}
