/*
 * Shows the device's last known position as a street address and lists the saved locations
 * returned for it, with the first entry also shown on a button. Most lookups run through getLoc.
 * onPreExecute shows a spinner dialog, doInBackground picks the best enabled provider and calls
 * updateWithNewLocation, and onProgressUpdate fills the text, the list adapter and the button on
 * the main thread. The fields lat, lng, location, locationsNear and aa are shared by these steps,
 * the buttons, both menus and restoreMe. locationsNear must therefore be reloaded before an
 * adapter is built from it. Several actions first pass checkTrial, a use counter kept in shared
 * preferences, and createFile exports every stored location to an .xls sheet on the sd card.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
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
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Holds the latest fix in lat and lng. A lat of exactly 0 is read as having no fix, both when
 * state is saved and in the buttons that start getLoc.
 */
public class home extends Activity {

	private LocationManager locationManager;
	private LocationProvider mHelper;
	/**
	 * Registered for GPS updates in onStart and removed in onStop, so it only receives fixes while
	 * the activity is visible.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// A new fix refreshes the address and the list as Refresh does, geocoding off the main
			// thread, unless a refresh is already showing its dialog.
			if (myPD == null || !myPD.isShowing())
				new getLoc().execute("hi");

		}

		@Override
		public void onProviderDisabled(String provider) {
			// Clears currentLocation only. The returned text is dropped, so lat, lng, the list and
			// the shown address keep their last values.
			updateWithNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	private static final String TAG = "LocaList";
	private TextView myLocationText;
	public double lat;
	public double lng;
	Location location;
	ListView lv;
	private Location currentLocation;
	private Criteria criteria;
	private HashMap<String, Location> friendLocations;
	private SimpleAdapter aa;
	HashMap<String, String> hm = new HashMap<String, String>();
	HashMap<String, Date> hmdt = new HashMap<String, Date>();
	/**
	 * Column order is fixed: title at index 1, latitude at 2 and longitude at 3.
	 * COLUMN_INDEX_TITLE and the literal indexes in createFile depend on it.
	 */
	private static final String[] PROJECTION = new String[] {
		"_id",
		"title",
		"latitude",
		"longitude"
	};
	private static final int COLUMN_INDEX_TITLE = 1;
	/**
	 * Rows read in this class by the keys "title", "distance", "lat", "lng" and "_id". Row 0 fills
	 * bNearestLoc, and the first adapter row drives the context menu.
	 */
	private ArrayList<HashMap<String, String>> locationsNear;
	Button bNearestLoc;
	int rng = 20;
	/**
	 * Replaced on every getLoc run. The listener checks whether it is showing so that it does not
	 * start a second task while one is running.
	 */
	ProgressDialog myPD = null;
	/**
	 * Context and options menus are dispatched to separate methods, so equal values such as
	 * MENU_ITEM_CONTACTS and the preferences item (both FIRST + 2) are handled apart.
	 */
	public static final int MENU_ITEM_CONTACTS = Menu.FIRST + 2;
	public static final int MENU_ITEM_NOTES = Menu.FIRST + 3;
	public static final int MENU_ITEM_INSERT_CUSTOM = Menu.FIRST;
	public static final int MENU_ITEM_INSERT = Menu.FIRST + 1;
	public static final int MENU_ITEM_TITLE = Menu.FIRST + 5;
	public static final int MENU_ITEM_MAP = Menu.FIRST + 6;
	/**
	 * Compared with the stored "lastVersion" on every create.
	 */
	private String version = "1.2.5";
	/**
	 * Scratch value for createFile: it holds the whole name pattern, then the date part, then the
	 * formatted date.
	 */
	private String tmp;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        
        // Default to the locations content URI when none was given
        Intent intent = getIntent();
        if (intent.getData() == null) {
            intent.setData(LocationType.Locations.CONTENT_URI);
        }
        
        setContentView(R.layout.main);
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // The stored value is updated before the splash starts, so the splash shows once per
        // version change. A first install reads the default "0.1.5", which differs from version,
        // so it also shows the splash.
        if (!prefs.getString("lastVersion", "0.1.5").equals(version)) {
            prefs.edit().putString("lastVersion", version).commit();
                startActivity(new Intent(this, splash.class));
        }
        lv = (ListView) findViewById(R.id.myListView);
        myLocationText = (TextView) findViewById(R.id.myLocationText);
        Button refreshButton = (Button) findViewById(R.id.refreshme);
        Button bNotes = (Button) findViewById(R.id.btnAllNotes);
        Button bLocs = (Button) findViewById(R.id.btnAllLocations);
        Button bContacts = (Button) findViewById(R.id.btnContactsNear);
        Button bNotesNear = (Button) findViewById(R.id.btnNotesNear);
        bNearestLoc = (Button) findViewById(R.id.btnNearestLoc);
        Button bMapAllNear = (Button) findViewById(R.id.btnMapAllNear);

        // Sends the current coordinates to LocaContacts. A lat of 0 starts a new getLoc, while the
        // intent still carries the lat and lng held at the moment of the click.
        bContacts.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (checkTrial()) {
                    if (lat == 0)
                        new getLoc().execute("hi");
                    Intent ii = new Intent(getApplicationContext(),
                            LocaContacts.class);
                    ii.putExtra("latitude", lat);
                    ii.putExtra("longitude", lng);
                    startActivity(ii);
                }
            }
        });
        // A plain click also opens the context menu, which onCreateContextMenu builds from the
        // first list row.
        registerForContextMenu(bNearestLoc);
        bNearestLoc.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                bNearestLoc.showContextMenu();

            }
        });
        // Builds three parallel lists of title, lat and lng, where index i in each belongs to the
        // same nearby location. The first adapter row's title is passed as "nm".
        bMapAllNear.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (checkTrial()) {
                    ArrayList<String> tmpNames = new ArrayList<String>() ;
                    ArrayList<String> tmpLats = new ArrayList<String>();
                    ArrayList<String> tmpLngs =  new ArrayList<String>();
                    // Before the first refresh there is no list yet, and so nothing to map.
                    if (locationsNear != null && locationsNear.size() > 0) {
                    	for (int i =0; i < locationsNear.size(); i++) {
                    		tmpNames.add(locationsNear.get(i).get("title"));
                    		Log.e("nms", locationsNear.get(i).get("title"));
                    		tmpLats.add(locationsNear.get(i).get("lat"));
                    		tmpLngs.add(locationsNear.get(i).get("lng"));
                    	}
                        Intent in1 = new Intent(getApplicationContext(),
                                mapActivity.class);
                        in1.putExtra("latitudes", tmpLats);
                        in1.putExtra("longitudes",tmpLngs);
                        in1.putExtra("names", tmpNames);
                        in1.putExtra("nm", ((HashMap<String, String>) aa.getItem(0)).get("title").toString());
                        startActivity(in1);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "No locations in range to map",
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    	);
        // Same pattern as the contacts button: a lat of 0 starts getLoc, and the intent takes the
        // lat and lng current at the click.
        bNotesNear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (checkTrial()) {
                    Intent in1 = new Intent(getApplicationContext(),
                            NotesList.class);
                    if (lat == 0)
                        new getLoc().execute("hi");
                    in1.putExtra("latitude",lat);
                    in1.putExtra("longitude",lng);
                    startActivity(in1);
                }
            }
        });

        // Runs without checkTrial and without coordinates, so NotesList receives no location
        // extras from this button.
        bNotes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent in1 = new Intent(getApplicationContext(),
                        NotesList.class);
                startActivity(in1);
            }
        });
        bLocs.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),
                        LocaList.class));
            }
        });
        
        // Refresh runs without checkTrial and always starts a new lookup with its dialog.
        refreshButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new getLoc().execute("hi");

            }
        });

        // Loading procedures...
        if (icicle != null) {
            // A recreated activity is rebuilt from the saved coordinates without reading a
            // provider. A fresh start runs a lookup only when the "refreshonstart" preference is
            // on, which defaults to true.
            restoreMe(icicle);
        } else if (prefs.getBoolean("refreshonstart", true))
            new getLoc().execute("hi");
        
    }
    
    /**
     * Uses row 0 of the list adapter whatever view was pressed. A menuInfo of another type is
     * logged and the menu is left without items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        try {

            info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        } catch (ClassCastException e) {
            Log.e(TAG, "bad menuInfo", e);
            return;
        }

        // Setup the menu header
        
        HashMap<String, String> rw = (HashMap<String, String>) lv.getAdapter().getItem(0);

        // Items are added only for a non-null first row, so the title shown in the header always
        // matches the row that onContextItemSelected acts on.
        if (rw != null) {

            CharSequence title = rw.get("title");
            menu.setHeaderTitle(title);

            menu.add(0, MENU_ITEM_TITLE, 0, "Edit Location");

            menu.add(0, MENU_ITEM_CONTACTS, 0, "Contacts near " + title);
            menu.add(0, MENU_ITEM_NOTES, 0, "Notes for " + title);
            menu.add(0, MENU_ITEM_MAP, 0, "Map " + title);
        }
    }

    /**
     * Acts on the first adapter row, the same one named in the menu header. Coordinates are passed
     * on as Doubles parsed from the row's "lat" and "lng" strings.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e(TAG, "bad menuInfo", e);
            return false;
        }
        HashMap<String, String> row = (HashMap<String, String>) aa.getItem(0);

        switch (item.getItemId()) {

            case MENU_ITEM_TITLE: {
                if (checkTrial()) {
                    // The row's "_id" string becomes the id appended to the locations URI; for
                    // example, "7" gives CONTENT_URI/7, which is opened for editing.
                    Uri locUri = ContentUris.withAppendedId(LocationType.Locations.CONTENT_URI,
                            Integer.valueOf(row.get("_id").toString()));

                    Intent in1 = new Intent(Intent.ACTION_EDIT, locUri);

                    startActivity(in1);
                }

                // Each handled item returns true even when checkTrial refused it, so the selection
                // counts as consumed either way.
                return true;
            }

            // Notes is the only one of these four items that skips checkTrial.
            case MENU_ITEM_NOTES: {
                Intent in1 = new Intent(getApplicationContext(),
                        NotesList.class);
                in1.putExtra("latitude",
                        Double.valueOf(row.get("lat").toString()));
                in1.putExtra("longitude",
                        Double.valueOf(row.get("lng").toString()));
                startActivity(in1);
                return true;
            }
            case MENU_ITEM_CONTACTS: {
                if (checkTrial()) {
                    Intent in1 = new Intent(getApplicationContext(),
                            LocaContacts.class);
                    in1.putExtra("latitude",
                            Double.valueOf(row.get("lat").toString()));
                    in1.putExtra("longitude",
                            Double.valueOf(row.get("lng").toString()));
                    startActivity(in1);
                }
                return true;
            }
            case MENU_ITEM_MAP: {
                if (checkTrial()) {
                    Intent in1 = new Intent(getApplicationContext(),
                            mapActivity.class);
                    in1.putExtra("latitude",
                            Double.valueOf(row.get("lat").toString()));
                    in1.putExtra("longitude",
                            Double.valueOf(row.get("lng").toString()));
                    in1.putExtra("nm", row.get("title").toString());
                    startActivity(in1);
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * The String argument is only stored in addr and is overwritten by the address text. The Long
     * result always equals totalSize, and onPostExecute does not read it.
     */
    private class getLoc extends AsyncTask<String, Integer,Long> {
    	
    	long totalSize = 1000;
        String addr;

        @Override
        protected Long doInBackground(String... arg) {
        	
        	// Any exception is printed and publishProgress is skipped, so the dialog closes with
        	// the text and list unchanged.
        	try {
        		addr = arg[0];
        		// Asks for fine accuracy at low power with cost allowed. Passing true to
        		// getBestProvider considers only enabled providers.
        		criteria = new Criteria();
        		criteria.setAccuracy(Criteria.ACCURACY_FINE);
        		criteria.setAltitudeRequired(false);
        		criteria.setBearingRequired(false);
        		criteria.setCostAllowed(true);
        		criteria.setPowerRequirement(Criteria.POWER_LOW);

        		// Takes the provider's cached fix rather than waiting for a new one. A null fix
        		// still produces the "No address found" text.
        		location = locationManager.getLastKnownLocation(locationManager
        				.getBestProvider(criteria, true));
        		// Geocoding and the saved-location lookup run here, off the main thread. The views
        		// are touched only later, in onProgressUpdate.
        		addr = updateWithNewLocation(location);
        		// 1000 equals totalSize and is the only value ever published, so it marks the
        		// single point where results are ready to show.
        		publishProgress(1000);
        		
        	}
            catch (Exception e) {
                e.printStackTrace();
            }
        	
			return totalSize;
        }

        protected void onPreExecute() {
            // this is executed on the main thread before
            // the background thread is started
        	
            myPD = new ProgressDialog(home.this);
            myPD.setTitle("Please wait");
            myPD.setMessage("Getting location...");
            myPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cannot be cancelled, so the user waits until onPostExecute dismisses it.
            myPD.setCancelable(false);
            myPD.show();
	
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            myPD.setProgress(progress[0]);
            if (progress[0] >= 1000) {
                // End of operation
            	myLocationText.setText(addr);
                // Reloads locationsNear again, now on the main thread, just before the adapter is
                // built from it.
                refreshListView();
                // A new adapter is built per refresh. Each row's "title" and "distance" fill the
                // two text views of location_item.
                aa = new SimpleAdapter(lv.getContext(), locationsNear,
                        R.layout.location_item, new String[] { "title",
                                "distance" }, new int[] { android.R.id.text1,
                                android.R.id.text2 });
                // With no rows, the list keeps whatever adapter it had before, bNearestLoc is
                // unchanged, and only a toast appears.
                if (aa.isEmpty()) {
                    Toast.makeText(
                            getApplicationContext(),
                            "No stored location found.  Click menu options to add locations.",
                            Toast.LENGTH_LONG).show();
                } else {
                    lv.setAdapter(aa);
                    aa.notifyDataSetChanged();
                    // Row 0 is shown as the nearest; for example, title "Office" with distance
                    // "12" shows as "Office : 12".
                    bNearestLoc.setText(locationsNear.get(0).get("title")
                            + " : "
                            + locationsNear.get(0).get("distance"));
                    bNearestLoc.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPostExecute(Long result) {

            // Runs after doInBackground returns, including when it caught an exception, so the
            // dialog is always dismissed.
            myPD.dismiss();
            
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // Updates are requested at most every 2000 ms and after a move of at least 10 m, on each
        // start, since onStop removes them.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                2000, 10, locationListener);
    }

    @Override
    public void onStop() {
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A location task may still be running: its dialog closes with this window.
        if (myPD != null)
            myPD.dismiss();
        super.onDestroy();
    }

    /**
     * Stores the fix, reloads the nearby list, sets lat and lng, and returns the text to display;
     * the caller decides whether to show it. With no fix, or when the geocoder throws IOException,
     * the text ends in "No address found". With a fix but no geocoder match, it ends in an empty
     * string.
     */
    private String updateWithNewLocation(Location location) {
        currentLocation = location;

        // The lookup reads the field location, not this parameter. Every caller that passes a
        // non-null fix sets that field to the same fix first.
        if (location != null)
            refreshListView();
        String addressString = "No address found";
        if (location != null) {
            // Update the current coordinates
            lat = location.getLatitude();
            lng = location.getLongitude();

            // Update the address estimate...
            Geocoder gc = new Geocoder(this, Locale.getDefault());
            try {
                List<Address> addresses = gc.getFromLocation(lat, lng, 1);
                StringBuilder sb = new StringBuilder();
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);

                    // Produces three lines, such as street, city and country. A part the geocoder
                    // leaves null is appended as the text "null".
                    sb.append(address.getAddressLine(0)).append("\n");
                    sb.append(address.getLocality()).append("\n");
                    sb.append(address.getCountryName());

                }

                addressString = sb.toString();
            } catch (IOException e) {
            }

        }
        return "Your Current location is:\n" + addressString;
    }

    /**
     * Replaces locationsNear with the rows LocationLookup returns for the field location. The
     * callers then build a new SimpleAdapter from the new list.
     */
    public void refreshLocations() {

        locationsNear = LocationLookup.getNearestSavedLocationInfo(getApplicationContext(), location, false);

    }

    /**
     * Reloads the saved locations near the current location.
     */
    private void refreshListView() {

        refreshLocations();

    }

    /**
     * Saves only a non-zero latitude. Bundle.getDouble in restoreMe reads a missing key as 0.0.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lat != 0) {
            outState.putDouble("lat", lat);
            outState.putDouble("lng", lng);
        }
    }

    /**
     * Sets the locations URI when the intent has none, because MENU_ITEM_INSERT sends
     * ACTION_INSERT to getIntent().getData().
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        Intent intent = getIntent();
        if (intent.getData() == null) {
            intent.setData(LocationType.Locations.CONTENT_URI);
        }

        menu.add(Menu.NONE, MENU_ITEM_INSERT_CUSTOM, Menu.NONE,
                "Insert Custom Location").setShortcut('2', 'a').setIcon(
                        android.R.drawable.ic_menu_add);
        menu.add(Menu.NONE, MENU_ITEM_INSERT, Menu.NONE,
                "Insert This Location").setShortcut('1', 'a').setIcon(
                        android.R.drawable.ic_menu_add);
        // Items FIRST + 2 to FIRST + 5 use literal ids that match the same literals in
        // onOptionsItemSelected. Export and Import are placed in group 1.
        menu.add(0, Menu.FIRST + 2, 0, R.string.menu_item_prefs).setIcon(
                android.R.drawable.ic_menu_preferences);
        menu.add(0, Menu.FIRST + 3, 0, "Info").setIcon(
                android.R.drawable.ic_menu_help);
        menu.add(1, Menu.FIRST + 4, 0, "Export").setIcon(
                android.R.drawable.ic_menu_save);
        menu.add(1, Menu.FIRST + 5, 0, "Import").setIcon(
                android.R.drawable.ic_menu_upload);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    /**
     * Preferences, info and export run without checkTrial. Both insert items and import each count
     * one use against it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case MENU_ITEM_INSERT_CUSTOM: {
                if (checkTrial())
                    startActivity(new Intent(this, CustomLocationEditor.class));
                return true;
            }
            case MENU_ITEM_INSERT: {
                if (checkTrial()) {
                    Intent ii = new Intent(Intent.ACTION_INSERT, getIntent()
                            .getData());
                    startActivity(ii);
                }
                return true;
            }

            case Menu.FIRST + 2: {
                startActivity(new Intent(this, EditPreferences.class));
                return true;
            }
            case Menu.FIRST + 3: {
                startActivity(new Intent(this, help.class));
                return true;
            }
            case Menu.FIRST + 4: {
                createFile();
                return true;
            }
            case Menu.FIRST + 5: {
                if (checkTrial()) {
                    Intent importIntent = new Intent(getApplicationContext(),
                            ImportLocationsData.class);
                    // An empty "mFile" opens the import screen without a file, while createFile
                    // passes the name of the file it just wrote.
                    importIntent.putExtra("mFile", "");
                    startActivity(importIntent);
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Rebuilds the screen on the main thread from the saved coordinates, using a Location whose
     * provider name is "restored". Geocoding and the lookup therefore run here and not in getLoc.
     */
    private void restoreMe(Bundle state) {
        if (state != null) {
            lat = state.getDouble("lat");
            lng = state.getDouble("lng");
            location = new Location("restored");
            location.setLatitude(lat);
            location.setLongitude(lng);
            updateWithNewLocation(location);
            lv = (ListView) findViewById(R.id.myListView);
            // Each call to updateWithNewLocation geocodes and reloads the list; the text returned
            // by this second call is the one shown.
            myLocationText.setText(updateWithNewLocation(location));
            aa = new SimpleAdapter(lv.getContext(), locationsNear,
                    R.layout.location_item, new String[] {
                            "title", "distance"
                    }, new int[] {
                    android.R.id.text1,
                            android.R.id.text2
            });
            // With no rows the list stays without an adapter, and bNearestLoc keeps its state from
            // the layout.
            if (aa.isEmpty()) {
            } else {
                lv.setAdapter(aa);
                refreshLocations();
                aa.notifyDataSetChanged();
                bNearestLoc
                        .setText(locationsNear.get(0).get("title")
                                + " : "
                                + locationsNear.get(0).get("distance"));
                bNearestLoc.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Queries every stored location sorted by title, writes one sheet row per location into
     * "export1" of an .xls file, then opens ImportLocationsData with that file. Returns the built
     * name, or null when the query returns no rows. Any exception inside the try is logged, and
     * the toast and the import screen are skipped.
     */
    public String createFile() {
        String fileName = null;
        mHelper = new LocationProvider();

        Intent intent = getIntent();
        if (intent.getData() == null) {
            intent.setData(LocationType.Locations.CONTENT_URI);
        }
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        Cursor cur = managedQuery(getIntent().getData(), PROJECTION, null,
                null, "title");
        if (cur.moveToFirst()) {
            Calendar nowcal = Calendar.getInstance();
            final SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            // File name convention: prefix*date format*suffix
            tmp = prefs.getString("fileconvention", "lm_*yyyy-MM-dd_hh-mm-ss*");
            // With the default pattern "lm_*yyyy-MM-dd_hh-mm-ss*", fileName becomes "lm_" and tmp
            // becomes "yyyy-MM-dd_hh-mm-ss*". The suffix after the last star is then empty, and
            // tmp is left as the bare date pattern. The pattern needs two stars: with none,
            // substring(0, -1) throws before the try below.
            fileName = tmp.substring(0, tmp.indexOf("*"));
            Log.e("tmp", tmp);
            tmp = tmp.substring(tmp.indexOf("*") + 1);
            Log.e("tmp", tmp);
            int lastStar = tmp.indexOf("*");
            String fileSuffix = tmp.substring(lastStar + 1);
            tmp = tmp.substring(0, lastStar);
            Log.e("tmp", tmp);
            // Formats the current time with the middle pattern, so the name is "lm_" followed by
            // the date text and the empty suffix.
            CharSequence dateText = DateFormat.format(tmp, nowcal);
            try {
                tmp = dateText.toString();
                fileName += tmp + fileSuffix;
                WritableWorkbook wb = Workbook.createWorkbook(new File(
                        "//sdcard//" + fileName + ".xls"));

                WritableSheet ws = wb.createSheet("export1", 0);

                // Row 0 holds bold headers for columns 0 to 8. Data starts at row 1, so cursor row
                // i is written to sheet row i + 1.
                ws.addCell(getLabel(0, 0, "Title", true));
                ws.addCell(getLabel(1, 0, "Address1", true));
                ws.addCell(getLabel(2, 0, "Address2", true));
                ws.addCell(getLabel(3, 0, "City", true));
                ws.addCell(getLabel(4, 0, "State", true));
                ws.addCell(getLabel(5, 0, "Postal Code", true));
                ws.addCell(getLabel(6, 0, "Country", true));
                ws.addCell(getLabel(7, 0, "Latitude", true));
                ws.addCell(getLabel(8, 0, "Longitude", true));

                Log.w("after1", "Hi");
                int i = 0;
                do {
                    Log.w("after2", "Hi " + i);
                    // A title that is null, empty or the text "null" leaves column 0 blank in that
                    // row.
                    if (cur.getString(COLUMN_INDEX_TITLE) != null
                            && !cur.getString(COLUMN_INDEX_TITLE).equals("")
                            && !cur.getString(COLUMN_INDEX_TITLE).equals("null"))
                        ws.addCell(getLabel(0, i + 1, cur.getString(COLUMN_INDEX_TITLE), false));

                    // Locals, so that the activity's lat and lng keep the last fix.
                    double lat = cur.getDouble(2);
                    // Latitude and longitude are written as numeric cells in columns 7 and 8; the
                    // address parts go in as text in columns 1 to 6.
                    ws.addCell(new Number(7, i + 1, cur.getDouble(2)));

                    double lng = cur.getDouble(3);

                    Geocoder g = new Geocoder(this.getApplicationContext(),
                            Locale.getDefault());

                    // Makes one geocoder lookup per row, on the main thread. An empty result or an
                    // IOException jumps to the catch below and skips wb.write for the whole
                    // export.
                    Address add = g.getFromLocation(lat, lng, 1).get(0);
                    ws.addCell(getLabel(1, i + 1, add.getAddressLine(0), false));
                    String locality = add.getLocality();
                    if (locality == null ? add.getAddressLine(1) != null
                            : !locality.equals(add.getAddressLine(1)))
                        ws.addCell(getLabel(2, i + 1, add.getAddressLine(1),
                                false));
                    ws.addCell(getLabel(3, i + 1, add.getLocality(), false));
                    ws.addCell(getLabel(4, i + 1, add.getAdminArea(), false));
                    ws.addCell(getLabel(5, i + 1, add.getPostalCode(), false));
                    ws.addCell(getLabel(6, i + 1, add.getCountryName(), false));
                    ws.addCell(new Number(8, i + 1, cur.getDouble(3)));

                    i++;
                } while (cur.moveToNext());

                // Cells reach the file only when write is called; close follows it.
                wb.write();
                wb.close();

                Toast.makeText(getApplicationContext(),
                        fileName + ".xls created in sdcard", Toast.LENGTH_SHORT)
                        .show();
                // Passes the new file's name under "mFile", the same key the import menu item sets
                // to empty.
                Intent sendIntent = new Intent(getApplicationContext(),
                        ImportLocationsData.class);
                sendIntent.putExtra("mFile", fileName + ".xls");
                startActivity(sendIntent);
            } catch (Exception e) {
                Log.e("In writer", e.toString());
            }
        } else {
            Toast.makeText(getApplicationContext(), "No data to export",
                    Toast.LENGTH_LONG).show();
        }
        return fileName;
    }

    /**
     * Makes a text cell at column c, row r, writing null content as empty text. Each label gets
     * its own Arial font, bold at 10 points only when isBold is true.
     */
    public Label getLabel(int c, int r, String cont, boolean isBold) {
        Label l;
        if (cont != null)
            l = new Label(c, r, cont);
        else
            l = new Label(c, r, "");
        WritableFont wf = new WritableFont(WritableFont.ARIAL);

        if (isBold) {
            try {
                wf.setBoldStyle(WritableFont.BOLD);
                wf.setPointSize(10);
            } catch (WriteException e) {
                e.printStackTrace();
            }
        }
        WritableCellFormat cf = new WritableCellFormat(wf);
        l.setCellFormat(cf);

        return l;
    }

    /**
     * Counts every call in the "featuretrialcount" preference, including refused ones. The count
     * read before the increment decides the result: stored counts 0 to 11 pass, twelve calls in
     * all. From the 13th call on, GoPro opens and false is returned.
     */
    private boolean checkTrial() {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        int currcount = prefs.getInt("featuretrialcount", 0);
        prefs.edit().putInt("featuretrialcount", currcount + 1).commit();
        if (currcount < 12)
            return true;
        else {
            startActivity(new Intent(this, GoPro.class));
        }
        return false;
    }

}
