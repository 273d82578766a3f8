package com.quadevan.androidcontacts.contactgetter.main.contactsDeleter;

import android.content.ContentUris;
import android.content.Context;
import android.provider.ContactsContract;

public class ContactsDeleter {

    /**
     * Deletes the contact with all its raw contacts and data rows. True if the provider deleted
     * it, false if there was no such contact.
     */
    public static boolean deleteContactWithId(Context context, int contactId) {
        return context.getContentResolver().delete(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), null, null) > 0;
    }
}
