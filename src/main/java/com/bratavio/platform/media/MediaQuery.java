/*
 * Reads media rows from the Android MediaStore through one lazily created shared instance.
 * query(uri) opens a cursor over six columns, copies each row's DATA path into paths and rewinds
 * the cursor to the first row. Each getEntry(-1) call then builds a MediaBackupEntry from the
 * current row and advances the cursor, so repeated calls walk the rows in order. getEntry(id)
 * instead runs its own lookup in the images, audio or video table chosen by
 * BackupRestoreManager.stage and leaves the shared cursor alone. getCount and getPath describe the
 * last query, and close releases the cursor.
 */
package com.bratavio.platform.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.database.MasterDatabase;

import java.util.Vector;

/**
 * Reads media information from the MediaStore: query(Uri) loads all entries
 * of a content URI, getEntry(int) reads a single entry.
 */
public final class MediaQuery {

	private static MediaQuery instance = null;
	ContentResolver resolver = null;
	private Context context;
	protected Cursor cursor;
	/**
	 * getEntry reads by position, so indexes 0 to 5 must stay in this order: id, data, size, date
	 * added, date modified, display name.
	 */
	protected String[] projection;
	/**
	 * Last entry built; after an exception getEntry returns it again rather than null.
	 */
	protected MediaBackupEntry current = null;
	protected Vector items;
	protected String[] paths;
	private static MasterDatabase config = null;

	public MediaQuery() {
		resolver = Main.appContext.getContentResolver();
		projection = new String[] { MediaStore.MediaColumns._ID,
				MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
				MediaStore.MediaColumns.DATE_ADDED,
				MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.MediaColumns.DISPLAY_NAME };
		config = MasterDatabase.getInstance();
		items = new Vector();
		context = Main.appContext;
	}

	public static MediaQuery getInstance() {
		if (instance == null)
			instance = new MediaQuery();
		return instance;
	}

	/**
	 * Reads the entry at the current cursor position when id is -1, otherwise
	 * the entry with the given id.
	 */
	public final MediaBackupEntry getEntry(int id) {
		try {
			int count = -1;
			String data = null;
			int size = 0;
			int date_added = 0;
			String display_name = null;
			int date_modified = 0;

			if (id == -1) {
				if (cursor == null)
					return null;
				id = cursor.getInt(0);
				data = cursor.getString(1);
				size = cursor.getInt(2);
				date_added = cursor.getInt(3);
				date_modified = cursor.getInt(4);
				display_name = cursor.getString(5);
			} else {
				Uri EXTERNAL_CONTENT_URI = null;
				// Stages 4, 5 and 6 select the images, audio and video tables; any other stage
				// leaves the URI null.
				if (BackupRestoreManager.stage == 4)
					EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				else if (BackupRestoreManager.stage == 5)
					EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				else if (BackupRestoreManager.stage == 6)
					EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				// The _ID constant is the same "_id" column in all three tables.
				String where = MediaStore.Images.Media._ID + "=" + id;
				// This local cursor shadows the field, so a lookup by id neither moves nor closes
				// the shared query cursor.
				Cursor cursor = resolver.query(
						EXTERNAL_CONTENT_URI,
						projection,
						where,
						null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							// count set to 1 marks the lookup case so the shared cursor is not
							// advanced below.
							count = 1;
							id = cursor.getInt(0);
							data = cursor.getString(1);
							size = cursor.getInt(2);
							date_added = cursor.getInt(3);
							date_modified = cursor.getInt(4);
							display_name = cursor.getString(5);
						} else {
							return null;
						}
					} finally {
						cursor.close();
					}
				} else {
					return null;
				}
			}

			current = new MediaBackupEntry(id, 0, null, 0L, display_name, size,
					data, 0, 0, date_added,
					date_modified);
			// Advancing after each read is what lets successive getEntry(-1) calls step through
			// the query rows.
			if (count == -1 && cursor != null)
				cursor.moveToNext();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
		return current;
	}

	/**
	 * get information from MediaStore database
	 * 
	 * @param contentUri
	 */
	public final void query(android.net.Uri contentUri) {
		try {
			cursor = resolver.query(contentUri, projection, null, null,
					null);
			// If the resolver returns null, the exception is caught and logged, and cursor stays
			// null, so getCount returns 0.
			paths = new String[cursor.getCount()];
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast()) {
				paths[i] = cursor.getString(cursor
						.getColumnIndex(MediaStore.MediaColumns.DATA));
				cursor.moveToNext();
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
		// The path pass leaves the cursor after the last row; rewinding makes getEntry(-1) start
		// at the first row.
		if (cursor != null)
			cursor.moveToFirst();
	}

	public final int getCount() {

		// 0 before any query and after close.
		return cursor == null ? 0 : cursor.getCount();
	}

	public final String getPath(int index) {

		// index must be below the row count of the last query; paths is null until a query has
		// run.
		return paths[index];
	}

	public final void close() {
		if (cursor != null)
			cursor.close();
		// Clearing the field makes later getEntry(-1) calls return null and getCount return 0.
		cursor = null;
	}

}
