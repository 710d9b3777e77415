/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members that mapActivity calls, drawing a plain background and the overlays.
 */
package com.google.android.maps;

import android.content.Context;

/** The device's own position on the map; here it keeps only whether it is shown. */
public class MyLocationOverlay extends Overlay {
	private boolean mEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		mEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		mEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return mEnabled;
	}
}
