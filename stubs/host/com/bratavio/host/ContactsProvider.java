// Stand-in for Android's contacts provider (ContactsContract, authority com.android.contacts), which Robolectric
// lacks: contacts, raw_contacts, data (with the phones and emails views), groups, a contact's photo, name filter
// and phone lookup, over in-memory tables. A raw contact without a contact gets a new one; a name row names it.
package com.bratavio.host;

import android.net.Uri;

public class ContactsProvider extends TableProvider {

	private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";

	@Override
	protected String[] schema() {
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT");
		for (int i = 1; i <= 14; i++) {
			data.append(", data").append(i).append(" TEXT");
		}
		return new String[] {
			"CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, starred INTEGER DEFAULT 0)",
			"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
					+ " account_type TEXT, starred INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)",
			data + ", data15 BLOB)",
			"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, group_visible INTEGER DEFAULT 0,"
					+ " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)",
			"CREATE VIEW v_contacts AS SELECT contacts.*, CAST(_id AS TEXT) AS lookup, EXISTS (SELECT 1 FROM data"
					+ " WHERE data.contact_id = contacts._id AND mimetype = " + PHONE + ") AS has_phone_number FROM contacts",
			"CREATE VIEW v_data AS SELECT data.*, contacts.display_name AS display_name, CAST(contacts._id AS TEXT) AS lookup"
					+ " FROM data LEFT JOIN contacts ON contacts._id = data.contact_id",
			"CREATE TRIGGER raw_insert AFTER INSERT ON raw_contacts WHEN new.contact_id IS NULL BEGIN"
					+ " INSERT INTO contacts (starred) VALUES (new.starred);"
					+ " UPDATE raw_contacts SET contact_id = last_insert_rowid() WHERE _id = new._id; END",
			"CREATE TRIGGER data_insert AFTER INSERT ON data BEGIN UPDATE data SET contact_id ="
					+ " (SELECT contact_id FROM raw_contacts WHERE _id = new.raw_contact_id) WHERE _id = new._id; END",
			"CREATE TRIGGER name_insert AFTER INSERT ON data WHEN new.mimetype = 'vnd.android.cursor.item/name' BEGIN"
					+ " UPDATE contacts SET display_name = COALESCE(new.data1, TRIM(COALESCE(new.data2, '') || ' ' ||"
					+ " COALESCE(new.data3, ''))) WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = new.raw_contact_id); END",
			"CREATE TRIGGER contact_delete AFTER DELETE ON contacts BEGIN DELETE FROM raw_contacts WHERE contact_id = old._id;"
					+ " DELETE FROM data WHERE contact_id = old._id; END",
		};
	}

	@Override
	protected String[] route(Uri uri) {
		String table = segment(uri, 0), second = segment(uri, 1);
		if ("contacts".equals(table) && "filter".equals(second)) {
			String name = segment(uri, 2);
			return new String[] {"v_contacts", "contacts", "display_name LIKE ?", "%" + (name == null ? "" : name) + "%"};
		}
		if ("contacts".equals(table) && segment(uri, 2) != null) {
			return new String[] {"v_data", "data", "contact_id = ? AND mimetype = 'vnd.android.cursor.item/photo'", second};
		}
		if ("contacts".equals(table) || "raw_contacts".equals(table) || "groups".equals(table)) {
			return row("contacts".equals(table) ? "v_contacts" : table, table, second);
		}
		if ("data".equals(table) && ("phones".equals(second) || "emails".equals(second))) {
			String kind = "phones".equals(second) ? PHONE : "'vnd.android.cursor.item/email_v2'";
			String id = segment(uri, 2);
			return new String[] {"v_data", "data", "mimetype = " + kind + (id == null ? "" : " AND _id = ?"), id};
		}
		if ("data".equals(table)) {
			return row("v_data", "data", second);
		}
		if ("phone_lookup".equals(table)) {
			return new String[] {"v_contacts", "contacts", "_id IN (SELECT contact_id FROM data WHERE mimetype = "
					+ PHONE + " AND data1 = ?)", second};
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
}
