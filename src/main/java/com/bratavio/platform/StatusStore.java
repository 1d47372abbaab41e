/*
 * Persists StatusNotifier's blocked-call and blocked-SMS counts as a single JSON record in
 * QhStatus.properties, through Settings2.openFile and LogFile. save builds the record from those
 * two static fields and writes it. load reads a record back into the same fields and reports
 * whether it did. Both methods log failures under STATUS instead of throwing.
 */
package com.bratavio.platform;

import org.json.JSONObject;

import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

final class StatusStore extends Settings2 {

	static void save() {
		try {
			final JSONObject json = new JSONObject();
			json.put("blockedCallsCount", StatusNotifier.blockedCallsCount);
			json.put("blockedSmsCount", StatusNotifier.blockedSmsCount);
			// Only the open, write and close run under the StatusNotifier class lock. The counts
			// are read into the JSON before the lock is taken.
			synchronized (StatusNotifier.class) {
				final LogFile f = openFile(2, "QhStatus.properties");
				try {
					f.writeRecord(json);
				} finally {
					// Closed in finally, so the file is released even when writeRecord throws.
					f.close();
				}
			}

		} catch (final Exception e) {
			Logger.log("STATUS", Log.WARN, Log.getStackTraceString(e));
		}
	}

	static boolean load() {
		boolean isRecordRead = false;
		try {
			// Retrieve data about blocked calls and SMS from storage
			final LogFile f = openFile(1, "QhStatus.properties");
			final JSONObject json;
			try {
				json = f.readRecord();
			} finally {
				f.close();
			}

			// A null record returns false and leaves the counters untouched. A record missing a
			// key throws in getInt, possibly after blockedCallsCount was already set, and false is
			// returned.
			if (json != null) {
				StatusNotifier.blockedCallsCount = json
						.getInt("blockedCallsCount");

				StatusNotifier.blockedSmsCount = json
						.getInt("blockedSmsCount");

				isRecordRead = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Logger.log("STATUS", Log.WARN, Log.getStackTraceString(e));
		}

		return isRecordRead;
	}
}
