/*
 * Checks the trial limit. Twelve gated actions go through: eleven notes-near clicks and one map
 * opened from the context menu. After that, notes-near and the map's snapshot item open GoPro
 * instead, and GoPro's button links to the app's store page.
 */
package com.galretec.locationmanager.trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

	static String next(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void afterTwelveGatedActionsGoProOpensInstead() throws Exception {
		AppRun.saveLocation("Trafalgar", 51.5080, -0.1281);
		home h = AppRun.startHome(51.5034, -0.1276).get();
		// Eleven clicks plus the map below make twelve gated actions, so the count is shared
		// between home's button and the context menu.
		for (int i = 0; i < 11; i++) {
			h.findViewById(R.id.btnNotesNear).performClick();
			assertEquals(NotesList.class.getName(), next(h));
		}
		AppRun.contextMenu(h, home.MENU_ITEM_MAP);
		mapActivity map = AppRun.follow(h);

		h.findViewById(R.id.btnNotesNear).performClick();
		assertEquals(GoPro.class.getName(), next(h));
		// Item 1, the map's snapshot, is gated too and now opens GoPro.
		AppRun.menu(map, 1);
		GoPro goPro = AppRun.follow(map);

		goPro.findViewById(R.id.b1).performClick();
		Intent store = shadowOf(goPro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link names this app's package in a market details URI.
		assertEquals("market://details?id=com.galretec.locationmanager", store.getDataString());
	}
}
