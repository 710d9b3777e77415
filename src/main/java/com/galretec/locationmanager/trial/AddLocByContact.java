/*
 * Lists contact data rows whose DATA7 column is set, showing each row's display name, and on a tap
 * copies that row's id, lookup key and name into static fields of storeContactInfo before
 * finishing with RESULT_OK. The caller reads those static fields in its own onActivityResult,
 * because no data intent is returned. The single cursor is shared by the adapter and the click
 * handler, so a list position is also a cursor position.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class AddLocByContact extends ListActivity {


    /**
     * SimpleCursorAdapter needs a column named _id in its cursor, so _ID must stay in this
     * projection.
     */
    private static final String[] PROJECTION = new String[] {
            ContactsContract.Data._ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.LOOKUP_KEY
                                                            };

    /**
     * Managed by the activity after onCreate, and moved by onListItemClick to the tapped row.
     */
    private Cursor contacts;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get all contacts which have an address
        String where = ContactsContract.Data.DATA7 + " is not null ";

        contacts = getContentResolver().query(Data.CONTENT_URI, PROJECTION,
            where, null, null);
        // Managed, so the cursor is closed when this activity is destroyed.
        startManagingCursor(contacts);

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
            this,
            // The layout for the row
            android.R.layout.simple_list_item_1,
            // the cursor
            contacts,
            // the columns to display
            new String[] {
            Data.DISPLAY_NAME
                         },
            // the child views in which to display
            new int[] {
                android.R.id.text1
                      }
                                                             );
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v,
            final int position, final long id) {
        // Read the contact from the clicked row
        contacts.moveToPosition(position);

        final int nameIndex = contacts
            .getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME);

        final int idIndex = contacts
            .getColumnIndexOrThrow(ContactsContract.Data._ID);

        final int lookupIndex = contacts
            .getColumnIndexOrThrow(ContactsContract.Data.LOOKUP_KEY);

        // _ID is read with getInt, so the stored id is the column value narrowed to an int.
        storeContactInfo.ID = contacts.getInt(idIndex);
        storeContactInfo.LKP = contacts.getString(lookupIndex);
        storeContactInfo.NM = contacts.getString(nameIndex);

        // Only the result code is sent back; the picked contact travels through storeContactInfo.
        setResult(Activity.RESULT_OK);
        finish();
    }

}
