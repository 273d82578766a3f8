package ru.telvolin.connect.contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The host's contacts provider (Android's ContactsProvider2), which Robolectric lacks: raw contacts and their data
 * rows in SQLite, each raw contact a contact of its own (no aggregation). It answers what the app asks of
 * ContactsContract: Contacts (by id, with the display names the provider derives from the rows), a contact's
 * entities, RawContacts (insert, update, delete, contact id) and Data (query, insert, update, delete by selection),
 * and applyBatch with back-references (ContentProvider's own).
 */
public class ContactsHost extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, CONTACT_ENTITIES = 3, RAW_CONTACTS = 4, RAW_CONTACT = 5, DATA = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/" + ContactsContract.Contacts.Entity.CONTENT_DIRECTORY, CONTACT_ENTITIES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", RAW_CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
    }

    /** The display name's sources, best first, as ContactsProvider2 picks them. */
    private static final String DISPLAY_NAME = "(SELECT d.data1 FROM data d WHERE d.raw_contact_id = r._id AND d.data1 <> ''"
            + " AND d.mimetype IN ('" + StructuredName.CONTENT_ITEM_TYPE + "', '" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
            + "', '" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "', '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
            + "', '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "') ORDER BY CASE d.mimetype"
            + " WHEN '" + StructuredName.CONTENT_ITEM_TYPE + "' THEN 0 WHEN '" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "' THEN 1"
            + " WHEN '" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "' THEN 2"
            + " WHEN '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' THEN 3 ELSE 4 END, d._id LIMIT 1)";
    private static final String NAME_ROW = "(SELECT %s FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
            + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1)";

    private SQLiteDatabase db;

    /** Registers a new, empty provider for ContactsContract.AUTHORITY. */
    public static ContactsHost register() {
        return Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        try {
            File file = File.createTempFile("contacts-host", ".db");
            file.deleteOnExit();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder columns = new StringBuilder();
        for (int i = 1; i <= 15; i++) columns.append(", data").append(i);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type, account_name, aggregation_mode INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype" + columns + ")");
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contact_id AS contact_id FROM data");
        db.execSQL("CREATE VIEW view_raw_contacts AS SELECT *, _id AS contact_id FROM raw_contacts");
        // alternative: "Family, Given Middle" where the name has a family name
        String family = String.format(NAME_ROW, "n.data3"), givenMiddle = String.format(NAME_ROW, "trim(ifnull(n.data2, '') || ' ' || ifnull(n.data5, ''))");
        db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, r._id AS name_raw_contact_id, r._id AS lookup, " + DISPLAY_NAME + " AS display_name, "
                + "CASE WHEN ifnull(" + family + ", '') = '' THEN " + DISPLAY_NAME + " WHEN " + givenMiddle + " = '' THEN " + family
                + " ELSE " + family + " || ', ' || " + givenMiddle + " END AS display_name_alt, NULL AS photo_uri, r.account_name, r.account_type,"
                + " r._id AS raw_contact_id FROM raw_contacts r");
        return true;
    }

    /** A contact as a device's contacts app saves one: a raw contact, its name and its numbers. */
    public int add(String given, String family, String... numbers) {
        long raw = db.insertOrThrow("raw_contacts", "account_type", new ContentValues());
        ContentValues name = new ContentValues();
        name.put("raw_contact_id", raw);
        name.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        if (given != null || family != null) db.insertOrThrow("data", null, name);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("raw_contact_id", raw);
            phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            db.insertOrThrow("data", null, phone);
        }
        deriveDisplayNames();
        return (int) raw;
    }

    /** One more data row of the contact (an e-mail, a note): its kind, then its columns and values in pairs. */
    public void addData(int contactId, String mimeType, Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", contactId);
        row.put("mimetype", mimeType);
        for (int i = 0; i < columnsAndValues.length; i += 2) row.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        db.insertOrThrow("data", null, row);
    }

    /** The values of one column of a contact's data rows of this kind, in row order. */
    public List<String> values(int contactId, String mimeType, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = db.query("data", new String[]{column}, "raw_contact_id = ? AND mimetype LIKE ?",
                new String[]{String.valueOf(contactId), mimeType}, null, null, "_id")) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    /** The kinds (MIME types) of a contact's data rows, in row order. */
    public List<String> kinds(int contactId) {
        return values(contactId, "%", "mimetype");
    }

    /** The ids of the contacts there are. */
    public List<Integer> contactIds() {
        List<Integer> ids = new ArrayList<>();
        try (Cursor c = db.query("raw_contacts", new String[]{"_id"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        enforce(Manifest.permission.READ_CONTACTS);
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("view_contacts", projection, selection, args, null, null, sortOrder);
            case CONTACT:
            case CONTACT_ENTITIES:
                return db.query("view_contacts", projection, and("_id = " + ContentUris.parseId(contact(uri)), selection), args, null, null, sortOrder);
            case RAW_CONTACTS:
                return db.query("view_raw_contacts", projection, selection, args, null, null, sortOrder);
            case RAW_CONTACT:
                return db.query("view_raw_contacts", projection, and("_id = " + ContentUris.parseId(uri), selection), args, null, null, sortOrder);
            case DATA:
                return db.query("view_data", projection, selection, args, null, null, sortOrder);
        }
        throw new IllegalArgumentException("not a contacts uri the app uses: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        enforce(Manifest.permission.WRITE_CONTACTS);
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("raw_contacts", null, values));
            case DATA:
                long id = db.insertOrThrow("data", null, values);
                deriveDisplayNames();
                return ContentUris.withAppendedId(uri, id);
        }
        throw new IllegalArgumentException("no insert into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        enforce(Manifest.permission.WRITE_CONTACTS);
        switch (MATCHER.match(uri)) {
            case RAW_CONTACT:
                return db.update("raw_contacts", values, and("_id = " + ContentUris.parseId(uri), selection), args);
            case DATA:
                int count = db.update("data", values, selection, args);
                deriveDisplayNames();
                return count;
        }
        throw new IllegalArgumentException("no update of " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        enforce(Manifest.permission.WRITE_CONTACTS);
        switch (MATCHER.match(uri)) {
            case CONTACT:
            case RAW_CONTACT:
                long id = ContentUris.parseId(uri);
                db.delete("data", "raw_contact_id = " + id, null);
                return db.delete("raw_contacts", "_id = " + id, null);
            case DATA:
                return db.delete("data", selection, args);
        }
        throw new IllegalArgumentException("no delete of " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** StructuredName.DISPLAY_NAME from the name's parts, as the provider builds it when parts are written. */
    private void deriveDisplayNames() {
        try (Cursor c = db.query("data", new String[]{"_id", "data4", "data2", "data5", "data3", "data6"}, "mimetype = ?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE}, null, null, null)) {
            while (c.moveToNext()) {
                List<String> parts = new ArrayList<>();
                for (int i = 1; i < 6; i++) if (!TextUtils.isEmpty(c.getString(i))) parts.add(c.getString(i).trim());
                if (parts.isEmpty()) continue;
                ContentValues name = new ContentValues();
                name.put(StructuredName.DISPLAY_NAME, TextUtils.join(" ", parts));
                db.update("data", name, "_id = " + c.getLong(0), null);
            }
        }
    }

    /** The provider's read and write permissions, as the system checks them for the calling app. */
    private void enforce(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
    }

    private static Uri contact(Uri uri) {
        return Uri.parse("content://" + ContactsContract.AUTHORITY + "/contacts/" + uri.getPathSegments().get(1));
    }

    private static String and(String a, String b) {
        return TextUtils.isEmpty(b) ? a : a + " AND (" + b + ")";
    }
}
