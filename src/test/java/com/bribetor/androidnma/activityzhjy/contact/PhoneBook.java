package com.bribetor.androidnma.activityzhjy.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for the tests (Robolectric has no contacts provider): raw contacts, their data rows (name,
 * phone) and the contacts and phones the app reads, in an in-memory database. Only what the app asks of the
 * provider: insert raw contacts and data rows, update data rows, query contacts, raw contacts and phones.
 */
public class PhoneBook extends ContentProvider {
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private SQLiteDatabase db;

    /** Installs an empty phone book for the test's application. */
    public static PhoneBook install() {
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts(_id integer primary key autoincrement, contact_id integer)");
        db.execSQL("create table data(_id integer primary key autoincrement, raw_contact_id integer, mimetype text,"
                + " data1 text, data2 text, is_super_primary integer default 0)");
        db.execSQL("create view contacts as select r.contact_id as _id, (select coalesce(d.data1, d.data2) from data d"
                + " where d.raw_contact_id = r._id and d.mimetype = '" + NAME + "') as display_name, exists(select 1"
                + " from data d where d.raw_contact_id = r._id and d.mimetype = '" + PHONE + "') as has_phone_number"
                + " from raw_contacts r");
        db.execSQL("create view phones as select d._id, d.data1, d.data2, d.is_super_primary, r.contact_id from data d"
                + " join raw_contacts r on d.raw_contact_id = r._id where d.mimetype = '" + PHONE + "'");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/data/phones")) {
            return "phones";
        }
        return path.substring(1).split("/")[0];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "");
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db.insert(table, "raw_contacts".equals(table) ? "contact_id" : null, values);
        if ("raw_contacts".equals(table)) {
            db.execSQL("update raw_contacts set contact_id = _id where _id = ?", new Object[] {id});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Adds a contact with a mobile number, as the phone's contacts app would. */
    public void add(String name, String number) {
        long raw = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", raw);
        v.put("mimetype", NAME);
        v.put("data1", name);
        db.insert("data", null, v);
        v.clear();
        v.put("raw_contact_id", raw);
        v.put("mimetype", PHONE);
        v.put("data1", number);
        v.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        db.insert("data", null, v);
    }

    /** "name:number" of every phone number in the book, by name then number. */
    public java.util.List<String> entries() {
        java.util.List<String> entries = new java.util.ArrayList<>();
        try (Cursor c = db.rawQuery("select c.display_name, p.data1 from contacts c join phones p on p.contact_id = c._id"
                + " order by c.display_name, p.data1", null)) {
            while (c.moveToNext()) {
                entries.add(c.getString(0) + ":" + c.getString(1));
            }
        }
        return entries;
    }
}
