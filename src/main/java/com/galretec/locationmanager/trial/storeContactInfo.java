/*
 * Static fields shared program-wide, read and written without any instance.
 */
package com.galretec.locationmanager.trial;

public class storeContactInfo {
	public static String NM; 
	public static String LKP;
	public static Integer ID;
}
