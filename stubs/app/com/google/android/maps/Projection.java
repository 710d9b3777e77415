/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members that mapActivity calls, drawing a plain background and the overlays.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Turns a position into the map view's pixels. */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
