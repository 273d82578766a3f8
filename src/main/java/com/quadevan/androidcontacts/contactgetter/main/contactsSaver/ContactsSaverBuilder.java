package com.quadevan.androidcontacts.contactgetter.main.contactsSaver;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.quadevan.androidcontacts.contactgetter.entity.Address;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.ContactWebsite;
import com.quadevan.androidcontacts.contactgetter.entity.Email;
import com.quadevan.androidcontacts.contactgetter.entity.NameData;
import com.quadevan.androidcontacts.contactgetter.entity.Organization;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.main.contactsUpdater.ContactsUpdater;

/**
 * Saves a contact into the contacts provider as a new raw contact on the device (no account):
 * the raw contact is inserted first, then its data rows go in one batch through ContactsUpdater.
 */
public class ContactsSaverBuilder {

    private final Context context;

    public ContactsSaverBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns the id of the contact the provider made for the new raw contact, or -1 if nothing
     * was saved: the raw contact could not be inserted, or its data rows were empty or failed (then
     * the raw contact is deleted again).
     */
    public int saveContact(ContactData contact) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_TYPE);
        values.putNull(RawContacts.ACCOUNT_NAME);
        Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
        if (rawContactUri == null) return -1;
        int rawContactId = (int) ContentUris.parseId(rawContactUri);

        ContactsUpdater updater = new ContactsUpdater(context);
        NameData name = contact.getNameData();
        updater.insertNameData(rawContactId, name.getFirstName(), name.getMiddleName(), name.getSurname());
        for (PhoneNumber phone : contact.getPhoneList()) {
            updater.insertPhone(rawContactId, phone.getMainData(), phone.getLabelId(), phone.getLabelName());
        }
        for (Email email : contact.getEmailList()) {
            updater.insertEmail(rawContactId, email.getMainData(), email.getLabelId(), email.getLabelName());
        }
        for (Address address : contact.getAddressesList()) {
            updater.insertAddress(rawContactId, address.getMainData(), address.getLabelId(), address.getLabelName());
        }
        Organization organization = contact.getOrganization();
        if (!organization.getName().isEmpty() || !organization.getTitle().isEmpty()) {
            updater.insertOrganization(rawContactId, organization.getName(), organization.getTitle());
        }
        for (ContactWebsite website : contact.getWebsitesList()) {
            updater.insertWebsite(rawContactId, website.getWebsite());
        }
        if (!TextUtils.isEmpty(contact.getNoteData().getNote())) {
            updater.insertNote(rawContactId, contact.getNoteData().getNote());
        }
        if (updater.applyOperation() == null) {
            resolver.delete(rawContactUri, null, null);
            return -1;
        }

        String[] projection = {RawContacts.CONTACT_ID};
        Cursor cursor = resolver.query(rawContactUri, projection, null, null, null);
        if (cursor == null) return -1;
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
