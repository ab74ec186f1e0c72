// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// lacks: the start and the tests register it, never the app. insert() puts in a contact with
// PhoneLookup.NUMBER and DISPLAY_NAME; a PhoneLookup query answers with the contacts whose number
// matches.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider
{
    private final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        contacts.add(values);
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues contact : contacts)
        {
            if (PhoneNumberUtils.compare(contact.getAsString(PhoneLookup.NUMBER), uri.getLastPathSegment()))
            {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection)
                {
                    row.add(column, contact.get(column));
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
