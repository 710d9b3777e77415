/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members that mapActivity calls, drawing a plain background and the overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The map: a centre, a span, the satellite flag and the overlays, on a plain background. */
public class MapView extends View {
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mLatSpanE6;
	int mLonSpanE6;
	private boolean mSatellite;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setSatellite(boolean on) {
		mSatellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return mSatellite;
	}

	public void setStreetView(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * The centre falls on the middle of the view, and the span (at least 1 microdegree) fills the
	 * middle half of each side, so that every item of a span stays inside the view.
	 */
	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				out.x = getWidth() / 2 + (int) ((long) (in.getLongitudeE6() - mCenter.getLongitudeE6())
						* getWidth() / 2 / Math.max(1, mLonSpanE6));
				out.y = getHeight() / 2 - (int) ((long) (in.getLatitudeE6() - mCenter.getLatitudeE6())
						* getHeight() / 2 / Math.max(1, mLatSpanE6));
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mSatellite ? Color.rgb(60, 90, 60) : Color.rgb(235, 230, 215));
		long when = getDrawingTime();
		for (boolean shadow : new boolean[] { true, false })
			for (Overlay overlay : mOverlays)
				overlay.draw(canvas, this, shadow, when);
	}
}
