/*
 * Stand-in for the device's geocoding service, for runs under Robolectric: a shadow of
 * android.location.Geocoder over the places that a run adds, kept per application, so each test
 * starts with none (Robolectric calls no @Resetter of a shadow listed in properties). Listed in
 * src/test/resources/robolectric.properties.
 */
package com.galretec.locationmanager.trial;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {
	private static final Map<Application, List<Address>> placesByRun = new WeakHashMap<Application, List<Address>>();

	private static synchronized List<Address> places() {
		return placesByRun.computeIfAbsent(RuntimeEnvironment.getApplication(), a -> new CopyOnWriteArrayList<Address>());
	}

	/** Adds a place that the geocoder finds by its address line, locality or postal code. */
	public static Address addPlace(String addressLine, String locality, String postalCode,
			String country, double latitude, double longitude) {
		Address place = new Address(Locale.getDefault());
		place.setAddressLine(0, addressLine);
		place.setLocality(locality);
		place.setPostalCode(postalCode);
		place.setCountryName(country);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		places().add(place);
		return place;
	}

	/** The places whose address line appears in the query, or failing that whose locality or postal code does. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		String query = locationName.toLowerCase(Locale.ROOT);
		List<Address> found = new ArrayList<Address>();
		for (Address place : places())
			if (appears(place.getAddressLine(0), query))
				found.add(place);
		if (found.isEmpty())
			for (Address place : places())
				if (appears(place.getLocality(), query) || appears(place.getPostalCode(), query))
					found.add(place);
		return found.size() > maxResults ? found.subList(0, maxResults) : found;
	}

	private static boolean appears(String part, String query) {
		return part != null && !part.isEmpty() && query.contains(part.toLowerCase(Locale.ROOT));
	}

	/** The nearest place within 1 km, if any. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		float nearest = 1000;
		float[] metres = new float[1];
		for (Address place : places()) {
			Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), metres);
			if (metres[0] <= nearest) {
				nearest = metres[0];
				found.clear();
				found.add(place);
			}
		}
		return found;
	}
}
