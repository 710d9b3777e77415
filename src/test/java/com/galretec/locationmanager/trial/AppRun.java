package com.galretec.locationmanager.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** Drives the app as a user does: from home, through the screens the package manager resolves. */
public class AppRun {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static Uri saveLocation(String title, double lat, double lng) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("latitude", lat);
		values.put("longitude", lng);
		return context().getContentResolver().insert(LocationType.Locations.CONTENT_URI, values);
	}

	/** Launches home with a GPS fix, past the splash, and waits for its location task. */
	@SuppressWarnings("unchecked")
	static ActivityController<home> startHome(double lat, double lng) throws Exception {
		Start.giveFix(lat, lng);
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("lastVersion", "1.2.5").commit();
		ActivityController<home> controller = (ActivityController<home>) Start.launch();
		Start.waitFor(() -> !controller.get().myPD.isShowing());
		return controller;
	}

	/**
	 * Starts the activity that from asked for last, as the system resolves its intent: the type of
	 * a content URI comes from its provider.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		Intent typed = new Intent(next).setDataAndType(next.getData(), next.resolveType(context()));
		ResolveInfo target = context().getPackageManager().resolveActivity(typed, 0);
		return (T) Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** Hands child's result back to from, which started it for a result. */
	static void giveResult(Activity from, Activity child) {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
	}

	/** Picks an item of home's nearest-location context menu. */
	static void contextMenu(home h, int id) {
		h.onContextItemSelected(new RoboMenuItem(id));
	}

	/** A contact as a device holds it: a name row, a postal row (city in data7) and a note row. */
	static void addContact(String name, String lookup, String address, String city, String note) {
		addContactRow(name, lookup, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
		addContactRow(name, lookup, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, address, city);
		if (note != null)
			addContactRow(name, lookup, CommonDataKinds.Note.CONTENT_ITEM_TYPE, note, null);
	}

	private static void addContactRow(String name, String lookup, String mimetype, String data1, String data7) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("lookup", lookup);
		values.put("mimetype", mimetype);
		values.put("data1", data1);
		values.put("data7", data7);
		context().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	static void useContactsStore() {
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
	}
}
