/*
 * Edits the title of a saved location row, or inserts a new row at the device's current position,
 * through the content URI in the intent. For ACTION_EDIT, the row's title and coordinates are read
 * from the cursor, and the coordinates are shown as an address. For ACTION_INSERT, onResume
 * registers GPS updates and starts getLoc, which reads the last known fix and shows its address.
 * The lat and lng fields are shared: cursor loads, updateWithNewLocation and the listener write
 * them, and the OK button saves them with the title. onStop removes the updates, and onDestroy
 * closes any open progress dialog.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationEditor extends Activity implements View.OnClickListener {

	// Cursor column indices
	private static final int COLUMN_INDEX_TITLE = 1;

	public static final String EDIT_TITLE_ACTION = "com.galretec.locanotes.action.EDIT_LOCATION";
	
	/**
	 * Positions in PROJECTION: 1 is title, 2 is latitude and 3 is longitude.
	 */
	private static final int COLUMN_INDEX_LAT = 2;
	private static final int COLUMN_INDEX_LNG = 3;

	// Global mutable variables
	private Cursor mCursor;

	private static final String[] PROJECTION = new String[] { "_id", // 0
			"title", // 1
			"latitude", // 2
			"longitude", // 3
	};

	private static final int STATE_EDIT = 0;
	private static final int STATE_INSERT = 1;
	// Views
	private EditText mText;

	private EditText myLocationText;

	private String latLongString;

	private static final String TAG = "Locations";

	/**
	 * Coordinates that OK saves. They are set from the row when editing and from each fix when
	 * inserting.
	 */
	public double lat = 0;

	public double lng = 0;
	int rng = 20;

	// *************************************
	// Location Provider Stuff
	private LocationManager locationManager;
	
	ProgressDialog myPD = null;
	
	private Criteria criteria;

	String provider;

	Location location;
	
	private int mState;

	 private Uri mUri;
	 private Boolean rbHere = true;
	 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_editor);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The row to edit for ACTION_EDIT, or the table to insert into for ACTION_INSERT.
		mUri = getIntent().getData();
		// Do the query.
		mCursor = managedQuery(mUri, PROJECTION, null, null, null);

		mText = (EditText) findViewById(R.id.title2);
		myLocationText = (EditText) findViewById(R.id.edtLocation);
		Button currLoc = (Button) findViewById(R.id.getCurrLoc);
		currLoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// call location retriever
				new getLoc().execute("hi");

			}
		});
		Button getLocButton = (Button) findViewById(R.id.getLoc);


		Button contactlkp = (Button) findViewById(R.id.getContactLoc);
		contactlkp.setVisibility(View.GONE);
		getLocButton.setVisibility(View.GONE);
		Button b = (Button) findViewById(R.id.ok);
		
		// Saves the title with the current lat and lng. Edit updates mUri, and insert adds a row
		// and returns its new URI as the result intent's action. A null insert result logs and
		// finishes without a result; any other action logs and leaves the editor open.
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String action = getIntent().getAction();
				ContentValues values = new ContentValues();
				// update Locations title
				values.put("title", mText.getText().toString());
					values.put("longitude", lng);
					values.put("latitude", lat);
				

				// If we are editing, we just have to update the row
				if (Intent.ACTION_EDIT.equals(action)) {

					getContentResolver().update(mUri, values, null, null);
					
				} else if (Intent.ACTION_INSERT.equals(action)) {

					mState = STATE_INSERT;
					mUri = getContentResolver().insert(getIntent().getData(), values);

					if ( mUri == null) { 
						Log.e(TAG, "Failed to insert new note into " + getIntent().getData());
						finish();
						return;

					} else { 
						setResult(RESULT_OK, new Intent().setAction(mUri.toString()));	
					}
					
					
				} else { // Intent is not either EDIT or INSERT
					Log.e(TAG, "Unknown action, exiting");
					return;
				}

			finish();
			}

		});

		String action = getIntent().getAction();
		// Fills the title and the address from the first cursor row. With no geocoder result, the
		// address field keeps its text.
		if (Intent.ACTION_EDIT.equals(action)) {
			
				try {
					if (mCursor != null) {
						mCursor.moveToFirst();
						mText.setText(mCursor.getString(COLUMN_INDEX_TITLE));
						Geocoder gc = new Geocoder(getApplicationContext(), Locale.getDefault());
						lat = mCursor.getDouble(COLUMN_INDEX_LAT);
						lng = mCursor.getDouble(COLUMN_INDEX_LNG);
						List<Address> addresses = gc.getFromLocation(lat, lng, 1);
						StringBuilder sb = new StringBuilder();
						if (addresses != null && addresses.size() > 0) {
	
							Address address = addresses.get(0);
	
							sb.append(address.getAddressLine(0)).append("\n");
							sb.append(address.getLocality()).append("\n");
							sb.append(address.getCountryName());
	
							String addressString = sb.toString();
	
							myLocationText = (EditText) findViewById(R.id.edtLocation);
							myLocationText.setText(addressString);
	
						}
						
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		} else if (Intent.ACTION_INSERT.equals(action)) {
			// nothing to load when inserting
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		String action = getIntent().getAction();
		// Repeats the load from onCreate on each resume, so the title field and lat/lng go back to
		// the stored values whenever the activity returns to the front.
		if (Intent.ACTION_EDIT.equals(action)) {
			try {
				if (mCursor != null) {
					mCursor.moveToFirst();
					mText.setText(mCursor.getString(COLUMN_INDEX_TITLE));
					Geocoder gc = new Geocoder(getApplicationContext(), Locale.getDefault());
					lat = mCursor.getDouble(COLUMN_INDEX_LAT);
					lng = mCursor.getDouble(COLUMN_INDEX_LNG);
					List<Address> addresses = gc.getFromLocation(lat, lng, 1);
					StringBuilder sb = new StringBuilder();
					if (addresses != null && addresses.size() > 0) {

						Address address = addresses.get(0);

						sb.append(address.getAddressLine(0)).append("\n");
						sb.append(address.getLocality()).append("\n");
						sb.append(address.getCountryName());

						String addressString = sb.toString();

						myLocationText = (EditText) findViewById(R.id.edtLocation);
						myLocationText.setText(addressString);

					}
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (Intent.ACTION_INSERT.equals(action)) {
			// While inserting, each fix (at most every 2000 ms or 10 m) goes through
			// updateWithNewLocation, which overwrites lat/lng, so OK saves the latest fix. onStop
			// removes the updates, so each resume asks for them again. An edited row keeps its own.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);
			// Only getLoc assigns the location field; the listener sets currentLocation instead.
			// The fetch therefore repeats on each resume until getLastKnownLocation has returned a
			// fix.
			if ( location == null ) {
				new getLoc().execute("hi");
			}
		} else {
			// An intent with any other action closes the editor.
			Log.e(TAG, "Unknown action, exiting");
			finish();
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Updates mUri with the title and coordinates, whatever the intent's action.
	 */
	@Override
	public void onClick(View v) {

		ContentValues values = new ContentValues();
		// update Locations title
		values.put("title", mText.getText().toString());
		values.put("longitude", lng);
		values.put("latitude", lat);
		getContentResolver().update(mUri, values, null, null);
		
		finish();

}


/**
 * Stores the fix, copies its coordinates into lat and lng, and returns its address text. A null
 * fix leaves lat and lng unchanged and returns "No address found". An empty geocoder result
 * returns an empty string, and an IOException returns "No address found". For example, a fix at
 * 51.5, -0.1 sets latLongString to "Lat:51.5\nLong:-0.1".
 */
private String updateWithNewLocation(Location location) {
	String addressString = "No address found";
	currentLocation = location;
	latLongString = "";
	
	if (location != null) {
		lat = location.getLatitude();
		lng = location.getLongitude();
		latLongString = "Lat:" + lat + "\nLong:" + lng;

		Geocoder gc = new Geocoder(getApplicationContext(), Locale.getDefault());

		try {
			List<Address> addresses = gc.getFromLocation(lat, lng, 1);

			StringBuilder sb = new StringBuilder();
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);

				sb.append(address.getAddressLine(0)).append("\n");
				sb.append(address.getLocality()).append("\n");
				sb.append(address.getCountryName());

			}
			addressString = sb.toString();

		} catch (IOException e) {
		}

	} else {
		
		latLongString = "No location found";
		
	}

	return addressString;
}

@Override
public void onStop() {

	if (locationManager != null) {
		locationManager.removeUpdates(locationListener);
	}
	super.onStop();
}

@Override
protected void onDestroy() {
	// A location fetch may still be running: its dialog closes with this window.
	if (myPD != null)
		myPD.dismiss();
	super.onDestroy();
}


private Location currentLocation;

private final LocationListener locationListener = new LocationListener() {
	public void onLocationChanged(Location location) {

		// The returned address is dropped, so a fix changes what OK saves but not the address
		// shown.
		updateWithNewLocation(location);
	}

	public void onProviderDisabled(String provider) {

		// A null fix clears currentLocation but keeps lat and lng, so OK still saves the last fix.
		updateWithNewLocation(null);
	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
};
/**
 * Reads the last known fix from the best enabled provider on a worker thread, stores it in the
 * location field and geocodes it there. The address reaches the text field through progress 1000,
 * and onPostExecute closes the dialog.
 */
private class getLoc extends AsyncTask<String, Integer, Long> {
	String addr;
	 
	long totalSize = 1000;

	@Override
	protected Long doInBackground(String... params) {
		try {
			// addr holds the parameter only until the result of updateWithNewLocation replaces it,
			// and progress 1000 is published only after that replacement.
			addr = params[0];
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			
			location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
			addr = updateWithNewLocation(location);
			publishProgress(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalSize;
	}

	@Override
	protected void onPreExecute() {
		myPD = new ProgressDialog(LocationEditor.this);
		myPD.setTitle("Please wait");
		myPD.setMessage("Getting location...");
		myPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myPD.setCancelable(false);
		myPD.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		myPD.setProgress(progress[0]);

		if (progress[0] >= 1000) {
			myLocationText.setText(addr);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		// Runs after doInBackground returns, including after an exception there, so the dialog
		// closes either way.
		myPD.dismiss();
	}

}

}
