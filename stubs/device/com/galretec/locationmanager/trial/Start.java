/*
 * Start, for runs under Robolectric: `mvn test -Dtest=Start` (optional -Dlat= -Dlng=) gives the
 * device a GPS fix (by default the first place), loads the places of stubs/device/places.csv into
 * the geocoder, launches home with the launcher intent as the device's launcher does, waits for its
 * location task, prints the screen's texts and saves target/home.png of the window. Its static
 * helpers serve the tests too.
 */
package com.galretec.locationmanager.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/device/places.csv"));
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split(",");
			ShadowPlacesGeocoder.addPlace(f[0], f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]));
		}
		String[] first = lines.get(1).split(",");
		giveFix(Double.parseDouble(System.getProperty("lat", first[4])),
				Double.parseDouble(System.getProperty("lng", first[5])));

		Activity home = launch().get();
		TextView address = (TextView) home.findViewById(R.id.myLocationText);
		waitFor(() -> address.getText().length() > 0);
		System.out.println("---- " + home.getTitle() + " ----");
		printTexts(home.getWindow().getDecorView());
		saveScreen(home, "target/home.png");
		System.out.println("---- screen saved as target/home.png ----");
	}

	/** Gives the device a GPS fix, which getBestProvider and getLastKnownLocation then answer. */
	public static Location giveFix(double latitude, double longitude) {
		Context context = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setAccuracy(5);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		return fix;
	}

	/** Launches the app's launcher activity as the device's launcher does. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
		launcher.setClassName(info.packageName, info.name);
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
				.setup();
	}

	/** Runs the main looper until the condition holds, while background tasks go on (20 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Prints the text of every shown view, in layout order. */
	public static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	/** Draws the activity's window into a PNG file. */
	public static void saveScreen(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
