/*
 * Screen that saves a new location, a title with latitude and longitude, into
 * LocationType.Locations. Coordinates can come from three places: "lat"/"lng" extras on the
 * starting intent, which are reverse-geocoded to fill the address box; the getLoc button, which
 * forward-geocodes the typed address; or a contact picked through AddLocByContact, whose postal
 * address is geocoded before the getLoc click is run again. Every path writes the shared lat and
 * lng fields, which the OK button inserts. OK stays disabled until extras or a successful getLoc
 * geocode supply coordinates. The activity's own onClick instead updates the row at mUri with the
 * same values.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CustomLocationEditor
	extends Activity
	implements
		OnClickListener {

//
//	This is the EDIT intent action that this Activity implements.
//
	public static final String			EDIT_TITLE_ACTION				= "com.galretec.locanotes.action.EDIT_LOCATION";

//
//	Default projection used for location queries.
//
	private static final String[]		PROJECTION						= new String [ ] {
		"_id", "title", "latitude", "longitude"					};

//
//	These constants are used to give a column index to each of the
//	values in PROJECTION. In effect, the assignment maps the column
//	index in the Cursor to the PROJECTION entry with the same index.
//
	private static final int			COLUMN_INDEX_TITLE				= 1;
	private static final int			COLUMN_INDEX_LAT				= 2;
	private static final int			COLUMN_INDEX_LNG				= 3;

//
//	This is the name of the calling class that can be used as an ID for
//	log messages.
//
	private static final String			TAG								= "Locations";

//
//	These constants define the state of the Activity: editing a location
//	( STATE_EDIT) or inserting a location ( STATE_INSERT)
	private static final int			STATE_EDIT						= 0;
	private static final int			STATE_INSERT					= 1;

//
//	These fields hold the current URI, cursor, and state of
//	the Activity.
	private Uri							mUri;
	private Cursor						mCursor;
	private EditText					edtPostCode;
	private int							mState;

	private String						latLongString;
	private EditText					mText;
	private EditText					myLocationText;
	private Location					currentLocation;
	private LocationManager				locationManager;
	String								provider;
	/**
	 * Both start at 0 and keep their last value; extras, getLoc and updateWithNewLocation
	 * overwrite them, and both save paths write whatever they hold.
	 */
	public double						lat								= 0, lng = 0;
	private Criteria					criteria;
	Button								getLoc, okButton;
	int									rng								= 20;
	Location							location;

	ProgressDialog						myPD							= null;

	private Boolean						rbHere							= true;

	/**
	 * Any message dismisses myPD, so a dialog must be assigned to myPD before a message is sent
	 * here.
	 */
	private Handler						handler							= new Handler ( ) {
																			@Override
																			public void handleMessage(final Message msg) {
																				myPD.dismiss ( );
																				super.handleMessage ( msg );
																			}
																		};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate ( savedInstanceState );

		setContentView ( R.layout.location_editor );

		// Get the intent which triggered the activity
		mUri = getIntent ( ).getData ( );

		mText = ( EditText ) findViewById ( R.id.title2 );
		myLocationText = ( EditText ) findViewById ( R.id.edtLocation );
		okButton = ( Button ) findViewById ( R.id.ok );
		final Button curLocButton = ( Button ) findViewById ( R.id.getCurrLoc );
		// The current-location button is never shown on this screen.
		curLocButton.setVisibility ( View.GONE );
		getLoc = ( Button ) findViewById ( R.id.getLoc );

		// A missing "lat" or "lng" extra falls back to the current 0, so extras without
		// coordinates still produce a location at 0,0 and leave OK enabled.
		if (getIntent ( ).getExtras ( ) != null) {
			lat = getIntent ( ).getDoubleExtra ( "lat", lat );
			lng = getIntent ( ).getDoubleExtra ( "lng", lng );
			final Location loc = new Location ( "temp" );
			loc.setLatitude ( lat );
			loc.setLongitude ( lng );
			updateWithNewLocation ( loc );
		} else {
			// Without extras, only a successful getLoc geocode enables OK.
			okButton.setEnabled ( false );
		}

		final Button contactlkp = ( Button ) findViewById ( R.id.getContactLoc );

		contactlkp.setOnClickListener ( new OnClickListener ( ) {

			@Override
			public void onClick(final View v) {
				// Let the user pick a contact
				final Intent ii = new Intent ( getApplicationContext ( ), AddLocByContact.class );

				// Request code 0 is not checked on return; onActivityResult acts on the result
				// code alone.
				startActivityForResult ( ii, 0 );

			}
		} );

		okButton.setOnClickListener ( new OnClickListener ( ) {

			@Override
			public void onClick(final View arg0) {
				// Build the values to add to the DB
				final ContentValues values = new ContentValues ( );
				values.put ( "title", mText.getText ( ).toString ( ) );
				values.put ( "longitude", lng );
				values.put ( "latitude", lat );

				// mUri is replaced by the new row's URI, or by null when the insert fails; the
				// activity finishes in both cases, and the failure is only logged.
				mState = STATE_INSERT;

				CustomLocationEditor.this.mUri = getContentResolver ( ).insert ( LocationType.Locations.CONTENT_URI,
						values );

				if (CustomLocationEditor.this.mUri == null) {
					Log.e ( TAG, "Failed to insert new location into " +
						getIntent ( ).getData ( ) );
					finish ( );
				} else {
					finish ( );
				}

			}
		} );

		getLoc.setOnClickListener ( new OnClickListener ( ) {
			@Override
			public void onClick(final View arg0) {
				final Geocoder gc = new Geocoder ( getApplicationContext ( ), Locale.getDefault ( ) );

				final TextView latlng = ( TextView ) findViewById ( R.id.txtLatLong );
				try {
					final String strAddr = myLocationText.getText ( ).toString ( );

					// Asks for at most one match; the Geocoder call is synchronous and runs on the
					// UI thread here.
					final List<Address> addresses = gc.getFromLocationName ( strAddr, 1 );

					final StringBuilder sb = new StringBuilder ( );
					// With no match, or on an IOException, lat, lng, the address box and the OK
					// button are all left as they were.
					if (addresses != null && addresses.size ( ) > 0) {
						final Address address = addresses.get ( 0 );

						// A null locality or country is appended as the text "null".
						sb.append ( address.getAddressLine ( 0 ) ).append ( "\n" );
						sb.append ( address.getLocality ( ) ).append ( "\n" );
						sb.append ( address.getCountryName ( ) );

						lat = address.getLatitude ( );
						lng = address.getLongitude ( );
						// Shown as latitude and longitude separated by a space, e.g. "51.5 -0.12".
						latlng.setText ( lat + " " + lng );

						final String addressString = sb.toString ( );
						// The typed text is replaced by the matched address, so a later click
						// geocodes that normalised text.
						myLocationText.setText ( addressString );

						okButton.setEnabled ( true );
					}
				}
				catch (final IOException e) {
				}

			}
		} );

	}

	/**
	 * With a non-null location this sets lat and lng from it and fills the address box from the
	 * first reverse-geocoding match; with null, lat and lng keep their earlier values and the box
	 * shows "No address found".
	 */
	private void updateWithNewLocation(final Location location) {

		currentLocation = location;
		String addressString = "No address found";
		if (location != null) {
			latLongString = "";
		}

		if (location != null) {
			lat = location.getLatitude ( );
			lng = location.getLongitude ( );
			latLongString = "Lat:" + lat + "\nLong:" + lng;

			final Geocoder gc = new Geocoder ( getApplicationContext ( ), Locale.getDefault ( ) );
			try {
				List<Address> addresses = gc.getFromLocation ( lat, lng, 1 );

				final StringBuilder sb = new StringBuilder ( );
				if (addresses != null && addresses.size ( ) > 0) {
					final Address address = addresses.get ( 0 );
					sb.append ( address.getAddressLine ( 0 ) ).append ( "\n" );
					sb.append ( address.getLocality ( ) ).append ( "\n" );
					sb.append ( address.getCountryName ( ) );
				}
				// An empty result list gives an empty address box, while an IOException leaves "No
				// address found".
				addressString = sb.toString ( );

			}
			catch (final IOException e) {
			}

		} else {
			latLongString = "No location found";
		}

		myLocationText.setText ( addressString );

		// Replaces any earlier click listener on the address box with one that does nothing.
		myLocationText.setOnClickListener ( new OnClickListener ( ) {

			@Override
			public void onClick(final View v) {
			}
		} );

	}

	@Override
	protected void onResume() {
		super.onResume ( );

	}

	@Override
	protected void onPause() {
		super.onPause ( );

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		// Only RESULT_OK from the contact picker is handled; other codes leave the screen
		// unchanged.
		switch (resultCode) {
			case Activity.RESULT_OK:

				// The id is concatenated into the selection, e.g. ID 42 gives "data7 is not null
				// AND _id = 42".
				final String whereID = ContactsContract.Data.DATA7 + " is not null  AND " +
					ContactsContract.Data._ID +
					" = " + storeContactInfo.ID;

				final String[] PROJECTION2 = new String[] {
					ContactsContract.Data._ID,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.StructuredPostal.DATA,
					ContactsContract.Data.DATA7,

					ContactsContract.Data.LOOKUP_KEY
				};

				final Cursor addressCursor =
					getContentResolver ( ).query (
						ContactsContract.Data.CONTENT_URI,
						PROJECTION2, whereID, null, null );

				final int postalAddress =
					addressCursor
						.getColumnIndexOrThrow ( ContactsContract.CommonDataKinds.StructuredPostal.DATA );

				// Read the postal address from the first matching row
				String address = "";
				// When no row matches, address stays "" and is still geocoded; only a NULL column
				// value leads to the toast branch.
				if (addressCursor.moveToFirst ( )) {
					address = addressCursor.getString ( postalAddress );
				}

				// Close cursor for address row
				addressCursor.close ( );

				// Nothing of an earlier pick stays: OK waits for this contact's address to be found.
				location = null;
				// OK is re-enabled only by the getLoc click at the end of this case.
				okButton.setEnabled ( false );
				final Location friendLocation = new Location ( "reverseGeocoded" );

				if (address != null) {
					final Geocoder geocoder = new Geocoder ( this, Locale.getDefault ( ) );

					try {
						final List<Address> addressResult = geocoder.getFromLocationName ( address, 1 );

						// A null result list throws here and is caught below, leaving location
						// null.
						if (!addressResult.isEmpty ( )) {
							final Address resultAddress = addressResult.get ( 0 );
							friendLocation.setLatitude ( resultAddress.getLatitude ( ) );
							friendLocation.setLongitude ( resultAddress.getLongitude ( ) );
							// location is set only on a match. Otherwise it stays null, and
							// updateWithNewLocation shows "No address found".
							location = friendLocation;

						}
					}

					catch (final Exception e) {

						// The catch also covers geocoder failures, so a failed lookup never leaves
						// this method by an exception.
						Log.d ( "Contact Location Lookup Failed", e.getMessage ( ) );
					}

				} else {
					Toast.makeText ( this, "Ugh!", Toast.LENGTH_LONG ).show ( );
				}
				// The contact's name becomes the title even when no coordinates are found.
				mText.setText ( storeContactInfo.NM );
				updateWithNewLocation ( location );

				// Runs getLoc's listener at once, forward-geocoding the text updateWithNewLocation
				// just put in the address box; only a match there sets lat and lng and enables OK.
				getLoc.performClick ( );
				break;

			default:
				break;
		}

	}

	/**
	 * Writes the same three columns as the OK button, but as an update of the row at mUri, then
	 * finishes.
	 */
	@Override
	public void onClick(final View arg0) {

		final ContentValues values = new ContentValues ( );
		values.put ( "title", mText.getText ( ).toString ( ) );
		values.put ( "longitude", lng );
		values.put ( "latitude", lat );
		getContentResolver ( ).update ( mUri, values, null, null );
		finish ( );
	}

	@Override
	public void onStop() {

		super.onStop ( );
	}

}
