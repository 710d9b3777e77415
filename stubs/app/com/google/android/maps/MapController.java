/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members that mapActivity calls, drawing a plain background and the overlays.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.mLatSpanE6 = latSpanE6;
		mMapView.mLonSpanE6 = lonSpanE6;
		mMapView.invalidate();
	}
}
