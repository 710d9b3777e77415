/*
 * Serves two SQLite tables, locations and notes, through one URI matcher. Each operation matches
 * the URI to a code, maps the code to its table, and, for a single-row URI, adds an _id condition
 * whose argument is the last path segment. Writes notify the resolver of the changed URI, and
 * query cursors watch the URI they were read from. The helper creates both tables the first time
 * the database is opened.
 */
package com.galretec.locationmanager.trial;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Keeps the saved locations and the notes in SQLite, at the URIs that LocationType names.
 */
public class LocationProvider extends ContentProvider {

	private static final String DATABASE_NAME = "locations.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The order of these codes matters: table() sends every code up to LOCATION_ID to "locations"
	 * and every later code to "notes".
	 */
	private static final int LOCATIONS = 1;
	private static final int LOCATION_ID = 2;
	private static final int NOTES = 3;
	private static final int NOTE_ID = 4;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(LocationType.AUTHORITY, "locations", LOCATIONS);
		// "#" matches only a numeric segment, so "locations/abc" is NO_MATCH and match() throws.
		sUriMatcher.addURI(LocationType.AUTHORITY, "locations/#", LOCATION_ID);
		sUriMatcher.addURI(LocationType.AUTHORITY, "notes", NOTES);
		sUriMatcher.addURI(LocationType.AUTHORITY, "notes/#", NOTE_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY, title TEXT, latitude REAL, longitude REAL)");
			db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, note TEXT, latitude REAL, longitude REAL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Only builds the helper here. The database file is opened or created on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** The table a URI names; IllegalArgumentException for any other URI. */
	private static int match(Uri uri) {
		int code = sUriMatcher.match(uri);
		if (code == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return code;
	}

	private static String table(int code) {
		// Codes 1 and 2 map to locations, and codes 3 and 4 map to notes.
		return code <= LOCATION_ID ? "locations" : "notes";
	}

	private static boolean isRow(int code) {
		return code == LOCATION_ID || code == NOTE_ID;
	}

	/** A row URI narrows the selection to its _id, given as the first argument. */
	private static String where(int code, String selection) {
		if (!isRow(code))
			return selection;
		// For example, notes/7 with selection "note LIKE ?" becomes "_id = ? AND (note LIKE ?)".
		// The parentheses stop an OR in the caller's selection from widening the match beyond row
		// 7.
		return "_id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	private static String[] whereArgs(int code, Uri uri, String[] selectionArgs) {
		if (!isRow(code))
			return selectionArgs;
		// Keeps the order of where(): notes/7 with arguments {"%a%"} gives {"7", "%a%"}, so the
		// _id placeholder comes first.
		int extra = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[extra + 1];
		args[0] = uri.getLastPathSegment();
		if (extra > 0)
			System.arraycopy(selectionArgs, 0, args, 1, extra);
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int code = match(uri);
		Cursor c = mOpenHelper.getReadableDatabase().query(table(code), projection,
				where(code, selection), whereArgs(code, uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (match(uri)) {
		case LOCATIONS:
			return LocationType.Locations.CONTENT_TYPE;
		case LOCATION_ID:
			return LocationType.Locations.CONTENT_ITEM_TYPE;
		case NOTES:
			return LocationType.Notes.CONTENT_TYPE;
		default:
			// Reached only for NOTE_ID, because match() has already thrown for any unknown URI.
			return LocationType.Notes.CONTENT_ITEM_TYPE;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		// Rows are added through the table URI. Row URIs are rejected here because the new id
		// comes from SQLite.
		if (isRow(code))
			throw new IllegalArgumentException("Cannot insert into " + uri);
		long rowId = mOpenHelper.getWritableDatabase().insert(table(code), null, values);
		// SQLiteDatabase.insert returns -1 on failure, so callers receive null instead of a row
		// URI.
		if (rowId < 0)
			return null;
		Uri rowUri = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		int count = mOpenHelper.getWritableDatabase().update(table(code), values,
				where(code, selection), whereArgs(code, uri, selectionArgs));
		// The notification is sent even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		int count = mOpenHelper.getWritableDatabase().delete(table(code),
				where(code, selection), whereArgs(code, uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
