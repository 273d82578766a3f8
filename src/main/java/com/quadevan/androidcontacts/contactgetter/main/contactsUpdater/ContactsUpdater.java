/*
 * Collects contact edits as ContentProviderOperation objects and sends them to the contacts
 * provider in one batch. Insert methods add Data rows for a raw contact id and MIME type. Update
 * and delete methods pick an existing Data row by its _ID and MIME type. Each update also records
 * its raw contact id, so applyOperation can pause aggregation for that contact around the batch.
 * Queued edits reach the provider only when applyOperation runs, but setDisplayPhoto writes
 * straight away.
 */
package com.quadevan.androidcontacts.contactgetter.main.contactsUpdater;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.tormevex.utils.text.UtilText;

public class ContactsUpdater {

    /**
     * The two placeholders take the Data row id first and the MIME type second. A dataID whose row
     * holds another kind of data matches nothing, so nothing changes.
     */
    private static final String WHERE_QUERY   = Data._ID + " = ? AND " + Data.MIMETYPE + " = ?",
                                TEL           = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                                NAME          = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                                EMAIL         = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                                WEBSITE       = ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                                NOTE          = ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                                ORGANIZATION  = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                                ADDRESS       = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;

    /**
     * Pending operations in the order they will run. applyOperation replaces this list only after
     * a batch succeeds.
     */
    private ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    /**
     * Raw contact ids touched by update calls. Because it is a Set, each id gets one
     * suspend/restore pair however many of its rows are updated.
     */
    private Set<Long> aggregationSuspendRawContactsIds = new HashSet<Long>();
    private ContentResolver mResolver;

    public ContactsUpdater(Context context) {
        this.mResolver = context.getContentResolver();
    }

    // Insert
    public void insertNameData(int rawContactID, String firstName, String middleName, String lastName) {
        // Stays false when all three parts are blank, so no empty name row is queued.
        boolean value = false;
        ContentProviderOperation.Builder builder = createInsertOperation(rawContactID, NAME);
        if(UtilText.isNotBlank(firstName)) {
            builder.withValue(StructuredName.GIVEN_NAME, firstName);
            value = true;
        }
        if(UtilText.isNotBlank(middleName)) {
            builder.withValue(StructuredName.MIDDLE_NAME, middleName);
            value = true;
        }
        if(UtilText.isNotBlank(lastName)) {
            builder.withValue(StructuredName.FAMILY_NAME, lastName);
            value = true;
        }
        // For example, with only lastName "Smith" non-blank, one insert is queued that holds only
        // FAMILY_NAME.
        if(value)
            operations.add(builder.build());
    }

    /**
     * Values are stored as given, with no blank check as insertNameData has.
     */
    public void insertPhone(int rawContactID, String phoneNumber, int phoneType, String phoneLabel) {
        operations.add(createInsertOperation(rawContactID, TEL)
                .withValue(Phone.NUMBER, phoneNumber)
                .withValue(Phone.TYPE, phoneType)
                .withValue(Phone.LABEL, phoneLabel)
                .build());
    }

    public void insertEmail(int rawContactID, String emailAddress, int emailType, String emailLabel) {
        operations.add(createInsertOperation(rawContactID, EMAIL)
                .withValue(Email.DATA, emailAddress)
                .withValue(Email.TYPE, emailType)
                .withValue(Email.LABEL, emailLabel)
                .build());
    }

    public void insertOrganization(int rawContactID, String organizationName, String organizationTitle) {
        operations.add(createInsertOperation(rawContactID, ORGANIZATION)
                .withValue(Organization.COMPANY, organizationName)
                .withValue(Organization.TITLE, organizationTitle)
                .build());
    }

    /**
     * Returns the index of the new operation in the queue as it stands right after the add.
     */
    public int insertOrganizationName(int rawContactID, String organizationName) {
        operations.add(createInsertOperation(rawContactID, ORGANIZATION)
                .withValue(Organization.COMPANY, organizationName)
                .build());
        return operations.size() - 1;
    }

    public void insertOrganizationPost(int rawContactID, String organizationTitle) {
        operations.add(createInsertOperation(rawContactID, ORGANIZATION)
                .withValue(Organization.TITLE, organizationTitle)
                .build());
    }

    public void insertAddress(int rawContactID, String address, int addressType, String label) {
        operations.add(createInsertOperation(rawContactID, ADDRESS)
                .withValue(StructuredPostal.DATA, address)
                .withValue(StructuredPostal.TYPE, addressType)
                .withValue(StructuredPostal.LABEL, label)
                .build());
    }

    public void insertWebsite(int rawContactID, String website) {
        // The website type is always HOMEPAGE here, and the caller cannot choose it.
        operations.add(createInsertOperation(rawContactID, WEBSITE)
                .withValue(Website.URL, website)
                .withValue(Website.TYPE, Website.TYPE_HOMEPAGE) // choose type: TYPE_HOMEPAGE, TYPE_BLOG, TYPE_PROFILE, etc
                .build());
    }

    public void insertNote(int rawContactID, String note) {
        operations.add(createInsertOperation(rawContactID, NOTE)
                .withValue(Note.NOTE, note)
                .build());
    }

    /**
     * Returns an unbuilt builder, so each caller can add its own columns before build(). The raw
     * contact id is stored in its string form.
     */
    private ContentProviderOperation.Builder createInsertOperation(int rawContactId, String mimeType){
        return ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValue(Data.RAW_CONTACT_ID, String.valueOf(rawContactId))
                .withValue(Data.MIMETYPE, mimeType);
    }

    // Update
    public void updateFirstName(int rawContactID, int dataID, String firstName) {
        // Only GIVEN_NAME is set, so the row's other name columns keep their values.
        operations.add(createUpdateOperation(rawContactID, dataID, NAME)
                .withValue(StructuredName.GIVEN_NAME, firstName)
                .build());
    }

    public void updateMiddleName(int rawContactID, int dataID, String middleName) {
        operations.add(createUpdateOperation(rawContactID, dataID, NAME)
                .withValue(StructuredName.MIDDLE_NAME, middleName)
                .build());
    }

    public void updateSurname(int rawContactID, int dataID, String surname) {
        operations.add(createUpdateOperation(rawContactID, dataID, NAME)
                .withValue(StructuredName.FAMILY_NAME, surname)
                .build());
    }

    public void updatePhone(int rawContactID, int dataID, String newNumber) {
        operations.add(createUpdateOperation(rawContactID, dataID, TEL)
                .withValue(Phone.NUMBER, newNumber)
                .build());
    }

    /**
     * A type of 0 is the provider's custom type, which shows the text in LABEL. So 0 writes the
     * given name as the label, and any other type clears the label. Both branches reuse one
     * builder, so the second operation carries both columns and two operations are queued.
     */
    public void updatePhoneType(int rawContactID, int dataID, int newTypeNumber, String newTypeName) {
        ContentProviderOperation.Builder builder = createUpdateOperation(rawContactID, dataID, TEL);
        if(newTypeNumber == 0){
            operations.add(builder.withValue(Phone.TYPE, 0).build());
            operations.add(builder.withValue(Phone.LABEL, newTypeName).build());
        } else {
            // The label is cleared first, so a stale custom label does not stay with a standard
            // type. The type is written as a string, for example 2 becomes "2".
            operations.add(builder.withValue(Phone.LABEL, null).build());
            operations.add(builder.withValue(Phone.TYPE, String.valueOf(newTypeNumber)).build());
        }
    }

    public void updateEmail(int rawContactID, int dataID, String newAddress) {
        operations.add(createUpdateOperation(rawContactID, dataID, EMAIL)
                .withValue(Email.DATA, newAddress)
                .build());
    }

    /**
     * Follows the same two-branch type and label pattern as updatePhoneType, on the email row.
     */
    public void updateEmailType(int rawContactID, int dataID, int newTypeNumber, String newTypeName) {
        ContentProviderOperation.Builder builder = createUpdateOperation(rawContactID, dataID, EMAIL);
        if(newTypeNumber == 0){
            operations.add(builder.withValue(Email.TYPE, 0).build());
            operations.add(builder.withValue(Email.LABEL, newTypeName).build());
        } else {
            operations.add(builder.withValue(Email.LABEL, null).build());
            operations.add(builder.withValue(Email.TYPE, String.valueOf(newTypeNumber)).build());
        }
    }

    /**
     * Sets company and title together. The single-field variants below leave the other column
     * untouched.
     */
    public void updateOrganization(int rawContactID, int dataID, String organizationName, String organizationPost) {
        operations.add(createUpdateOperation(rawContactID, dataID, ORGANIZATION)
                .withValue(Organization.COMPANY, organizationName)
                .withValue(Organization.TITLE, organizationPost)
                .build());
    }

    public void updateOrganizationName(int rawContactID, int dataID, String organizationName) {
        operations.add(createUpdateOperation(rawContactID, dataID, ORGANIZATION)
                .withValue(Organization.COMPANY, organizationName)
                .build());
    }

    public void updateOrganizationPost(int rawContactID, int dataID, String organizationPost) {
        operations.add(createUpdateOperation(rawContactID, dataID, ORGANIZATION)
                .withValue(Organization.TITLE, organizationPost)
                .build());
    }

    public void updateWebsite(int rawContactID, int dataID, String website) {
        operations.add(createUpdateOperation(rawContactID, dataID, WEBSITE)
                .withValue(Website.URL, website)
                .build());
    }

    /**
     * Writes the whole address to StructuredPostal.DATA and leaves the type and label as they are.
     */
    public void updateAddress(int rawContactID, int dataID, String address) {
        operations.add(createUpdateOperation(rawContactID, dataID, ADDRESS)
                .withValue(StructuredPostal.DATA, address)
                .build());
    }

    /**
     * Follows the same pattern as updatePhoneType, on the postal address row: type 0 with a label,
     * or a standard type with the label cleared.
     */
    public void updateAddressType(int rawContactID, int dataID, int newTypeNumber, String newTypeName) {
        ContentProviderOperation.Builder builder = createUpdateOperation(rawContactID, dataID, ADDRESS);
        if(newTypeNumber == 0){
            operations.add(builder.withValue(StructuredPostal.TYPE, 0).build());
            operations.add(builder.withValue(StructuredPostal.LABEL, newTypeName).build());
        } else {
            operations.add(builder.withValue(StructuredPostal.LABEL, null).build());
            operations.add(builder.withValue(StructuredPostal.TYPE, String.valueOf(newTypeNumber)).build());
        }
    }

    public void updateNote(int rawContactID, int dataID, String note) {
        operations.add(createUpdateOperation(rawContactID, dataID, NOTE)
                .withValue(Note.NOTE, note)
                .build());
    }

    /**
     * Records the raw contact for aggregation suspension before building. The id is not part of
     * the selection, so the row is chosen only by dataID and mimeType.
     */
    private ContentProviderOperation.Builder createUpdateOperation(int rawContactId, int dataID, String mimeType){
        aggregationSuspendRawContactsIds.add((long) rawContactId);
        String[] selectionArgs = { String.valueOf(dataID), mimeType };
        return ContentProviderOperation
                .newUpdate(Data.CONTENT_URI)
                .withSelection(WHERE_QUERY, selectionArgs);
    }

    /**
     * Not queued: the photo is written at once, whether or not applyOperation ever runs. The
     * bitmap is compressed to JPEG at quality 100 before it is written.
     */
    public void setDisplayPhoto(long rawContactId, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // Builds the raw contact's display photo path from RawContacts.CONTENT_URI, the id, and
        // the DisplayPhoto directory.
        Uri rawContactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                RawContacts.DisplayPhoto.CONTENT_DIRECTORY);

        AssetFileDescriptor fd;
        // An IOException is printed and swallowed, so the caller gets no sign that the write
        // failed.
        try {
            fd = mResolver.openAssetFileDescriptor(rawContactPhotoUri, "rw");
            OutputStream os = fd.createOutputStream();
            os.write(byteArray);
            os.close();
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Remove
    public void deleteFieldRowId(int dataID, String mimeType){
        // No raw contact id is given, so a delete adds no aggregation suspension. mimeType must
        // match the row's kind, or nothing is deleted.
        String[] selectionArgs = { String.valueOf(dataID), mimeType };
        operations.add(ContentProviderOperation
                .newDelete(Data.CONTENT_URI)
                .withSelection(WHERE_QUERY, selectionArgs)
                .build());
    }

    /**
     * Returns null when the queue is empty. It also returns null when the batch throws, and then
     * the queue and id set are not cleared.
     */
    public ContentProviderResult[] applyOperation(){
        if(!operations.isEmpty()) {
            // For each id, a suspend goes to the front and a restore to the end, so aggregation
            // stays paused while the rows change. For example, three updates over raw contacts 5
            // and 9 give 7 operations: two suspends, the three updates, then two restores.
            for(Long id : aggregationSuspendRawContactsIds) {
                Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);
                operations.add(0, ContentProviderOperation.newUpdate(rawContactUri)
                        .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED)
                        .build());
                operations.add(ContentProviderOperation.newUpdate(rawContactUri)
                        .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT)
                        .build());
            }
            try {
                // The result array follows the final list order, so the added suspend operations
                // come before the caller's own operations.
                ContentProviderResult[] result = mResolver.applyBatch(ContactsContract.AUTHORITY, operations);
                // New containers are made, so the next edits start a fresh batch with no leftover
                // aggregation ids.
                operations = new ArrayList<>();
                aggregationSuspendRawContactsIds = new HashSet<>();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
