/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members that mapActivity calls, drawing a plain background and the overlays.
 */
package com.google.android.maps;

import android.app.Activity;

/** The activity that holds a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

	protected boolean isLocationDisplayed() {
		return false;
	}
}
