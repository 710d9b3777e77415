/*
 * Covers three screens. A range chosen in preferences changes what home lists on its next refresh.
 * Info loads the help text as HTML into a WebView. The splash opens on the first launch only and
 * closes on Done or a touch.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void aRangeChosenInPreferencesChangesWhatHomeLists() throws Exception {
		AppRun.saveLocation("Trafalgar", 51.5080, -0.1281);
		AppRun.saveLocation("Baker Street", 51.5238, -0.1586);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		// With the range in force before any preference is set, both Trafalgar (1 Km) and Baker
		// Street (3 Km) are listed.
		assertEquals("Trafalgar 1 Km;Baker Street 3 Km;", HomeTest.rows((ListView) h.findViewById(R.id.myListView)));

		AppRun.menu(h, Menu.FIRST + 2);
		EditPreferences prefs = AppRun.follow(h);
		((ListPreference) prefs.findPreference("distancerange")).setValue("1");
		h.findViewById(R.id.refreshme).performClick();
		// Refresh runs behind the progress dialog myPD, so the list is read only after that dialog
		// closes.
		Start.waitFor(() -> !h.myPD.isShowing());
		assertEquals("Trafalgar 1 Km;", HomeTest.rows((ListView) h.findViewById(R.id.myListView)));
	}

	@Test
	public void infoRendersTheHelpTextAsHtml() throws Exception {
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.menu(h, Menu.FIRST + 3);
		help info = AppRun.follow(h);
		ShadowWebView.LoadData loaded = shadowOf((WebView) info.findViewById(R.id.webkit)).getLastLoadData();
		assertEquals("text/html", loaded.mimeType);
		assertEquals(info.getString(R.string.helptext), loaded.data);
		assertTrue(loaded.data.startsWith("<html><body>"));
	}

	@Test
	public void theSplashOpensOnTheFirstLaunchOnlyAndDoneOrATouchClosesIt() throws Exception {
		Activity first = Start.launch().get();
		splash welcome = AppRun.follow(first);
		welcome.findViewById(R.id.btnDone).performClick();
		assertTrue(welcome.isFinishing());

		// The second launch starts no activity, so the splash appears on the first launch only.
		assertNull(shadowOf(Start.launch().get()).getNextStartedActivity());

		splash touched = Robolectric.buildActivity(splash.class).setup().get();
		touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Waits for the finish, so the test holds whether it happens during the touch or after it.
		Start.waitFor(touched::isFinishing);
	}
}
