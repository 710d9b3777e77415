/*
 * Stand-in for the outside file browser (com.vsys.filebrowser), which no registry serves: lists the
 * folders and files of /sdcard, where the app writes; ".." goes up, a folder opens, and a file is
 * handed back as the extra "workbook" (its absolute path) with RESULT_CANCELED, the result code
 * ImportLocationsData reads.
 */
package com.vsys.filebrowser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AndroidFileBrowser extends ListActivity {
	private static final File ROOT = new File("/sdcard");
	private File currentDirectory = ROOT;
	private final ArrayList<String> entries = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browseTo(ROOT);
	}

	private void browseTo(File directory) {
		currentDirectory = directory;
		setTitle(directory.getAbsolutePath());
		entries.clear();
		if (!directory.equals(ROOT))
			entries.add("..");
		String[] names = directory.list();
		if (names != null) {
			Arrays.sort(names);
			entries.addAll(Arrays.asList(names));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = entries.get(position);
		if (name.equals("..")) {
			browseTo(currentDirectory.getParentFile());
			return;
		}
		File picked = new File(currentDirectory, name);
		if (picked.isDirectory()) {
			browseTo(picked);
			return;
		}
		Intent result = new Intent();
		result.putExtra("workbook", picked.getAbsolutePath());
		setResult(RESULT_CANCELED, result);
		finish();
	}
}
