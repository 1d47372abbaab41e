// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks: one in-memory
// table of files (any volume) seen through the images, audio, video and file Uris, and the "scan_file" call
// behind MediaScannerConnection, which lists a file (kind by its MIME type) and answers its Uri.
package com.bratavio.host;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends TableProvider {

	/** Path segment of each kind, at its MediaStore.Files media_type. */
	private static final List<String> KINDS = Arrays.asList("file", "images", "audio", "video");

	@Override
	protected String[] schema() {
		return new String[] {
			"CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, _display_name TEXT,"
					+ " title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER)",
		};
	}

	private static int kind(Uri uri) {
		int kind = KINDS.indexOf(segment(uri, 1));
		if (kind < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return kind;
	}

	@Override
	protected String[] route(Uri uri) {
		int kind = kind(uri);
		String id = segment(uri, kind == 0 ? 2 : 3);
		String where = kind == 0 ? null : "media_type = " + kind;
		if (id != null) {
			where = (where == null ? "" : where + " AND ") + "_id = ?";
		}
		return new String[] {"files", "files", where, id};
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("media_type", kind(uri));
		return super.insert(uri, row);
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		if (!"scan_file".equals(method)) {
			throw new UnsupportedOperationException(method);
		}
		File file = new File(path);
		String name = file.getName();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		String top = mime == null ? "" : mime.substring(0, mime.indexOf('/'));
		ContentValues row = new ContentValues();
		row.put("_data", path);
		row.put("_size", file.length());
		row.put("_display_name", name);
		row.put("mime_type", mime);
		row.put("media_type", top.equals("image") ? 1 : top.equals("audio") ? 2 : top.equals("video") ? 3 : 0);
		row.put("date_modified", file.lastModified() / 1000);
		long id;
		try (Cursor known = db.query("files", new String[] {"_id"}, "_data = ?", new String[] {path}, null, null, null)) {
			if (known.moveToFirst()) {
				id = known.getLong(0);
				db.update("files", row, "_id = ?", new String[] {String.valueOf(id)});
			} else {
				row.put("date_added", System.currentTimeMillis() / 1000);
				id = db.insertOrThrow("files", null, row);
			}
		}
		Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
		getContext().getContentResolver().notifyChange(uri, null);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, uri);
		return out;
	}
}
