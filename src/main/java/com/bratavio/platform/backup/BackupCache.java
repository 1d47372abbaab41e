/*
 * Keeps backup bookkeeping rows for contacts, calendar entries and media files in a BackupDatabase
 * and maps them to ContactBackupRecord and MediaBackupEntry objects. Callers take the shared
 * instance and call open or reopen before any lookup or save, since database is null until then. A
 * dataid of 1 selects the contact table, 2 the calendar table and 4 to 6 the media table. Failures
 * are printed or logged and come back as null or false, not as exceptions.
 */
package com.bratavio.platform.backup;

import android.content.Context;
import android.database.Cursor;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.media.MediaBackupEntry;

public final class BackupCache {
	private static BackupCache instance;
	private BackupDatabase database;
	public static Context appContext = null;

	private BackupCache() {
	}

	/**
	 * Refreshes appContext from Main.appContext on every call, not only when the instance is first
	 * created.
	 */
	public static BackupCache getInstance() {
		if (instance == null)
			instance = new BackupCache();
		appContext = Main.appContext;
		return instance;
	}

	/**
	 * Opens a fresh handle, then clears by action: 1 empties the contact table, 2 the calendar
	 * table, and 4, 5 or 6 delete media rows whose mediaType equals the action; other values only
	 * open.
	 */
	public final void open(int action) {
		Context context = appContext;
		database = new BackupDatabase();
		database = database.open();
		switch (action) {
		case 1:
			database.clearTable(0);
			break;

		case 2:
			database.clearTable(1);
			break;

		case 4:
		case 5:
		case 6:
			database.deleteByMediaType(action);
			break;
		}
		BackupDatabase backupdatabase = database;
	}

	/**
	 * Returns the first matching row, copying columns 0 to 6 in table order; a dataid other than 1
	 * or 2 leaves the cursor null, so the result is null, as it is on no match or any exception.
	 */
	public final ContactBackupRecord getContactBackup(String uid, int dataid) {
		try {
			Cursor cursor = null;
			if (dataid == 1)
				cursor = database.queryByUid("tbl_contact_uid", uid);
			else if (dataid == 2)
				cursor = database.queryByUid("tbl_calendar_uid", uid);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ContactBackupRecord csr = new ContactBackupRecord(
						cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
						cursor.getLong(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6));
				cursor.close();
				return csr;
			}
			if (cursor != null) {
				cursor.deactivate();
				cursor.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public final ContactBackupRecord getContactBackupByFileId(String fileId,
			int dataid) {
		try {
			Cursor cursor = null;
			if (dataid == 1)
				cursor = database.queryByFileId("tbl_contact_uid", fileId);
			else if (dataid == 2)
				cursor = database.queryByFileId("tbl_calendar_uid", fileId);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ContactBackupRecord csr = new ContactBackupRecord(
						cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
						cursor.getLong(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6));
				cursor.close();
				return csr;
			}
			if (cursor != null) {
				cursor.deactivate();
				cursor.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * The storageType argument is matched against the mediaType column, together with uid against
	 * the id column.
	 */
	public final MediaBackupEntry getMediaBackup(int storageType, String uid) {
		try {
			Cursor cursor = database.queryByIdAndMediaType("MediaBackup", uid,
					storageType);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Index 10 is read before 7 to 9, so the constructor receives that column ahead of
				// the three that precede it in the table.
				MediaBackupEntry mbe = new MediaBackupEntry(cursor.getInt(0),
						cursor.getInt(1), cursor.getString(2),
						cursor.getLong(3), cursor.getString(4),
						cursor.getInt(5), cursor.getString(6),
						cursor.getInt(10), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				cursor.close();
				return mbe;
			}
			if (cursor != null) {
				cursor.deactivate();
				cursor.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public final MediaBackupEntry getMediaBackupByFileId(String fileId) {
		try {
			Cursor cursor = database.queryByFileId("MediaBackup", fileId);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				MediaBackupEntry mbe = new MediaBackupEntry(cursor.getInt(0),
						cursor.getInt(1), cursor.getString(2),
						cursor.getLong(3), cursor.getString(4),
						cursor.getInt(5), cursor.getString(6),
						cursor.getInt(10), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				cursor.close();
				return mbe;
			}
			if (cursor != null) {
				cursor.deactivate();
				cursor.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Inserts a new row whose seven values follow the uid, fileId, hash, backuptime, filename,
	 * name and deviceid columns; a dataid other than 1 or 2 writes nothing.
	 */
	public final void saveContactBackup(ContactBackupRecord cbr, int dataid) {
		cbr.normalize();
		String[] strings = {
				String.valueOf(cbr.getId()),
				String.valueOf(cbr.getFileId()),
				cbr.getHash(),
				String.valueOf(cbr.getBackupTime()),
				cbr.getFileName(),
				cbr.getName(), cbr.getDeviceId() };
		if (dataid == 1)
			writeContactCache(strings, "tbl_contact_uid", 0);
		else if (dataid == 2)
			writeContactCache(strings, "tbl_calendar_uid", 1);
	}

	/**
	 * Builds the same seven values but updates the row selected by path instead of inserting one.
	 */
	public final void saveContactBackupWithPath(ContactBackupRecord cbr,
			int dataId, String path) {
		cbr.normalize();
		String[] values = {
				String.valueOf(cbr.getId()),
				String.valueOf(cbr.getFileId()),
				cbr.getHash(),
				String.valueOf(cbr.getBackupTime()),
				cbr.getFileName(),
				cbr.getName(), cbr.getDeviceId() };
		if (dataId == 1)
			writeMediaCache(values, path, "tbl_contact_uid", 0);
		else if (dataId == 2)
			writeMediaCache(values, path, "tbl_calendar_uid", 1);
	}

	/**
	 * All eleven values line up with the columns of tuple 2, from id through mediaType.
	 */
	public final void saveMediaBackup(MediaBackupEntry mbe) {
		mbe.normalize();
		writeContactCache(new String[] { String.valueOf(mbe.getId()),
				String.valueOf(mbe.getFileId()), mbe.getHash(),
				String.valueOf(mbe.getBackupTime()), mbe.getFileName(),
				String.valueOf(mbe.getSize()), mbe.getPath(),
				String.valueOf(mbe.getStorageType()),
				String.valueOf(mbe.getDateAdded()),
				String.valueOf(mbe.getDateModified()),
				String.valueOf(mbe.getMediaType()) }, "MediaBackup", 2);
	}

	/**
	 * Only id, fileId, hash, backupTime and fileName are updated; the other media columns keep
	 * their stored values.
	 */
	public final void saveMediaBackupWithPath(MediaBackupEntry mbe, String path) {
		mbe.normalize();
		writeMediaCache(new String[] { String.valueOf(mbe.getId()),
				String.valueOf(mbe.getFileId()), mbe.getHash(),
				String.valueOf(mbe.getBackupTime()), mbe.getFileName(), }, path,
				"MediaBackup", 2);
	}

	/**
	 * Insert helper for every table; length indexes the column-name table, and a -1 result or an
	 * exception is logged with the same message whatever the table.
	 */
	private void writeContactCache(String[] strings, String tableName,
			int length) {
		boolean success = false;
		try {
			if(database.insertRow(tableName, length, strings)!=-1){
				success = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (!success)
			Logger.log("BACKUP", 3, "Contact: Update of cache failed.!!");
	}

	/**
	 * Update counterpart of writeContactCache; path is passed to updateRow as the row selector.
	 */
	private void writeMediaCache(String[] strings, String path,
			String tableName, int i) {
		boolean success = false;
		try {
			if(database.updateRow(tableName, i, strings, path)!=-1){
				success = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (!success)
			Logger.log("BACKUP", 3, "Contact: Update of cache failed.!!");
	}
	
	/**
	 * Deletes the cached row for the item whose uid is dataId as text, choosing the table by
	 * dataid, and returns true only when a row was deleted; other dataid values return false.
	 */
	public final boolean hasBackup(int dataId, int dataid) {
		ContactBackupRecord cbr = getContactBackup(
				String.valueOf(dataId), dataid);
		boolean flag = false;
		if (dataid == 1) {
			flag = database.deleteByUid("tbl_contact_uid",
					"uid like '" + cbr.getId() + "'");
		} else if (dataid == 2) {
			flag = database.deleteByUid("tbl_calendar_uid", "uid like '"
					+ cbr.getId() + "'");
		} else if (dataid == 4 || dataid == 5 || dataid == 6) {
			// Here dataid also serves as the mediaType filter for the lookup, and the delete
			// matches the id column.
			MediaBackupEntry mediaBackUpEntry = getMediaBackup(
					dataid, Integer.toString(dataId));
			flag = database.deleteByUid("MediaBackup", "id like '"
					+ mediaBackUpEntry.getId() + "'");
		}
		return flag;
	}

	/**
	 * Replaces the handle with a newly opened BackupDatabase without clearing any table.
	 */
	public final void reopen() {
		Context context = appContext;
		database = new BackupDatabase();
		BackupDatabase backupdatabase = database.open();
		database = backupdatabase;
	}

	public final void close() {
		if (database != null) {
			BackupDatabase backupdatabase = database;
		}
	}
}
