/*
 * Tests NotesList using notes inserted directly into the Notes provider. Notes for a location list
 * only those near it, and all-notes lists every note. A note added through the menu and
 * floatingText is stored at the current fix, and each list places it differently.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.Menu;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesListTest {

	/**
	 * Inserts a note with its position straight into the Notes content provider, without going
	 * through any screen.
	 */
	static void saveNote(String note, double lat, double lng) {
		ContentValues values = new ContentValues();
		values.put("note", note);
		values.put("latitude", lat);
		values.put("longitude", lng);
		AppRun.context().getContentResolver().insert(LocationType.Notes.CONTENT_URI, values);
	}

	static String notes(NotesList list) {
		StringBuilder sb = new StringBuilder();
		// Reads items straight from the list adapter, whose string form must be the note text.
		for (int i = 0; i < list.getListAdapter().getCount(); i++)
			sb.append(list.getListAdapter().getItem(i)).append(";");
		return sb.toString();
	}

	/** Adds a note through the list's menu and floatingText's OK. */
	static void addNote(NotesList list, String note) throws Exception {
		// Menu.FIRST is the add-note item. floatingText's result reaches the list only when
		// giveResult passes it back.
		AppRun.menu(list, Menu.FIRST);
		floatingText editor = AppRun.follow(list);
		((EditText) editor.findViewById(R.id.EditText01)).setText(note);
		editor.findViewById(R.id.btnOK).performClick();
		AppRun.giveResult(list, editor);
	}

	@Test
	public void notesForALocationListsThoseInRangeAndANewNoteIsAddedThere() throws Exception {
		AppRun.saveLocation("Oxford", 51.7534, -1.2540);
		saveNote("Library card", 51.7540, -1.2550);
		saveNote("Milk", 51.5034, -0.1276);
		home h = AppRun.startHome(51.7534, -1.2540).get();
		AppRun.contextMenu(h, home.MENU_ITEM_NOTES);
		NotesList list = AppRun.follow(h);
		// Milk, saved in London, is out of range of Oxford. Only the note under 100 m from the
		// saved location is listed.
		assertEquals("Library card;", notes(list));

		addNote(list, "Return books");
		// In the location's list the new note comes before the older one.
		assertEquals("Return books;Library card;", notes(list));
	}

	@Test
	public void allNotesListsEveryNoteAndKeepsANewOneAtTheFix() throws Exception {
		saveNote("Library card", 51.7540, -1.2550);
		saveNote("Milk", 51.5034, -0.1276);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		h.findViewById(R.id.btnAllNotes).performClick();
		NotesList list = AppRun.follow(h);
		assertEquals("Library card;Milk;", notes(list));

		addNote(list, "Bread");
		// In the all-notes list the new note comes last, so the two lists order their notes
		// differently.
		assertEquals("Library card;Milk;Bread;", notes(list));

		h.findViewById(R.id.btnNotesNear).performClick();
		// Bread was stored at home's London fix, so notes-near lists it with Milk and leaves out
		// the Oxford note.
		assertEquals("Milk;Bread;", notes(AppRun.follow(h)));
	}
}
