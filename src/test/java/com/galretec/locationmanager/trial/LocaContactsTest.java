/*
 * Exercises the contacts-near screen. Contact addresses are resolved through the geocoder places
 * each test registers, and those within range are listed with distance and notes. A tap views the
 * contact, and a long press opens the custom location editor at the contact's geocoded point. The
 * second test starts with no coordinates in the intent and relies on the fix and the refresh
 * button. It checks that a real long-press gesture starts exactly one activity, and that
 * destroying the activity right after a refresh leaves the latest dialog closed.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocaContactsTest {

	@Test
	public void contactsNearListsThoseInRangeWithTheirNotes() throws Exception {
		ShadowPlacesGeocoder.addPlace("10 Downing Street", "London", "SW1A 2AA", "United Kingdom", 51.5034, -0.1276);
		ShadowPlacesGeocoder.addPlace("221B Baker Street", "London", "NW1 6XE", "United Kingdom", 51.5238, -0.1586);
		ShadowPlacesGeocoder.addPlace("Radcliffe Camera", "Oxford", "OX1 3BG", "United Kingdom", 51.7534, -1.2540);
		AppRun.useContactsStore();
		AppRun.addContact("Sherlock Holmes", "sh", "221B Baker Street\nLondon NW1 6XE", "London", "Consulting detective");
		AppRun.addContact("Ann Oxford", "ao", "Radcliffe Camera\nOxford OX1 3BG", "Oxford", "Reader");

		home h = AppRun.startHome(51.5034, -0.1276).get();
		h.findViewById(R.id.btnContactsNear).performClick();
		LocaContacts contacts = AppRun.follow(h);
		ListView list = (ListView) contacts.findViewById(R.id.myListView);
		// The list fills asynchronously, so the test waits for a first row before counting. Oxford
		// falls outside the range, while Baker Street stays in.
		Start.waitFor(() -> list.getCount() > 0);
		assertEquals(1, list.getCount());
		assertEquals("Your Current location is:\n10 Downing Street\nLondon\nUnited Kingdom",
				((TextView) contacts.findViewById(R.id.myLocationText)).getText().toString());
		// A row joins the name, the whole-kilometre distance in brackets, a line break and the
		// note. Downing Street to Baker Street is about 3.1 km (0.020° of latitude and 0.031° of
		// longitude at 51.5°N), shown as 3.
		assertEquals("Sherlock Holmes (3 Km) \nNotes: Consulting detective",
				((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent view = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected view URI is the contacts lookup URI, then the lookup key passed to
		// addContact, then the segment "1".
		assertEquals(ContactsContract.Contacts.CONTENT_LOOKUP_URI.buildUpon().appendPath("sh").appendPath("1").build(),
				view.getData());

		// Calls the listener directly with a null view, so the long-press handling has to work
		// from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		CustomLocationEditor editor = AppRun.follow(contacts);
		// The editor receives the geocoded point of the contact's address in the "lat" and "lng"
		// extras, not the start point.
		assertEquals(51.5238, editor.getIntent().getDoubleExtra("lat", 0), 1e-9);
		assertEquals(-0.1586, editor.getIntent().getDoubleExtra("lng", 0), 1e-9);
		// The text comes from the geocoded place's three lines, not from the contact's stored
		// postal address "221B Baker Street\nLondon NW1 6XE".
		assertEquals("221B Baker Street\nLondon\nUnited Kingdom", ((TextView) editor.findViewById(R.id.edtLocation)).getText().toString());
	}

	@Test
	public void withoutAStartPointRefreshUsesTheFixListsAgainALongPressOnlyEditsAndClosingEndsTheDialog() throws Exception {
		ShadowPlacesGeocoder.addPlace("221B Baker Street", "London", "NW1 6XE", "United Kingdom", 51.5238, -0.1586);
		ShadowPlacesGeocoder.addPlace("Trafalgar Square", "London", "WC2N 5DN", "United Kingdom", 51.5080, -0.1281);
		AppRun.useContactsStore();
		AppRun.addContact("Sherlock Holmes", "sh", "221B Baker Street\nLondon NW1 6XE", "London", null);
		Start.giveFix(51.5034, -0.1276);
		PreferenceManager.getDefaultSharedPreferences(AppRun.context()).edit()
				.putString("lastVersion", "1.2.5").putBoolean("refreshonstart", false).commit();
		// Launching through Start rather than startHome means the intent home builds carries no
		// start coordinates, as the check on "latitude" below confirms.
		home h = (home) Start.launch().get();
		h.findViewById(R.id.btnContactsNear).performClick();
		// The controller is kept so the activity's lifecycle can be driven to destroy at the end
		// of the test.
		ActivityController<LocaContacts> controller = Robolectric.buildActivity(LocaContacts.class,
				shadowOf(h).getNextStartedActivity()).setup();
		LocaContacts contacts = controller.get();
		// Reading 0 with a default of -1 shows the extra is present and set to 0. Contacts must
		// therefore be measured from the fix given earlier.
		assertEquals(0, contacts.getIntent().getDoubleExtra("latitude", -1), 0);
		ListView list = (ListView) contacts.findViewById(R.id.myListView);
		contacts.findViewById(R.id.refreshme).performClick();
		Start.waitFor(() -> list.getCount() == 1);

		// A contact added after the first refresh must appear on the second one, so refresh has to
		// reread the contacts rather than reuse the earlier rows.
		AppRun.addContact("Horatio Nelson", "hn", "Trafalgar Square\nLondon WC2N 5DN", "London", null);
		contacts.findViewById(R.id.refreshme).performClick();
		Start.waitFor(() -> list.getCount() == 2);

		// Lets layout run so that getChildAt(0) returns a row with real bounds to aim the touch
		// at.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View row = list.getChildAt(0);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding the press for twice the long-press timeout fires the long click before the up
		// event arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CustomLocationEditor.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		// No second activity was queued, so the up event after the long press did not also count
		// as a tap that views the contact.
		assertNull(shadowOf(contacts).getNextStartedActivity());

		contacts.findViewById(R.id.refreshme).performClick();
		// Destroying right after a refresh click must leave the latest dialog no longer showing.
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
