/*
 * Drives mapActivity against the com.google.android.maps classes. Mapping one location centres the
 * view on its marker, and map-all-near marks only the locations in range or shows a toast when
 * there are none. The options menu toggles satellite view and my-location, saves a JPEG of the map
 * to /sdcard, and opens preferences. Native graphics mode lets the snapshot render real pixels.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	static MapView mapView(mapActivity map) {
		return (MapView) map.findViewById(R.id.map_view);
	}

	static mapActivity.InterestingLocations places(mapActivity map) {
		// Takes the first overlay as the locations overlay, so mapActivity must add it before any
		// other.
		return (mapActivity.InterestingLocations) mapView(map).getOverlays().get(0);
	}

	/** Opens the map of the one saved location from home's context menu. */
	static mapActivity mapOfTrafalgar() throws Exception {
		AppRun.saveLocation("Trafalgar", 51.5080, -0.1281);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.contextMenu(h, home.MENU_ITEM_MAP);
		return AppRun.follow(h);
	}

	@Test
	public void mapOneLocationCentresItsMarker() throws Exception {
		mapActivity map = mapOfTrafalgar();

		assertEquals(1, places(map).size());
		assertEquals("Trafalgar", places(map).createItem(0).getTitle());
		MapView view = mapView(map);
		// MapView's projection maps a point equal to the centre to the middle of the view. With
		// one item, the overlay's centre is that item's point, so the marker lands exactly at
		// width/2, height/2.
		Point p = view.getProjection().toPixels(places(map).createItem(0).getPoint(), null);
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2), p);
	}

	@Test
	public void mapAllNearMarksEachLocationInRangeOrSaysThereIsNone() throws Exception {
		home empty = AppRun.startHome(51.5034, -0.1276).get();
		empty.findViewById(R.id.btnMapAllNear).performClick();
		// With no saved locations, home shows this toast instead of starting the map.
		assertEquals("No locations in range to map", ShadowToast.getTextOfLatestToast());

		AppRun.saveLocation("Trafalgar", 51.5080, -0.1281);
		AppRun.saveLocation("Baker Street", 51.5238, -0.1586);
		AppRun.saveLocation("Oxford", 51.7534, -1.2540);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		h.findViewById(R.id.btnMapAllNear).performClick();
		mapActivity map = AppRun.follow(h);
		// Oxford, tens of kilometres away, is left out. Trafalgar, about 0.5 km off, comes before
		// Baker Street, about 3 km off.
		assertEquals(2, places(map).size());
		assertEquals("Trafalgar", places(map).createItem(0).getTitle());
		assertEquals("Baker Street", places(map).createItem(1).getTitle());
	}

	@Test
	public void theMapMenuTogglesAndSnapsAPicture() throws Exception {
		mapActivity map = mapOfTrafalgar();

		// Item ids 3 and 4 are the satellite and my-location entries as mapActivity handles them.
		// Each pick flips the state and retitles the item to offer the opposite action.
		RoboMenuItem satellite = new RoboMenuItem(3);
		map.onOptionsItemSelected(satellite);
		assertTrue(mapView(map).isSatellite());
		assertEquals("Satellite Off", satellite.getTitle());
		map.onOptionsItemSelected(satellite);
		assertFalse(mapView(map).isSatellite());
		assertEquals("Satellite On", satellite.getTitle());

		RoboMenuItem myLocation = new RoboMenuItem(4);
		map.onOptionsItemSelected(myLocation);
		// The my-location overlay is expected in the second slot, after the locations overlay.
		MyLocationOverlay whereAmI = (MyLocationOverlay) mapView(map).getOverlays().get(1);
		assertTrue(whereAmI.isMyLocationEnabled());
		assertEquals("Hide current loc", myLocation.getTitle());
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pause disables my-location and resume enables it again, keeping the state the menu
		// chose.
		instrumentation.callActivityOnPause(map);
		assertFalse(whereAmI.isMyLocationEnabled());
		instrumentation.callActivityOnResume(map);
		assertTrue(whereAmI.isMyLocationEnabled());

		// Records the files present before the snapshot, so that an older Trafalgar_*.jpg cannot
		// be taken for the new one.
		List<File> before = Arrays.asList(new File("/sdcard").listFiles());
		AppRun.menu(map, 1);
		File snap = null;
		for (File f : new File("/sdcard").listFiles())
			if (f.getName().startsWith("Trafalgar_") && f.getName().endsWith(".jpg") && !before.contains(f))
				snap = f;
		byte[] jpeg = Files.readAllBytes(snap.toPath());
		snap.delete();
		// A JPEG file starts with the start-of-image marker FF D8, so checking the first two bytes
		// confirms the snapshot holds JPEG data.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(jpeg, 2));

		// Item 0 opens the preferences screen.
		AppRun.menu(map, 0);
		assertEquals(EditPreferences.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
