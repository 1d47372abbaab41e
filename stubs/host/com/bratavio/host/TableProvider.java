// Stand-in base for the Android system content providers that Robolectric lacks (contacts, calendar, SMS,
// call log, media): an in-memory SQLite database whose tables answer queries, inserts, updates and deletes
// for real and notify observers. registerAll() registers the five under their authorities.
package com.bratavio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

public abstract class TableProvider extends ContentProvider {

	protected SQLiteDatabase db;

	/** Registers the five stand-ins in the running Robolectric application, each with an empty database. */
	public static void registerAll() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** The CREATE statements run on the empty database. */
	protected abstract String[] schema();

	/**
	 * Where a Uri points: {table or view read, table written, condition or null, its one argument or null}.
	 * Throws IllegalArgumentException for a Uri the provider does not know.
	 */
	protected abstract String[] route(Uri uri);

	/** A table, narrowed to one row when id (a path segment) is set. */
	protected static String[] row(String read, String write, String id) {
		return new String[] {read, write, id == null ? null : "_id=?", id};
	}

	protected static String segment(Uri uri, int index) {
		return uri.getPathSegments().size() > index ? uri.getPathSegments().get(index) : null;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String sql : schema()) {
			db.execSQL(sql);
		}
		return true;
	}

	private static String where(String[] route, String selection) {
		if (route[2] == null) {
			return selection;
		}
		return selection == null ? route[2] : "(" + route[2] + ") AND (" + selection + ")";
	}

	private static String[] args(String[] route, String[] selectionArgs) {
		if (route[3] == null) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		all[0] = route[3];
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, all, 1, n);
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] route = route(uri);
		Cursor cursor = db.query(route[0], projection, where(route, selection), args(route, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insertOrThrow(route(uri)[1], null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] route = route(uri);
		int count = db.update(route[1], values, where(route, selection), args(route, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] route = route(uri);
		int count = db.delete(route[1], where(route, selection), args(route, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
