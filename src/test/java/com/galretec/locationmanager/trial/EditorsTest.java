/*
 * Robolectric tests of the editors reached from home: inserting at the current fix, locating a
 * typed address, taking a contact's address, editing a saved row, and closing the dialog on
 * destroy. Each test registers known places with ShadowPlacesGeocoder, launches home at a fix
 * through AppRun, and follows the intents that home and the editors start. Results are checked
 * against the provider's rows through saved(). ExportImportTest reuses saved() for its own checks.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	@Before
	public void places() {
		// startHome in these tests uses this place's coordinates, so the insert test expects its
		// address lines in the editor.
		ShadowPlacesGeocoder.addPlace("10 Downing Street", "London", "SW1A 2AA", "United Kingdom", 51.5034, -0.1276);
		ShadowPlacesGeocoder.addPlace("Trafalgar Square", "London", "WC2N 5DN", "United Kingdom", 51.5080, -0.1281);
		ShadowPlacesGeocoder.addPlace("Radcliffe Camera", "Oxford", "OX1 3BG", "United Kingdom", 51.7534, -1.2540);
	}

	/** Every saved row as "title lat lng;". */
	static String saved() {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = AppRun.context().getContentResolver().query(LocationType.Locations.CONTENT_URI,
				new String[] { "title", "latitude", "longitude" }, null, null, "_id")) {
			while (c.moveToNext())
				sb.append(c.getString(0)).append(" ").append(c.getDouble(1)).append(" ").append(c.getDouble(2)).append(";");
		}
		return sb.toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void insertThisLocationSavesTheTitleAtTheFix() throws Exception {
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.menu(h, home.MENU_ITEM_INSERT);
		// peek leaves the intent queued, so follow() can still take it.
		assertEquals(Intent.ACTION_INSERT, shadowOf(h).peekNextStartedActivity().getAction());
		LocationEditor editor = AppRun.follow(h);
		// The editor shows a progress dialog while it fetches the address, and edtLocation is read
		// only after the dialog is dismissed.
		Start.waitFor(() -> !editor.myPD.isShowing());
		assertEquals("10 Downing Street\nLondon\nUnited Kingdom", ((TextView) editor.findViewById(R.id.edtLocation)).getText().toString());

		type(editor, R.id.title2, "Office");
		click(editor, R.id.ok);
		assertTrue(editor.isFinishing());
		assertEquals("Office 51.5034 -0.1276;", saved());
	}

	@Test
	public void insertCustomLocationFindsATypedAddress() throws Exception {
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.menu(h, home.MENU_ITEM_INSERT_CUSTOM);
		CustomLocationEditor editor = AppRun.follow(h);
		Button ok = (Button) editor.findViewById(R.id.ok);
		// OK starts disabled and is enabled only once an address has been located.
		assertFalse(ok.isEnabled());

		type(editor, R.id.edtLocation, "Radcliffe Camera, Radcliffe Square");
		click(editor, R.id.getLoc);
		// Expects the registered Radcliffe Camera coordinates, printed as doubles.
		assertEquals("51.7534 -1.254", ((TextView) editor.findViewById(R.id.txtLatLong)).getText().toString());
		assertTrue(ok.isEnabled());
		type(editor, R.id.title2, "Library");
		ok.performClick();
		assertEquals("Library 51.7534 -1.254;", saved());
	}

	/** Picks the contact in row through the editor's contact button. */
	static void pickContact(CustomLocationEditor editor, int row) throws Exception {
		click(editor, R.id.getContactLoc);
		AddLocByContact contacts = AppRun.follow(editor);
		// Expects exactly one list entry per contact added. Both contact tests add two.
		assertEquals(2, contacts.getListView().getCount());
		shadowOf(contacts.getListView()).performItemClick(row);
		assertTrue(contacts.isFinishing());
		// Each pickContact call starts a new for-result request, and giveResult consumes that
		// request.
		AppRun.giveResult(editor, contacts);
	}

	@Test
	public void aContactsAddressFillsTheCustomEditorAndOneThatIsNotFoundClearsIt() throws Exception {
		AppRun.useContactsStore();
		AppRun.addContact("Ann Smith", "ann", "Trafalgar Square\nLondon WC2N 5DN", "London", null);
		// No place is registered for this address, so looking it up finds nothing.
		AppRun.addContact("Bob Jones", "bob", "1 Nowhere Lane\nAtlantis", "Atlantis", null);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.menu(h, home.MENU_ITEM_INSERT_CUSTOM);
		CustomLocationEditor editor = AppRun.follow(h);

		pickContact(editor, 0);
		assertEquals("Ann Smith", ((TextView) editor.findViewById(R.id.title2)).getText().toString());
		assertTrue(editor.findViewById(R.id.ok).isEnabled());

		pickContact(editor, 1);
		assertEquals("Bob Jones", ((TextView) editor.findViewById(R.id.title2)).getText().toString());
		assertEquals("No address found", ((TextView) editor.findViewById(R.id.edtLocation)).getText().toString());
		// A failed lookup disables OK again, so the previous contact's coordinates cannot be saved
		// under Bob's name.
		assertFalse(editor.findViewById(R.id.ok).isEnabled());

		pickContact(editor, 0);
		click(editor, R.id.ok);
		// Ann is picked again to show that the editor recovers. The saved coordinates are those
		// registered for Trafalgar Square.
		assertEquals("Ann Smith 51.508 -0.1281;", saved());
	}

	@Test
	public void editLocationShowsTheRowAndSavesTheNewTitle() throws Exception {
		AppRun.saveLocation("Square", 51.5080, -0.1281);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		// The context item acts on home's nearest location, and Square is the only saved row.
		AppRun.contextMenu(h, home.MENU_ITEM_TITLE);
		LocationEditor editor = AppRun.follow(h);
		assertEquals(Intent.ACTION_EDIT, editor.getIntent().getAction());
		assertEquals("Square", ((TextView) editor.findViewById(R.id.title2)).getText().toString());
		assertEquals("Trafalgar Square\nLondon\nUnited Kingdom", ((TextView) editor.findViewById(R.id.edtLocation)).getText().toString());

		// A new fix arrives while the row is being edited. Idling the main looper delivers it, and
		// the saved row must keep its original coordinates.
		Start.giveFix(51.7534, -1.2540);
		shadowOf(Looper.getMainLooper()).idle();
		type(editor, R.id.title2, "Trafalgar");
		click(editor, R.id.ok);
		assertEquals("Trafalgar 51.508 -0.1281;", saved());
	}

	@Test
	public void anEditorDestroyedWhileItFetchesTheLocationClosesItsDialog() throws Exception {
		Start.giveFix(51.5034, -0.1276);
		ActivityController<LocationEditor> controller = Robolectric.buildActivity(LocationEditor.class,
				new Intent(Intent.ACTION_INSERT, LocationType.Locations.CONTENT_URI)).setup();
		LocationEditor editor = controller.get();
		Start.waitFor(() -> !editor.myPD.isShowing());
		click(editor, R.id.getCurrLoc);
		assertTrue(editor.myPD.isShowing());
		// Tears the activity down while the fetch dialog is still showing. Destroying the activity
		// must dismiss the dialog.
		controller.pause().stop().destroy();
		assertFalse(editor.myPD.isShowing());
	}
}
