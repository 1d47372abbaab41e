// Stand-in for Android's call log provider (CallLog.Calls, authority call_log), which Robolectric lacks: one
// in-memory table of calls that notifies its observers on every change.
package com.bratavio.host;

import android.net.Uri;

public class CallLogProvider extends TableProvider {

	@Override
	protected String[] schema() {
		return new String[] {
			"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
					+ " type INTEGER, new INTEGER DEFAULT 1, name TEXT)",
		};
	}

	@Override
	protected String[] route(Uri uri) {
		if ("calls".equals(segment(uri, 0))) {
			return row("calls", "calls", segment(uri, 1));
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
}
