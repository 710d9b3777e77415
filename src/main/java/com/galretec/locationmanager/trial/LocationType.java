package com.galretec.locationmanager.trial;

import android.net.Uri;

/**
 * The contract of LocationProvider: its authority, and the URIs and MIME types of its tables.
 */
public final class LocationType {

	public static final String AUTHORITY = "com.galretec.locationmanager.alpha.LocationProvider";

	private LocationType() {
	}

	/**
	 * Saved locations: _id, title, latitude, longitude.
	 */
	public static final class Locations {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/locations");
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galretec.location";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galretec.location";

		private Locations() {
		}
	}

	/**
	 * Notes, each kept at a position: _id, note, latitude, longitude.
	 */
	public static final class Notes {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galretec.note";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galretec.note";

		private Notes() {
		}
	}
}
