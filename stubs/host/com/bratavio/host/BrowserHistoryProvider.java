// Stand-in for the browser's history and bookmarks provider (Browser.BOOKMARKS_URI, content://browser/bookmarks),
// which Robolectric lacks: one in-memory table (_id, url, title, date, visits, bookmark) that answers queries,
// inserts, updates and deletes and tells observers of each change. register() installs it under Robolectric.
package com.bratavio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Browser;

import org.robolectric.Robolectric;

public class BrowserHistoryProvider extends ContentProvider {

	private SQLiteDatabase db;

	/** Creates the provider and registers it for the authority of Browser.BOOKMARKS_URI. */
	public static BrowserHistoryProvider register() {
		return Robolectric.setupContentProvider(BrowserHistoryProvider.class, Browser.BOOKMARKS_URI.getAuthority());
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT,"
				+ " date INTEGER DEFAULT 0, visits INTEGER DEFAULT 0, bookmark INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("bookmarks", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, db.insert("bookmarks", null, values));
		getContext().getContentResolver().notifyChange(uri, null);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return changed(uri, db.update("bookmarks", values, selection, args));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return changed(uri, db.delete("bookmarks", selection, args));
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/bookmark";
	}

	private int changed(Uri uri, int count) {
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
