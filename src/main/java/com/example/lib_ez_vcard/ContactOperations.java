package com.example.lib_ez_vcard;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Nickname;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

/**
 * Puts a vCard into the phone's contacts: one raw contact (on no account) with a data row for
 * each name, nickname, phone, e-mail, address, organisation, title, web site, note, birthday,
 * photo and X-ANDROID-CUSTOM row of the card.
 */
public class ContactOperations {

    private static final int MAX_CUSTOM_DATA_COLUMNS = 15;

    private final Context context;

    public ContactOperations(Context context) {
        this.context = context;
    }

    /**
     * @return the id of the contact made for the card
     */
    public int insertContact(VCard vcard) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());

        addName(operations, vcard);
        for (Nickname nickname : vcard.getNicknames()) {
            for (String value : nickname.getValues()) {
                operations.add(row(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Nickname.NAME, value).build());
            }
        }
        for (Telephone telephone : vcard.getTelephoneNumbers()) {
            String number = telephone.getText() != null ? telephone.getText()
                    : telephone.getUri() != null ? telephone.getUri().getNumber() : null;
            if (number == null) continue;
            operations.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.NUMBER, number)
                    .withValue(CommonDataKinds.Phone.TYPE, phoneType(telephone.getTypes()))
                    .build());
        }
        for (Email email : vcard.getEmails()) {
            List<EmailType> types = email.getTypes();
            int type = types.contains(EmailType.HOME) ? CommonDataKinds.Email.TYPE_HOME
                    : types.contains(EmailType.WORK) ? CommonDataKinds.Email.TYPE_WORK
                    : CommonDataKinds.Email.TYPE_OTHER;
            operations.add(row(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Email.ADDRESS, email.getValue())
                    .withValue(CommonDataKinds.Email.TYPE, type)
                    .build());
        }
        for (Address address : vcard.getAddresses()) {
            List<AddressType> types = address.getTypes();
            int type = types.contains(AddressType.HOME) ? CommonDataKinds.StructuredPostal.TYPE_HOME
                    : types.contains(AddressType.WORK) ? CommonDataKinds.StructuredPostal.TYPE_WORK
                    : CommonDataKinds.StructuredPostal.TYPE_OTHER;
            operations.add(row(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredPostal.STREET, address.getStreetAddress())
                    .withValue(CommonDataKinds.StructuredPostal.POBOX, address.getPoBox())
                    .withValue(CommonDataKinds.StructuredPostal.CITY, address.getLocality())
                    .withValue(CommonDataKinds.StructuredPostal.REGION, address.getRegion())
                    .withValue(CommonDataKinds.StructuredPostal.POSTCODE, address.getPostalCode())
                    .withValue(CommonDataKinds.StructuredPostal.COUNTRY, address.getCountry())
                    .withValue(CommonDataKinds.StructuredPostal.TYPE, type)
                    .build());
        }
        addOrganization(operations, vcard);
        for (Url url : vcard.getUrls()) {
            operations.add(row(CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Website.URL, url.getValue())
                    .withValue(CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_OTHER)
                    .build());
        }
        for (Note note : vcard.getNotes()) {
            operations.add(row(CommonDataKinds.Note.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Note.NOTE, note.getValue()).build());
        }
        Birthday birthday = vcard.getBirthday();
        if (birthday != null && birthday.getDate() != null) {
            operations.add(row(CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Event.START_DATE, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getDate()))
                    .withValue(CommonDataKinds.Event.TYPE, CommonDataKinds.Event.TYPE_BIRTHDAY)
                    .build());
        }
        for (Photo photo : vcard.getPhotos()) {
            if (photo.getData() == null) continue;
            operations.add(row(CommonDataKinds.Photo.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Photo.PHOTO, photo.getData()).build());
            break;
        }
        for (AndroidCustomFieldScribe.AndroidCustomField field : vcard.getProperties(AndroidCustomFieldScribe.AndroidCustomField.class)) {
            if (field.getMimeType() == null) continue;
            ContentProviderOperation.Builder builder = row(field.getMimeType());
            List<String> values = field.getValues();
            for (int i = 0; i < values.size() && i < MAX_CUSTOM_DATA_COLUMNS; i++) {
                builder.withValue("data" + (i + 1), values.get(i));
            }
            operations.add(builder.build());
        }

        ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        long rawContactId = ContentUris.parseId(results[0].uri);
        return (int) contactIdOf(rawContactId);
    }

    private void addName(List<ContentProviderOperation> operations, VCard vcard) {
        StructuredName name = vcard.getStructuredName();
        FormattedName formattedName = vcard.getFormattedName();
        if (name == null && formattedName == null) return;
        ContentProviderOperation.Builder builder = row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        if (formattedName != null) {
            builder.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, formattedName.getValue());
        }
        if (name != null) {
            builder.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, name.getGiven())
                    .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, name.getFamily())
                    .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, join(name.getAdditionalNames()))
                    .withValue(CommonDataKinds.StructuredName.PREFIX, join(name.getPrefixes()))
                    .withValue(CommonDataKinds.StructuredName.SUFFIX, join(name.getSuffixes()));
        }
        operations.add(builder.build());
    }

    private void addOrganization(List<ContentProviderOperation> operations, VCard vcard) {
        Organization organization = vcard.getOrganization();
        List<Title> titles = vcard.getTitles();
        if (organization == null && titles.isEmpty()) return;
        ContentProviderOperation.Builder builder = row(CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        if (organization != null) {
            List<String> values = organization.getValues();
            if (!values.isEmpty()) builder.withValue(CommonDataKinds.Organization.COMPANY, values.get(0));
            if (values.size() > 1) builder.withValue(CommonDataKinds.Organization.DEPARTMENT, values.get(1));
        }
        if (!titles.isEmpty()) {
            builder.withValue(CommonDataKinds.Organization.TITLE, titles.get(0).getValue());
        }
        operations.add(builder.build());
    }

    /**
     * A data row of the raw contact inserted first in the batch.
     */
    private static ContentProviderOperation.Builder row(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }

    private static int phoneType(List<TelephoneType> types) {
        if (types.contains(TelephoneType.FAX)) {
            return types.contains(TelephoneType.HOME) ? CommonDataKinds.Phone.TYPE_FAX_HOME : CommonDataKinds.Phone.TYPE_FAX_WORK;
        }
        if (types.contains(TelephoneType.CELL)) return CommonDataKinds.Phone.TYPE_MOBILE;
        if (types.contains(TelephoneType.PAGER)) return CommonDataKinds.Phone.TYPE_PAGER;
        if (types.contains(TelephoneType.HOME)) return CommonDataKinds.Phone.TYPE_HOME;
        if (types.contains(TelephoneType.WORK)) return CommonDataKinds.Phone.TYPE_WORK;
        return CommonDataKinds.Phone.TYPE_OTHER;
    }

    private static String join(List<String> values) {
        return values.isEmpty() ? null : android.text.TextUtils.join(" ", values);
    }

    private long contactIdOf(long rawContactId) {
        try (Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                new String[]{RawContacts.CONTACT_ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return 0;
    }
}
