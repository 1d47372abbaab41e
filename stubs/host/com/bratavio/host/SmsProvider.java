// Stand-in for Android's SMS provider (content://sms, authority "sms"), which Robolectric lacks: one in-memory
// table of messages; applyBatch inserts come back with content://sms/<id>.
package com.bratavio.host;

import android.net.Uri;

public class SmsProvider extends TableProvider {

	@Override
	protected String[] schema() {
		return new String[] {
			"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
					+ " date INTEGER, date_sent INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
					+ " type INTEGER DEFAULT 1, subject TEXT, body TEXT, service_center TEXT)",
		};
	}

	@Override
	protected String[] route(Uri uri) {
		return row("sms", "sms", segment(uri, 0));
	}
}
