/*
 * Shows either a list of places or one place, as received from the starting intent, as labeled
 * dots on a map. The menu can open preferences, save the map as a JPEG, quit, toggle satellite
 * view, or toggle the device's own position. onCreate stores the intent extras in fields before
 * building the InterestingLocations overlay, because that overlay's constructor reads them.
 * Picture saving is metered by checkTrial, and onPause and onResume together stop and restore the
 * own-position overlay.
 */
package com.galretec.locationmanager.trial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class mapActivity extends MapActivity {
	theLocation loc;
	private MapView mapView;
	MyLocationOverlay whereAmI = null;
	LocationManager locMgr = null;
	LocationListener locListener = null;
	Location locplace;
	Bitmap bitmap;
	FileOutputStream fileOutputStream;
	public Double lat,lng;
	String nm;
	/**
	 * Parallel lists: index i of each describes one place, with latitude and longitude as
	 * decimal-degree strings.
	 */
	ArrayList<String> latAr,lngAr, nmAr;
	/**
	 * Radius of each drawn dot in pixels; the label box is also sized from it.
	 */
	private int mRadius = 8; 
	// Whether the device's own position was shown when the screen was last paused.
	boolean showMyLocation = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Missing coordinate extras fall back to 0 degrees; nm and the three lists stay null when
		// absent.
		lat = this.getIntent().getDoubleExtra("latitude", 0);
		lng = this.getIntent().getDoubleExtra("longitude", 0);
		nm = this.getIntent().getStringExtra("nm");
		latAr = this.getIntent().getStringArrayListExtra("latitudes");
		lngAr = this.getIntent().getStringArrayListExtra("longitudes");
		nmAr = this.getIntent().getStringArrayListExtra("names");
		
		setContentView(R.layout.map_layout);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		mapView = (MapView)findViewById(R.id.map_view);
		whereAmI = new MyLocationOverlay(this, mapView);
		mapView.setSatellite(false);
		mapView.setStreetView(false);
		mapView.setTraffic(false);
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);
		
		locplace = new Location("new");
		locplace.setLatitude(lat);
		locplace.setLongitude(lng);
		
		loc = new theLocation();
		loc.setLocation(locplace);
		// Sets the static theLocation.noteName, which the single-marker branch of
		// InterestingLocations reads, so this must run before that overlay is built.
		loc.setNoteName(nm);
		
		// Lets the Snap picture item read the rendered map back through getDrawingCache.
		mapView.setDrawingCacheEnabled(true);
		
		// With this preference off, no overlay is added, the map is not centered, and locMgr and
		// locListener stay null.
		if (prefs.getBoolean("showmaplabel", true)) {
			Drawable marker = getResources().getDrawable(R.drawable.marker);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		
			InterestingLocations funPlaces = new InterestingLocations(marker);
			mapView.getOverlays().add(funPlaces);
			mapView.getOverlays().add(whereAmI);
			// Center and spans come from the bounding box of all items, so the view fits every
			// marker.
			GeoPoint pt = funPlaces.getCenter();
			mapView.getController().setCenter(pt);
			mapView.getController().zoomToSpan(funPlaces.getLatSpanE6(), funPlaces.getLonSpanE6());
		
			mapView.getController().animateTo(pt);
			mapView.postInvalidate();
		
		 	locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Position updates are forwarded to showLocation; the provider callbacks do nothing.
			locListener = new LocationListener(){
				public void onLocationChanged(Location receivedLocation){
					showLocation(receivedLocation);
				}
				public void onProviderDisabled(String provider) {
				}
				public void onProviderEnabled(String provider) {
				}
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}				
			};
		}
	}
	
	
	private void showLocation(Location location) 
	{
		if (location == null) return;
		
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		
		// GeoPoint takes microdegrees, so 51.5 becomes 51500000; the cast truncates toward zero.
		int seclat = (int) (lat * 1E6); 
		int seclng = (int) (lng * 1E6);
		
		  // mark map at location
		GeoPoint myLocation = new GeoPoint(seclat, seclng);
		
		Toast.makeText(getBaseContext(), "New location latitude [" + lat + "] longitude [" + lng + "]", Toast.LENGTH_SHORT).show();
		mapView.getController().animateTo(myLocation);
	}

	
	/**
	 * Holds one OverlayItem per place, using the place name as both title and snippet; draw is
	 * overridden to paint a dot and label for each item.
	 */
	class InterestingLocations extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> locations = new ArrayList<OverlayItem>();
		private Drawable marker;
    
		public InterestingLocations(Drawable marker){
			super(marker);
			this.marker = marker;
			
			// Precondition: lngAr and nmAr are at least as long as latAr, since index i is read
			// from all three lists.
			if (latAr != null && latAr.size() > 0){
				// place all location markers
				for (int i=0; i<latAr.size(); i++){
					GeoPoint geoPoint = new GeoPoint( (int)(Double.valueOf(latAr.get(i)) * 1E6), (int)(Double.valueOf(lngAr.get(i)) * 1E6));
					locations.add(new OverlayItem( geoPoint, nmAr.get(i), nmAr.get(i)) );
				}
			}else{
				// place a single location marker
				GeoPoint geoPoint = new GeoPoint( (int)(lat * 1E6), (int)(lng * 1E6));
				// Uses the lat and lng fields from the intent and the static name set in onCreate.
				locations.add(new OverlayItem( geoPoint, theLocation.noteName, theLocation.noteName) );
			}
			
	        // Must run after the list is filled; it makes the base class read size and createItem.
	        populate();
	    }

	    @Override
	    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	        super.draw(canvas, mapView, shadow);
	        // Anchors the marker at its bottom center; because this follows the super call, it
	        // affects the next drawing pass.
	        boundCenterBottom(marker);
	    }

	    @Override
	    protected OverlayItem createItem(int i) {
	        return locations.get(i);
	    }

	    @Override
	    public int size() {
	        return locations.size();
	    }
	    
	   /**
	    * Dots and labels are painted only in the non-shadow pass. The base class then draws the
	    * markers and reports whether another frame is needed.
	    */
	   public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when){
		   Projection projection = mapView.getProjection();
		   
		   if(!shadow){
			   for(int i=0; i<locations.size(); i++){
					int longitude = locations.get(i).getPoint().getLongitudeE6();
					int latitude = locations.get(i).getPoint().getLatitudeE6();
					
					GeoPoint gp1 = new GeoPoint(latitude,longitude);
					
					Point point = new Point();
					// Maps the point to screen pixels for the current zoom and scroll position.
					projection.toPixels(gp1, point);
										
					RectF oval=new RectF(point.x - mRadius, point.y - mRadius, point.x + mRadius, point.y + mRadius); //the size of the dot
						
					// WE WANT A DOT WITH A BORDER
				
					Paint paint = new Paint();
					paint.setARGB(250, 0, 0, 255); 
					paint.setAntiAlias(true);
					paint.setFakeBoldText(true); 
					paint.setTextSize(16);
					
					Paint backPaint = new Paint();
					backPaint.setARGB(255, 255, 255, 255); 
					backPaint.setAntiAlias(true);
					
					// Label background, estimating 8 pixels per character: with mRadius 8 and the
					// title "Home", it spans x+10 to x+64 and y-24 to y+8.
					RectF backRect=new RectF(point.x+2+ mRadius, point.y - mRadius*3, point.x + 4*mRadius + locations.get(i).getTitle().length() * 8 , point.y + mRadius);
				
					// draw the dot and its label on a rounded background
					canvas.drawOval(oval, paint);
					canvas.drawRoundRect(backRect, 5, 5, backPaint);
					// The text baseline is level with the dot's center and starts mRadius*2 pixels
					// to its right, inside the box.
					canvas.drawText(locations.get(i).getTitle(), point.x + mRadius*2, point.y, paint);	
			   }
		   }

		   return super.draw(canvas, mapView, shadow, when);
		}
	};	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (showMyLocation)
			whereAmI.enableMyLocation();
	}

	@Override
	protected void onPause() {
		// The device's own position is not followed while the screen is away; onResume shows it
		// again.
		showMyLocation = whereAmI.isMyLocationEnabled();
		whereAmI.disableMyLocation();
		super.onPause();
	}

	/**
	 * MapActivity calls this to learn whether the device's own position is shown.
	 */
	protected boolean isLocationDisplayed() {
		return whereAmI.isMyLocationEnabled();
	}

	/**
	 * No route is drawn here, so this always reports false.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Item ids 0 to 4 match the case labels in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		//setup menus 
		MenuItem mi1 = menu.add(0, 0, 0, "Prefs");
		{
			mi1.setAlphabeticShortcut('p');
			mi1.setIcon(android.R.drawable.ic_menu_preferences);
		}

		MenuItem mi5 = menu.add(0, 1, 0, "Snap picture");
    	{
    		mi5.setAlphabeticShortcut('h');
    		mi5.setIcon(android.R.drawable.ic_menu_crop);
    	}
    	
		MenuItem mi6 = menu.add(0, 2, 0, "Quit");
    	{
    		mi6.setAlphabeticShortcut('q');
    		mi6.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    	}
      
    	// The titles of items 3 and 4 are rewritten on each tap to name the next action.
    	MenuItem mi7 = menu.add(0, 3, 0, "Satellite On");
    	{
    		mi7.setAlphabeticShortcut('s');
    		mi7.setCheckable(true);
    		mi7.setChecked(false);
    	}
    	
       MenuItem mi8 = menu.add(0, 4, 0, "Show current loc");
    	{
    		mi8.setAlphabeticShortcut('c');
    		mi8.setCheckable(true);
    		mi8.setChecked(false);
    	}
    	
		return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		case 0:
			startActivity(new Intent(this, EditPreferences.class));
			break;
  		case 1:
	    	// checkTrial increments its counter first, so each tap uses up one trial even if the
	    	// file cannot be written.
	    	if (checkTrial()) {
    		
	    		bitmap = mapView.getDrawingCache(true);
    			// For example, nm "Park" gives /sdcard/Park_<milliseconds>.jpg; a null nm is
    			// concatenated as "null".
    			String strFile = "/sdcard/"+ nm + "_" + System.currentTimeMillis() +  ".jpg";

    			// No stream of an earlier snap stays: a file that cannot be opened writes nothing.
    			fileOutputStream = null;
    			try {
    				fileOutputStream = new FileOutputStream( strFile );
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    			}

    			if (fileOutputStream != null){
    				// Quality 90 on the 0 to 100 JPEG scale; the success toast below is shown only
    				// when the stream opened.
    				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
    				try {
    					fileOutputStream.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				Toast.makeText( getApplicationContext(), strFile + " created", Toast.LENGTH_LONG).show();
    			}
    		}
    		break;
    	case 2:
    		// Ends the whole process, not just this activity.
    		System.exit(0);
    		break;
    	case 3:
    		// The mode is flipped first, so the title chosen below names the opposite of the new
    		// state.
    		mapView.setSatellite(!mapView.isSatellite()); 
    		String strTitle;
    		
    		if(mapView.isSatellite())
    			strTitle = "Satellite Off";
    		else
    			strTitle = "Satellite On";
    		item.setTitle(strTitle).setChecked(!item.isChecked());
    		break;
    	case 4:
    		// Toggles the device-position overlay; onPause reads this same state to decide what
    		// onResume restores.
    		if (whereAmI.isMyLocationEnabled()){
    			whereAmI.disableMyLocation(); 
    			item.setTitle("Show current loc");
    		}else{
    			whereAmI.enableMyLocation();
    			item.setTitle("Hide current loc");
    		}
    		break;
		}
		return true;
	}
	
  //read prefs count;  then set count+1; if count <12 proceed, else go to GoPro
	private boolean checkTrial(){
		//check the number of times used so far
		SharedPreferences prefs;
		boolean result = true;
		int currcount;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		currcount =  prefs.getInt("featuretrialcount", 0);
	
		// The count is saved before the check, so every call uses one. Reads of 0 through 11 pass,
		// allowing 12 uses; the 13th call reads 12, opens GoPro, and returns false.
		prefs.edit().putInt("featuretrialcount", currcount + 1).commit();
		
		if (currcount < 12){
			// proceed
		}else{
			startActivity(new Intent(this, GoPro.class));
			result = false;
		}
		
		return result;
	}
}
