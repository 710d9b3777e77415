package com.galretec.locationmanager.trial;

import android.location.Location;

/**
 * The setters are instance methods that write static fields, so every instance and getLocation
 * share one location and one note name.
 */
public class theLocation {
	
	public static Location location;
	public static String noteName;
	
	public static Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		theLocation.location = location;
	}
	public String getNoteName() {
		return noteName;
	}
	public void setNoteName(String n) {
		theLocation.noteName = n;
	}
}
