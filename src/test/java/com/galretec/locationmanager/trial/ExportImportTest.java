/*
 * Robolectric tests of spreadsheet export and import through home's menu. The export test saves
 * two rows, sets the file-name pattern, and reads the written .xls back with jxl. It checks the
 * header, the rows sorted by title, and the send intent. The import tests write their own sheets
 * under /sdcard, pick them in AndroidFileBrowser, and compare the provider rows through
 * EditorsTest.saved. The file field lets the @After method delete whatever each test wrote.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.widget.ListView;

import com.vsys.filebrowser.AndroidFileBrowser;

import java.io.File;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
	private File file;

	@Before
	public void places() {
		ShadowPlacesGeocoder.addPlace("10 Downing Street", "London", "SW1A 2AA", "United Kingdom", 51.5034, -0.1276);
		ShadowPlacesGeocoder.addPlace("Trafalgar Square", "London", "WC2N 5DN", "United Kingdom", 51.5080, -0.1281);
		ShadowPlacesGeocoder.addPlace("Radcliffe Camera", "Oxford", "OX1 3BG", "United Kingdom", 51.7534, -1.2540);
	}

	@After
	public void deleteFile() {
		if (file != null)
			file.delete();
	}

	static String row(Sheet sheet, int r) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < sheet.getColumns(); c++)
			sb.append(sheet.getCell(c, r).getContents()).append("|");
		return sb.toString();
	}

	@Test
	public void exportWritesEveryLocationAndOffersTheFile() throws Exception {
		AppRun.saveLocation("Square", 51.5080, -0.1281);
		AppRun.saveLocation("Library", 51.7534, -1.2540);
		PreferenceManager.getDefaultSharedPreferences(AppRun.context()).edit()
				.putString("fileconvention", "places_*MMMM*_all").commit();
		home h = AppRun.startHome(51.5034, -0.1276).get();
		// This menu item leads to ImportLocationsData, with the written file's name in the "mFile"
		// extra.
		AppRun.menu(h, Menu.FIRST + 4);
		ImportLocationsData send = AppRun.follow(h);
		String name = send.getIntent().getStringExtra("mFile");
		// file is assigned before any assertion, so the @After method deletes it even if a later
		// check fails.
		file = new File("/sdcard/" + name);
		assertEquals("places_" + DateFormat.format("MMMM", new Date()) + "_all.xls", name);

		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		assertEquals("Title|Address1|Address2|City|State|Postal Code|Country|Latitude|Longitude|", row(sheet, 0));
		// Library comes before Square although Square was saved first, because the rows are sorted
		// by title. Coordinates are written to three decimals, so 51.7534 reads 51.753. Address2
		// and State are empty.
		assertEquals("Library|Radcliffe Camera||Oxford||OX1 3BG|United Kingdom|51.753|-1.254|", row(sheet, 1));
		assertEquals("Square|Trafalgar Square||London||WC2N 5DN|United Kingdom|51.508|-0.128|", row(sheet, 2));
		assertEquals(3, sheet.getRows());

		send.findViewById(R.id.Button01).performClick();
		Intent chooser = shadowOf(send).getNextStartedActivity();
		// The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("file:///sdcard/" + name, mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// Back on home, the contacts-near button passes the current fix's latitude.
		h.findViewById(R.id.btnContactsNear).performClick();
		assertEquals(51.5034, shadowOf(h).getNextStartedActivity().getDoubleExtra("latitude", 0), 1e-9);
	}

	/** Picks file in the browser that home's Import opens, and hands it to the importer. */
	static void importThroughTheBrowser(File file) throws Exception {
		home h = AppRun.startHome(51.5034, -0.1276).get();
		AppRun.menu(h, Menu.FIRST + 5);
		ImportLocationsData importer = AppRun.follow(h);
		importer.findViewById(R.id.Button02).performClick();
		AndroidFileBrowser browser = AppRun.follow(importer);
		ListView list = browser.getListView();
		// Clicks the entry whose text equals the file name. If no entry matches, nothing is
		// clicked, and the browser's result is handed back as it is.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(file.getName()))
				shadowOf(list).performItemClick(i);
		AppRun.giveResult(importer, browser);
	}

	/** Writes a sheet under /sdcard: a Double becomes a number cell, a String a text cell. */
	static File writeSheet(String name, Object[][] rows) throws Exception {
		File file = new File("/sdcard/" + name);
		WritableWorkbook wb = Workbook.createWorkbook(file);
		WritableSheet ws = wb.createSheet("places", 0);
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++)
				if (rows[r][c] instanceof Double)
					ws.addCell(new Number(c, r, (Double) rows[r][c]));
				else if (rows[r][c] != null)
					ws.addCell(new Label(c, r, (String) rows[r][c]));
		wb.write();
		wb.close();
		return file;
	}

	@Test
	public void importPlacesTitledRowsAtTheirLatitudeAndLongitude() throws Exception {
		// The first row is a title line, and the header's columns come in an unusual order. The
		// untitled row at 50.5 is expected to be left out, and the number cells are saved as
		// written, 51.508 rather than a geocoded value.
		file = writeSheet("import-coordinates.xls", new Object[][] {
				{ "My places" },
				{ "Longitude", "Title", "Latitude" },
				{ -0.128, "Square", 51.508 },
				{ 1.5, null, 50.5 },
				{ -1.254, "Library", 51.753 } });
		importThroughTheBrowser(file);
		assertEquals("Square 51.508 -0.128;Library 51.753 -1.254;", EditorsTest.saved());
	}

	@Test
	public void importGeocodesRowsWithoutCoordinates() throws Exception {
		file = writeSheet("import-addresses.xls", new Object[][] {
				{ "Title", "Address1" },
				{ "Camera", "Radcliffe Camera" } });
		importThroughTheBrowser(file);
		assertEquals("Camera 51.7534 -1.254;", EditorsTest.saved());
	}
}
