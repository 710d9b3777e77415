/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members that mapActivity calls, drawing a plain background and the overlays.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A list of items, each drawn as the marker at its point. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items through size() and createItem(i). */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	/** The middle of the box around the items. */
	public GeoPoint getCenter() {
		int[] box = box();
		return new GeoPoint((box[0] + box[1]) / 2, (box[2] + box[3]) / 2);
	}

	public int getLatSpanE6() {
		int[] box = box();
		return box[1] - box[0];
	}

	public int getLonSpanE6() {
		int[] box = box();
		return box[3] - box[2];
	}

	/** The least and greatest latitude, then longitude, of the items (all 0 for none). */
	private int[] box() {
		if (mItems.isEmpty())
			return new int[4];
		int[] box = { Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE };
		for (Item item : mItems) {
			GeoPoint p = item.getPoint();
			box[0] = Math.min(box[0], p.getLatitudeE6());
			box[1] = Math.max(box[1], p.getLatitudeE6());
			box[2] = Math.min(box[2], p.getLongitudeE6());
			box[3] = Math.max(box[3], p.getLongitudeE6());
		}
		return box;
	}

	/** Places the marker at each item's point, on the non-shadow pass. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		Point point = new Point();
		for (Item item : mItems) {
			mapView.getProjection().toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** Bounds the marker so that its bottom centre sits on the point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(new Rect(-w / 2, -h, w - w / 2, 0));
		return balloon;
	}
}
