package com.solrino.www.uxinott;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts provider on the host: its phone numbers, as a phone's address book
 * answers a query on Phone.CONTENT_URI.
 */
public class PhoneBook extends ContentProvider {

    /**
     * Static so that the provider instance Robolectric creates reads what holds() stored. Each
     * call to holds() replaces the previous rows.
     */
    private static final List<Object[]> sRows = new ArrayList<>();

    /**
     * Puts the contacts (name, number, name, number, ...) in the phone's address book.
     */
    public static void holds(String... namesAndNumbers) {
        sRows.clear();
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            // The row order matches the cursor columns in query(): name, number, photo id 0, then
            // contact id counting from 1. For example, the third pair (i = 4) gets id 3. Arguments
            // come in pairs; an odd count ends in an index error.
            sRows.add(new Object[]{namesAndNumbers[i], namesAndNumbers[i + 1], 0, i / 2 + 1});
        }
        // Registers this class under the contacts authority, so resolver queries on
        // Phone.CONTENT_URI reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query returns all rows in insertion order, whatever the uri, projection, selection
        // or sort order.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER,
                ContactsContract.CommonDataKinds.Photo.PHOTO_ID, Phone.CONTACT_ID});
        for (Object[] row : sRows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
