package com.galretec.locationmanager.trial;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the preferences the screens read: refreshonstart, distancerange, distancetype,
 * fileconvention and showmaplabel.
 */
public class EditPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
