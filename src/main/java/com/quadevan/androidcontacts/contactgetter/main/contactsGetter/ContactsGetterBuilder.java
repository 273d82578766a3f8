package com.quadevan.androidcontacts.contactgetter.main.contactsGetter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.quadevan.androidcontacts.contactgetter.entity.Address;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.ContactWebsite;
import com.quadevan.androidcontacts.contactgetter.entity.DataRow;
import com.quadevan.androidcontacts.contactgetter.entity.Email;
import com.quadevan.androidcontacts.contactgetter.entity.NameData;
import com.quadevan.androidcontacts.contactgetter.entity.Note;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads contacts from the contacts provider: one query on Contacts for the ids, display names and
 * photo, then one on Data for the rows of the kinds asked for, joined by contact id.
 */
public class ContactsGetterBuilder {

    private static final String[] CONTACT_PROJECTION = {
            Contacts._ID, Contacts.DISPLAY_NAME_PRIMARY, Contacts.DISPLAY_NAME_ALTERNATIVE, Contacts.PHOTO_URI
    };
    private static final String[] DATA_PROJECTION = {
            Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data._ID, Data.MIMETYPE,
            Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5
    };

    private final Context context;
    /** MIME types of the Data rows to read; none until a field method is called. */
    private final List<String> mimeTypes = new ArrayList<>();

    public ContactsGetterBuilder(Context context) {
        this.context = context;
    }

    /**
     * Reads every kind the entities hold: name, nickname, phones, emails, addresses,
     * organization, websites and note.
     */
    public ContactsGetterBuilder allFields() {
        Collections.addAll(mimeTypes, StructuredName.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE,
                Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE,
                Organization.CONTENT_ITEM_TYPE, Website.CONTENT_ITEM_TYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        return this;
    }

    /**
     * All contacts, in the provider's order; empty if there are none or the provider is missing.
     */
    public List<ContactData> buildList() {
        return new ArrayList<>(load(null, null).values());
    }

    /**
     * The contact with this id, or null if there is none.
     */
    public ContactData getById(int id) {
        String[] args = {String.valueOf(id)};
        return load(Contacts._ID + " = ?", args).get(id);
    }

    private Map<Integer, ContactData> load(String selection, String[] args) {
        Map<Integer, ContactData> contacts = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI, CONTACT_PROJECTION, selection, args, null);
        if (cursor == null) return contacts;
        try {
            while (cursor.moveToNext()) {
                ContactData contact = new ContactData();
                contact.setContactId(cursor.getInt(0));
                contact.setCompositeName(cursor.getString(1));
                contact.setReverseCompositeName(cursor.getString(2));
                contact.setPhotoUri(cursor.isNull(3) ? null : Uri.parse(cursor.getString(3)));
                contacts.put(contact.getContactId(), contact);
            }
        } finally {
            cursor.close();
        }
        if (!mimeTypes.isEmpty() && !contacts.isEmpty()) {
            readData(contacts, selection == null ? null : Data.CONTACT_ID + " = ?", args);
        }
        return contacts;
    }

    private void readData(Map<Integer, ContactData> contacts, String contactSelection, String[] contactArgs) {
        String selection = Data.MIMETYPE + " IN (" + TextUtils.join(",", Collections.nCopies(mimeTypes.size(), "?")) + ")";
        List<String> args = new ArrayList<>(mimeTypes);
        if (contactSelection != null) {
            selection += " AND " + contactSelection;
            args.addAll(Arrays.asList(contactArgs));
        }
        // Ordered by row id, so the numbers, emails and addresses of a contact come in the order
        // they were added.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, DATA_PROJECTION, selection,
                args.toArray(new String[0]), Data._ID);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                ContactData contact = contacts.get(cursor.getInt(0));
                if (contact != null) addRow(contact, cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds one Data row to its contact. Name, nickname, organization and note are single: of a
     * contact made of several raw contacts, the first such row is kept.
     */
    private void addRow(ContactData contact, Cursor c) {
        String data1 = c.getString(4);
        DataRow row = null;
        switch (c.getString(3)) {
            case StructuredName.CONTENT_ITEM_TYPE:
                if (contact.getNameData().hasRowId()) return;
                NameData name = contact.getNameData();
                name.setFullName(data1);                                          // DISPLAY_NAME
                name.setFirstName(c.getString(c.getColumnIndex(StructuredName.GIVEN_NAME)));
                name.setMiddleName(c.getString(c.getColumnIndex(StructuredName.MIDDLE_NAME)));
                name.setSurname(c.getString(c.getColumnIndex(StructuredName.FAMILY_NAME)));
                row = name;
                break;
            case Nickname.CONTENT_ITEM_TYPE:
                if (contact.getNickName() == null) contact.setNickName(data1);    // NAME
                return;
            case Phone.CONTENT_ITEM_TYPE:
                int phoneType = c.getInt(c.getColumnIndex(Phone.TYPE));
                PhoneNumber phone = phoneType == Phone.TYPE_CUSTOM
                        ? new PhoneNumber(data1, c.getString(c.getColumnIndex(Phone.LABEL)))
                        : new PhoneNumber(context, data1, phoneType);
                contact.getPhoneList().add(phone);
                row = phone;
                break;
            case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                int emailType = c.getInt(c.getColumnIndex(CommonDataKinds.Email.TYPE));
                Email email = emailType == CommonDataKinds.Email.TYPE_CUSTOM
                        ? new Email(data1, c.getString(c.getColumnIndex(CommonDataKinds.Email.LABEL)))
                        : new Email(context, data1, emailType);
                contact.getEmailList().add(email);
                row = email;
                break;
            case StructuredPostal.CONTENT_ITEM_TYPE:
                int addressType = c.getInt(c.getColumnIndex(StructuredPostal.TYPE));
                Address address = addressType == StructuredPostal.TYPE_CUSTOM
                        ? new Address(data1, c.getString(c.getColumnIndex(StructuredPostal.LABEL)))
                        : new Address(context, data1, addressType);
                contact.getAddressesList().add(address);
                row = address;
                break;
            case Organization.CONTENT_ITEM_TYPE:
                if (contact.getOrganization().hasRowId()) return;
                contact.getOrganization().setName(data1);                         // COMPANY
                contact.getOrganization().setTitle(c.getString(c.getColumnIndex(Organization.TITLE)));
                row = contact.getOrganization();
                break;
            case Website.CONTENT_ITEM_TYPE:
                ContactWebsite website = new ContactWebsite(data1);               // URL
                contact.getWebsitesList().add(website);
                row = website;
                break;
            case CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                if (contact.getNoteData().hasRowId()) return;
                Note note = new Note(data1);
                contact.setNoteData(note);
                row = note;
                break;
        }
        if (row != null) row.setIds(c.getInt(0), c.getInt(1), c.getInt(2));
    }
}
