package com.bratavio.filescan;

import android.util.Log;

/**
 * The app's log: writes through android.util.Log at the given priority (Log.VERBOSE..Log.ASSERT).
 * Never throws; a null message or throwable is allowed.
 */
public final class Logger {

	private Logger() {
	}

	public static void log(final String tag, final int level, final String msg) {
		log(tag, level, msg, null);
	}

	public static void log(final String tag, final int level, final String msg, final Throwable tr) {
		try {
			String text = msg == null ? "" : msg;
			if (tr != null) {
				text = text + '\n' + Log.getStackTraceString(tr);
			}
			Log.println(level, tag == null ? "" : tag, text);
		} catch (RuntimeException ignored) {
			// logging must never break the caller
		}
	}

	public static void logException(final String tag, final int level, final String msg, final Throwable tr) {
		log(tag, level, msg, tr);
	}
}
