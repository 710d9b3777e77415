/*
 * Lists contacts whose stored locations lie within a chosen distance of a start point, and shows
 * that point's address. The start point is the latitude and longitude passed in the intent; when
 * none is given, it is the last known fix from the device's location providers. The refresh button
 * starts FindLocations, which sets currentLocation and loads friendLocations from
 * ContactLocLookup. On the UI thread it then creates the row lists and the adapter, and
 * refreshListView fills them. Six lists are filled together, one entry per shown row in the same
 * order, so a row's position indexes all of them for the tap and long-press handlers.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocaContacts extends Activity {

	private final static int MENU_ITEM_PREFS = Menu.FIRST;

	private final static int MENU_ITEM_REFRESH = Menu.FIRST + 1;

	ListView lv;

	Geocoder gc;

	Button b;

	// Starting location, passed in through the intent extras
	public double lat = 0;

	public double lng = 0;

	int rng = 20;

	// *************************************
	// Location Provider Stuff

	private LocationManager locationManager;

	private Criteria criteria;

	String provider;

	Location location;

	/**
	 * Row texts shown by the adapter. ContactNameList, ContactIDList, ContactLookupList,
	 * ContactLatList and ContactLngList get their entries in the same step, so one index names the
	 * same contact in all six.
	 */
	private ArrayList<String> friendDistanceList;

	private ArrayList<String> ContactNameList;

	private ArrayList<String> ContactLookupList;

	private ArrayList<String> ContactIDList;

	private ArrayList<Double> ContactLatList;

	private ArrayList<Double> ContactLngList;

	/**
	 * Maps a contact name to its stored location. refreshFriendLocations replaces the whole map,
	 * and refreshListView walks it, measuring each entry from currentLocation.
	 */
	private HashMap<String, Location> friendLocations;

	/**
	 * Point that distances are measured from. It is set from the task's start point and replaced
	 * by each fix the listener receives.
	 */
	private Location currentLocation;

	private ArrayAdapter<String> aa;

	// The search's dialog, kept here so that onDestroy can close it.
	ProgressDialog myPD = null;

	/**
	 * Columns for the Data query in refreshListView. The _ID and lookup key are read by name, so
	 * their positions in this array do not matter.
	 */
	private static final String[] PROJECTION = new String[] { ContactsContract.RawContacts._ID, // 0
			ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, // 1
			ContactsContract.Data.DATA1, // 2
			ContactsContract.CommonDataKinds.StructuredPostal.DATA, // 3
			ContactsContract.Contacts.LOOKUP_KEY, // 4
			ContactsContract.Data.DATA7, // 5
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main2);

		b = (Button) findViewById(R.id.refreshme);
		// A missing extra yields 0, and a lat of 0 is read below and in FindLocations as "no start
		// point given". A start point on the equator is therefore treated the same way.
		lat = getIntent().getDoubleExtra("latitude", 0);
		lng = getIntent().getDoubleExtra("longitude", 0);
		gc = new Geocoder(this, Locale.getDefault());
		getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null, false);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new FindLocations().execute("hi");

			}
		});


		// With a passed-in start point, the search starts at once, as if the button were pressed.
		if (lat != 0)
			b.performClick();

		lv = (ListView) findViewById(R.id.myListView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes ContactIDList and ContactLookupList in the same order as
				// the shown rows. The lookup URI built from the two values is what the view intent
				// opens.
				String strID = ContactIDList.get(position);
				String strLKP = ContactLookupList.get(position);

				Uri contactUri = ContactsContract.Contacts.getLookupUri(Long.parseLong(strID), strLKP);
				Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);
				startActivity(intent);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// launch the custom location editor with the contact's lat/long
				Intent ii = new Intent(getApplicationContext(), CustomLocationEditor.class);
				// The coordinates come from the parallel lists at the same position, so the editor
				// opens on the point that row was measured to.
				Double contactLat = ContactLatList.get(position);
				Double contactLng = ContactLngList.get(position);
				ii.putExtra("lat", contactLat);
				ii.putExtra("lng", contactLng);
				startActivity(ii);
				// The long press is consumed, so no item click follows it.
				return true;

			}

		});

	}

	private void updateWithNewLocation(Location location) {
		currentLocation = location;

	}

	private void refreshListView() {
		try {
			// All six lists are emptied together, so they stay the same length as the rows.
			friendDistanceList.clear();
			ContactNameList.clear();
			ContactIDList.clear();
			ContactLookupList.clear();
			ContactLatList.clear();
			ContactLngList.clear();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			if (friendLocations.size() > 0) {
				Set<String> keys = friendLocations.keySet(); // get all the locations
				Iterator<String> e = keys.iterator();

				do {
					String name = e.next();
					// A local, so that the field keeps the start point the address text shows.
					Location location = friendLocations.get(name);
					// Straight-line distance in metres, truncated to an int.
					int distance = (int) currentLocation.distanceTo(location);
					double rng = 20;
					if (prefs.getString("distancerange", "20") != null) {
						// The range preference is read as a whole number. A non-numeric value
						// throws, and the catch below ends the refresh.
						rng = Integer.valueOf(prefs.getString("distancerange", "20")).intValue();
					}
					String distType = prefs.getString("distancetype", "Km");
					double divby;
					if (distType.equals("Miles")) {
						divby = 1609.344;
					} else {
						divby = 1000;
					}
					// The range is in the chosen unit, so it is compared in metres: with a range
					// of 20, the limit is 20000 m for Km or 32186.88 m for Miles. A contact 15500
					// m away in Km is shown as "name (16 Km) ", since Math.round(15.5) is 16.
					if (distance < (divby * rng)) {
						String str = name + " (" + Math.round(distance / divby) + " " + distType + ") ";
						// A non-empty contact note is appended on a second line.
						String n = getNote(name);
						if (n != null && !n.equals(""))
							str += "\nNotes: " + n;
						
						String whereID = "data1 = ?";
						// Finds the Data rows whose DATA1 equals the name, to get the id and
						// lookup key the tap handler needs. Only the first row's id is kept.
						Cursor IDCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, whereID, new String[] { name }, null);
						int idIndex = IDCursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
						int lookupIndex = IDCursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY);
						String strID = "";
						if (IDCursor.moveToFirst()) {
							strID = IDCursor.getString(idIndex);
						}
						String strLKP = IDCursor.getString(lookupIndex);
						IDCursor.close();

						friendDistanceList.add(str);
						ContactNameList.add(name);
						ContactIDList.add(strID);
						ContactLookupList.add(strLKP);
						ContactLatList.add(location.getLatitude());
						ContactLngList.add(location.getLongitude());

					}

				} while (e.hasNext());
			}

		// Tells the adapter that friendDistanceList changed, so the ListView redraws its rows.
		aa.notifyDataSetChanged();

		} 
			catch (Exception e) { 
				e.printStackTrace(); 
			}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {

		// AND: Stop the location updates, or we keep running (very bad!)
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// A search may still be running: its dialog closes with this window.
		if (myPD != null)
			myPD.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ITEM_PREFS, Menu.NONE, R.string.menu_item_prefs).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean result = false;
		switch (item.getItemId()) {
		// Opens EditPreferences. Any other item id returns false, so that item is not consumed
		// here.
		case MENU_ITEM_PREFS:
			result = true;
			Intent i = new Intent(this, EditPreferences.class);
			startActivity(i);
			break;
		}
		return result;
	}

	/**
	 * Returns the note of the first Data row with this display name and the note mimetype, or null
	 * when there is none.
	 */
	private String getNote(String _name) {
		String note = null;
		String[] columns = {ContactsContract.CommonDataKinds.Note.NOTE};

		String where = ContactsContract.Contacts.DISPLAY_NAME + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = {_name, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};

		Cursor contacts = getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns, where, whereParameters, null);

		if (contacts.moveToFirst()) {
			note = contacts.getString(0);
		}

		contacts.close();

		return note;
	}

	/**
	 * Finds the start point on a worker thread, loads contact locations and fills the list. It
	 * reports two steps to the dialog: 500 once the start point is known, and 1000 once the list
	 * work is queued.
	 */
	private class FindLocations extends AsyncTask<String, Integer, Long> {
		long totalSize = 1000;
		ProgressDialog myPD2 = null;

		@Override
		protected Long doInBackground(String... arg0) {
			try {
				// With no passed-in point, both providers are registered. The last known fix from
				// the best enabled provider matching the criteria is then used, and it may be
				// null.
				if (lat == 0) {
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setAltitudeRequired(false);
					criteria.setBearingRequired(false);
					criteria.setCostAllowed(true);
					criteria.setPowerRequirement(Criteria.POWER_LOW);
					// Both providers report to locationListener at most every 2000 ms or 20 m, on the
					// main looper, since this worker thread has none; that listener only replaces
					// currentLocation.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 20, locationListener, Looper.getMainLooper());
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 20, locationListener, Looper.getMainLooper());
					location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
					publishProgress(500);
				} else {
					// A passed-in point becomes a Location at those coordinates.
					location = new Location("passedin");
					location.setLatitude(lat);
					location.setLongitude(lng);
					publishProgress(500);
				}
				updateWithNewLocation(location);
				lv = (ListView) findViewById(R.id.myListView);
				// Runs on this worker thread, so the map is ready before the Runnable below reads
				// it.
				refreshFriendLocations();
				// The list, its rows and its adapter are only touched on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
				// Setup the list
				friendDistanceList = new ArrayList<String>();

				ContactIDList = new ArrayList<String>();
				ContactNameList = new ArrayList<String>();
				ContactLookupList = new ArrayList<String>();
				ContactLatList = new ArrayList<Double>();
				ContactLngList = new ArrayList<Double>();
				
				
		aa = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, friendDistanceList);
		lv.setAdapter(aa);
		lv.setCacheColorHint(0);

		
		refreshListView();
					}
				});

				// 1000 both refreshes the list and closes the dialog in onProgressUpdate. It is
				// also sent from the catch, after an exception.
				publishProgress(1000);
				
			} catch (Exception e) {
				e.printStackTrace();
				publishProgress(1000);
			}
			return totalSize;

		}

		@Override
		protected void onPreExecute() {
			myPD = new ProgressDialog(LocaContacts.this);
			myPD.setMessage("Getting location...");
			myPD.setTitle("Please wait");
			myPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myPD.setCancelable(false);
			myPD.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			myPD.setProgress(progress[0]);
			// Both 500 and 1000 pass this test, so the list refresh and the address lookup run at
			// each step. Only 1000 closes the dialog.
			if (progress[0] >= 500) {
				refreshListView();
				
				
					String addressString = "No address found";

					if (location != null) {
						// Overwrites the fields with the start point. After the first run, lat is
						// nonzero (unless the point is on the equator), so the next button press
						// takes the passed-in branch with this point instead of asking the
						// providers again.
						lat = location.getLatitude();
						lng = location.getLongitude();

						try {
							// Asks for at most one reverse-geocoding result. If the result is
							// empty, the text becomes an empty string; if the lookup throws, the
							// assignment below is skipped and "No address found" stays.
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

					}
					// displays location while getting contacts
					myPD.setMessage("finding contacts...");
					TextView myLocationText = (TextView) findViewById(R.id.myLocationText);
					myLocationText.setText("Your Current location is:\n" + addressString);
					myLocationText.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						}
					});
				
			}
			
			if (progress[0] >= 1000) {
				myPD.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Long result) {

		}

	}

	public void refreshFriendLocations() {
		// Replaces the whole map. It is called from the worker thread in FindLocations, before the
		// list is built.
		friendLocations = ContactLocLookup.GetFriendLocations(getApplicationContext());
	}

	private final LocationListener locationListener = new LocationListener() {
		// Only replaces currentLocation, so the list changes on the next refreshListView call, not
		// on each fix.
		public void onLocationChanged(Location location) {

			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {

			// Only a fix from the disabled provider is dropped; with a null current location, the
			// next refreshListView stops at its catch with no rows.
			if (currentLocation != null && provider.equals(currentLocation.getProvider()))
				updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

}
