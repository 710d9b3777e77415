package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	@Before
	public void places() {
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
		assertEquals(Intent.ACTION_INSERT, shadowOf(h).peekNextStartedActivity().getAction());
		LocationEditor editor = AppRun.follow(h);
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
		AppRun.menu(h, home.MENU_ITEM_DELETE);
		CustomLocationEditor editor = AppRun.follow(h);
		Button ok = (Button) editor.findViewById(R.id.ok);
		assertFalse(ok.isEnabled());

		type(editor, R.id.edtLocation, "Radcliffe Camera, Radcliffe Square");
		click(editor, R.id.getLoc);
		assertEquals("51.7534 -1.254", ((TextView) editor.findViewById(R.id.txtLatLong)).getText().toString());
		assertTrue(ok.isEnabled());
		type(editor, R.id.title2, "Library");
		ok.performClick();
		assertEquals("Library 51.7534 -1.254;", saved());
	}

	@Test
	public void aContactsAddressFillsTheCustomEditor() throws Exception {
		AppRun.useContactsStore();
		AppRun.addContact("Ann Smith", "ann", "Trafalgar Square\nLondon WC2N 5DN", "London", null);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.menu(h, home.MENU_ITEM_DELETE);
		CustomLocationEditor editor = AppRun.follow(h);

		click(editor, R.id.getContactLoc);
		AddLocByContact contacts = AppRun.follow(editor);
		assertEquals(1, contacts.getListView().getCount());
		shadowOf(contacts.getListView()).performItemClick(0);
		assertTrue(contacts.isFinishing());
		AppRun.giveResult(editor, contacts);

		assertEquals("Ann Smith", ((TextView) editor.findViewById(R.id.title2)).getText().toString());
		assertTrue(editor.findViewById(R.id.ok).isEnabled());
		click(editor, R.id.ok);
		assertEquals("Ann Smith 51.508 -0.1281;", saved());
	}

	@Test
	public void editLocationShowsTheRowAndSavesTheNewTitle() throws Exception {
		AppRun.saveLocation("Square", 51.5080, -0.1281);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.contextMenu(h, home.MENU_ITEM_TITLE);
		LocationEditor editor = AppRun.follow(h);
		assertEquals(Intent.ACTION_EDIT, editor.getIntent().getAction());
		assertEquals("Square", ((TextView) editor.findViewById(R.id.title2)).getText().toString());
		assertEquals("Trafalgar Square\nLondon\nUnited Kingdom", ((TextView) editor.findViewById(R.id.edtLocation)).getText().toString());

		type(editor, R.id.title2, "Trafalgar");
		click(editor, R.id.ok);
		assertEquals("Trafalgar 51.508 -0.1281;", saved());
	}
}
