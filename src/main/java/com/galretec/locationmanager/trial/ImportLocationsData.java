/*
 * Screen with two modes, chosen by the "mFile" extra. A non-empty name shows a button that offers
 * /sdcard/<name> to an email chooser; an empty name shows a button that starts AndroidFileBrowser
 * and imports the workbook path it returns. The import reads the first sheet with jxl, row by row:
 * every cell's text goes into hm under a "row,col" key, header cells set the column indexes, and
 * each non-header row gets coordinates from its latitude/longitude cells or by geocoding its
 * address cells. Each row with a non-blank title is then inserted into LocationType.Locations, and
 * RESULT_IMPORT is set as the result when the import ends.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vsys.filebrowser.AndroidFileBrowser;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ImportLocationsData extends Activity {

	/**
	 * Being null, this leaves mState null when assigned during an import.
	 */
	private static final Object	STATE_INSERT					= null;
	private static final String	TAG								= "LocationImport";
	public static final int	RESULT_IMPORT    = 0x8;


	/**
	 * Cell text keyed "row,col", e.g. row 3, column 1 is "3,1"; filled by the import loop and read
	 * by lookup_key.
	 */
	HashMap<String, String>		hm								= new HashMap<String, String>();
	HashMap<String, Date>		hmdt							= new HashMap<String, Date>();

	private Object				mState;

	/** Holds the URI for the data in the database when performing Insert */
	private Uri					mUri;
	private LocationProvider	mHelper;
	String						mFileName;
	EditText					etxt;
	double lat, lng;
	Location currLocation;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate ( savedInstanceState );

		mHelper = new LocationProvider ( );
		setContentView ( R.layout.xlmain );

		final Button writer = ( Button ) findViewById ( R.id.Button01 );
		final Button reader = ( Button ) findViewById ( R.id.Button02 );
		etxt = ( EditText ) findViewById ( R.id.EditText01 );
		// The starting intent must carry extras with a non-null "mFile" string; an empty string
		// selects import mode.
		mFileName = getIntent ( ).getExtras ( ).getString ( "mFile" );

		// Default to the locations URI when no data was supplied
		final Intent intent = this.getIntent ( );
		// Gives the insert-failure log message a URI to print.
		if (intent.getData ( ) == null) {
			intent.setData ( LocationType.Locations.CONTENT_URI );
		}

		if ( !mFileName.equals ( "" )) {
			writer.setVisibility ( View.VISIBLE );
			// Show write option
			reader.setVisibility ( View.GONE );

			etxt.setText ( "File: " + mFileName + " created successfully" );
			etxt.setEnabled ( false );
		} else {
			// In import mode the text box stays hidden until an import ends.
			etxt.setVisibility ( View.GONE );
		}

		writer.setOnClickListener ( new Button.OnClickListener ( ) {
			public void onClick(final View v) {
				final Intent emailIntent = new Intent ( Intent.ACTION_SEND );
				emailIntent.setType ( "text/xls" );
				emailIntent.putExtra ( Intent.EXTRA_SUBJECT, "Excel Export from MPM" );
				emailIntent.putExtra ( Intent.EXTRA_STREAM, Uri
						.parse ( "file:///sdcard/" + mFileName ) );
				startActivity ( Intent.createChooser ( emailIntent, "Email:" ) );
			}

		} );

		reader.setOnClickListener ( new Button.OnClickListener ( ) {
			public void onClick(final View v) {
				final Intent ii = new Intent ( getApplicationContext ( ), AndroidFileBrowser.class );

				// Request code 1 is not checked on return; onActivityResult acts on the result
				// code alone.
				startActivityForResult ( ii, 1 );
			}
		} );

	}

	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		super.onActivityResult ( requestCode, resultCode, data );
		
		currLocation = new Location("reverseGeocoded");
		

		String strFName = null;
		try {
			switch (resultCode) {
				// The import runs only when the browser returns RESULT_CANCELED with a "workbook"
				// extra; any other code does nothing. A missing extra throws, and the outer catch
				// sets RESULT_CANCELED.
				case RESULT_CANCELED:
					strFName = data.getExtras ( ).getString ( "workbook" );
					Workbook wb = null;

					try {
						// If the workbook cannot be opened, wb stays null, so wb.getSheet throws
						// and the outer catch ends the import.
						wb = Workbook.getWorkbook ( new File ( strFName ) );
					}

					catch (final BiffException e) {
						e.printStackTrace ( );
					}
					catch (final IOException e) {
						e.printStackTrace ( );
					}

					// HeaderRow starts at 0, so row 0 is skipped even when it has no "title" cell;
					// -1 marks a column not yet found.
					int HeaderRow = 0;
					// Get Column Orders
					int TitleCol = -1;
					int Addr1Col = -1;
					int Addr2Col = -1;
					int latCol = -1;
					int lngCol = -1;

					int cityCol = -1;
					int stateCol = -1;
					int zipCol = -1;
					int countryCol = -1;

					final Sheet sheet = wb.getSheet ( 0 );

					/*
					 * Pre Load Column Orders
					 */
					for (int rowNumber = 0; rowNumber < sheet.getRows ( ); rowNumber++) {

						String address = "";

						// Headers are matched on every row scanned so far, and "postal", "lat" and
						// "long" match by substring, e.g. "Latitude" and "Longitude" headers set
						// latCol and lngCol.
						for (int y = 0; y < sheet.getColumns ( ); y++) {
							final String tmp = sheet.getCell ( y, rowNumber ).getContents ( );
							hm.put ( rowNumber + "," + y, tmp );

							if (tmp.toLowerCase ( ).equals ( "title" ))
								HeaderRow = rowNumber;

							if (tmp.toLowerCase ( ).equals ( "title" ))
								TitleCol = y;

							if (tmp.toLowerCase ( ).equals ( "address1" ))
								Addr1Col = y;

							if (tmp.toLowerCase ( ).equals ( "address2" ))
								Addr2Col = y;

							if (tmp.toLowerCase ( ).equals ( "city" ))
								cityCol = y;

							if (tmp.toLowerCase ( ).equals ( "state" ))
								stateCol = y;

							if (tmp.toLowerCase ( ).equals ( "country" ))
								countryCol = y;

							if (tmp.toLowerCase ( ).contains ( "postal" ))
								zipCol = y;

							if (tmp.toLowerCase ( ).contains ( "lat" ))
								latCol = y;
							if (tmp.toLowerCase ( ).contains ( "long" ))
								lngCol = y;
						}

						// HeaderRow is updated while its own row is scanned, so the header row is
						// skipped.
						if (rowNumber != HeaderRow) {

							double iLat =0; 
							double iLng = 0;

							// A row whose latitude cell holds text is placed at its Latitude/Longitude cells.
							if ((latCol !=-1) && (sheet.getCell ( latCol, rowNumber ) !=null) && !(sheet.getCell ( latCol, rowNumber ).getContents ( ).equals("" )))
							{
							 iLat = Double.valueOf ( sheet.getCell(latCol, rowNumber ).getContents() );
							 iLng = Double.valueOf ( sheet.getCell(lngCol, rowNumber ).getContents() );
							}
							
							else
							{
							
							// The address is address1 and address2 joined by a space, e.g. "1 Main
							// St" and "Suite 2" give "1 Main St Suite 2"; the city, state, postal
							// and country columns do not feed into it.
							if ((Addr1Col != -1 ) && (sheet.getCell ( Addr1Col, rowNumber ) != null ))
							{
								address = address + sheet.getCell ( Addr1Col, rowNumber ).getContents ( );
							}

							if ((Addr2Col != -1 ) && (sheet.getCell ( Addr2Col, rowNumber ) != null ))
							{
							address = address + " " + sheet.getCell ( Addr2Col, rowNumber ).getContents ( );
							}
							// The address is never null here, so every such row is geocoded with a
							// synchronous call, one request per row.
							if ((address != null)) {
							Log.w ( "LOC ADDRESS", address );

							final Geocoder geocoder = new Geocoder ( this, Locale.getDefault ( ) );

							final List<Address> addresses = geocoder.getFromLocationName ( address, 1 );

							// Without a match the row keeps 0,0 and is still saved.
							if ( !addresses.isEmpty ( )) {

								final Address resultAddress = addresses.get ( 0 );

								Log.w ( "Loc addr", resultAddress.toString ( ) );

								iLat = resultAddress.getLatitude ( );
								iLng = resultAddress.getLongitude ( );

							}

						}
							}

							// Either branch's row is saved.
							final ContentValues values = new ContentValues ( );
							values.put ( "title", sheet.getCell ( TitleCol, rowNumber ).getContents ( ) );
							values.put ( "longitude",iLng );
							values.put ( "latitude", iLat );

							// Rows whose title cell is blank, as returned by lookup_key, are not
							// inserted.
							if (TitleCol != -1)
								if ( !lookup_key ( rowNumber, TitleCol ).equals ( "" ))
								{
								// Insert the new row
								mState = STATE_INSERT;
								mUri = getContentResolver ( ).insert ( LocationType.Locations.CONTENT_URI, values );

								// A failed insert ends the activity at once; rows inserted before
								// it stay in the table.
								if (mUri == null) {
									Log.e ( TAG, "Failed to insert new location into " +
											getIntent ( ).getData ( ) );
									finish ( );
									return;
								}
								}

						}

					}
					wb.close ( );

					etxt.setText ( strFName );
					Toast.makeText ( getApplicationContext ( ), strFName
							+ " imported successfully", Toast.LENGTH_SHORT ).show ( );
					etxt.setVisibility ( View.VISIBLE );

					// Tells the caller that an import finished; the return skips the outer catch.
					setResult ( RESULT_IMPORT );
					return;
			}
		}
		catch (final Exception e) {
			Log.e ( "error on import", e.toString ( ) );

			 setResult ( RESULT_CANCELED );
		}

	}

	/**
	 * Returns the stored text for the cell, or "" when col is -1. The loop drops two characters at
	 * a time while the second one is a space, e.g. "X Home" becomes "Home".
	 */
	private String lookup_key(final int row, final int col) {

		String key = row + "," + col;
		String value = "";

		if (col == -1) {
			return "";
		} else {
			value = hm.get ( key );

			// Strip leading blanks after the first character
			if (value.length ( ) > 1)
				while (value.length ( ) > 1 && value.substring ( 1, 2 ).equals ( " " )) {
					value = value.substring ( 2 );
				}
		}

		return value;
	}

}
