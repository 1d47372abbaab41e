/*
 * Wraps the shared MasterDatabase for the backup tables, turning value arrays into ContentValues
 * and building LIKE selections for lookups. Each value array is mapped by position onto one row of
 * columnNames, chosen by tuple number. Non-null query results are already moved to their first
 * row.
 */
package com.bratavio.platform.backup;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.platform.database.MasterDatabase;

public final class BackupDatabase {
	private MasterDatabase helper = null;

	/**
	 * Tuple 0 is the contact table, 1 the calendar table and 2 the MediaBackup table; value i of
	 * an array goes to column i.
	 */
	String[][] columnNames = {
			{ "uid", "fileId", "hash", "backuptime", "filename", "name",
					"deviceid" },
			{ "uid", "fileId", "hash", "backuptime", "filename", "name",
					"deviceid" },
			{ "id", "fileId", "hash", "backupTime", "fileName", "size", "path",
					"storageType", "date_added", "date_modified", "mediaType" } };

	public BackupDatabase() {
		helper = MasterDatabase.getInstance();
		helper.databaseExists();
	}

	/**
	 * Inserts a row into the given table, mapping the values onto the column
	 * names of the given tuple and returning the result of the insert.
	 */
	public final long insertRow(String tableName, int tupleNum,
			String[] nameValuePair) {
		// A value array longer than the tuple's column list throws ArrayIndexOutOfBoundsException;
		// a shorter one sets only the leading columns.
		ContentValues contentvalues = new ContentValues();
		for (int i = 0; i < nameValuePair.length; i++)
			contentvalues.put(columnNames[tupleNum][i], nameValuePair[i]);

		return helper.insertRecord(tableName, contentvalues);
	}

	public final long updateRow(String tableName, int tupleNum,
			String[] nameValuePair, String uid) {
		ContentValues contentvalues = new ContentValues();
		for (int i = 0; i < nameValuePair.length; i++)
			contentvalues.put(columnNames[tupleNum][i], nameValuePair[i]);

		return helper.updateByUid(tableName, contentvalues, uid);
	}

	public final Cursor queryByIdAndMediaType(String tableName, String Id,
			int mediaType) {
		// LIKE without wildcards matches the whole value, but a % or _ inside the value still acts
		// as a wildcard.
		Cursor cursor = helper.query(false, tableName, null, "id like '" + quote(Id)
				+ "'" + "and mediaType like '" + mediaType + "'", null, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public final BackupDatabase open() {
		helper.openDatabase();
		return this;
	}

	/**
	 * Only tuples 0 and 1 have a case; any other number deletes nothing.
	 */
	public final void clearTable(int tupleNum) {
		switch (tupleNum) {
		case 0:
			helper.delete("tbl_contact_uid", (String) null, (String[]) null);
			break;

		case 1:
			helper.delete("tbl_calendar_uid", (String) null, (String[]) null);
			break;
		}
	}

	/**
	 * The second argument is a complete where clause, such as uid like '12'; returns true when the
	 * delete count is above zero.
	 */
	public final boolean deleteByUid(String tableName, String uid) {
		return helper.delete(tableName, uid, null) > 0L;
	}

	public final Cursor queryByUid(String tableName, String uid) {
		Cursor cursor = helper.query(false, tableName, null, "uid like '" + quote(uid)
				+ "'", null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public final void deleteByMediaType(int mediaType) {
		String isExpression = "mediaType=" + mediaType;
		helper.delete("MediaBackup", isExpression, null);
	}

	public final Cursor queryByFileId(String tableName, String fileId) {
		Cursor cursor = helper.query(false, tableName, null, "fileId like '"
				+ quote(fileId) + "'", null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String quote(String value) {
		// For example it's becomes it''s; a null value becomes the text null.
		return String.valueOf((Object) value).replace("'", "''");
	}
}
