/*
 * Static access to the "BackupSettings" shared preferences. open() must run before any getter or
 * setter, since it sets the prefs and editor they use, and every setter commits at once. Per-type
 * values use keys built from the type number, such as "3_c" for the remote count, "3_c_local" for
 * the local count and "3_s" for a timestamp.
 */
package com.bratavio.platform.backup;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratavio.platform.Main;
import com.bratavio.platform.util.LinkUrls;

import java.util.Iterator;
import java.util.Map;

public final class BackupPreferences {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static BackupPreferences instance;
	public static String serverUrl;

	static {
		instance = new BackupPreferences();
		serverUrl = LinkUrls.getBackupUrl();
	}

	private BackupPreferences() {
	}

	public static int getRemoteCount(final int nFT) {
		return prefs.getInt(nFT + "_c", -1);
	}

	/**
	 * Reloads prefs and a fresh editor on each call; the returned instance holds no state of its
	 * own.
	 */
	public static synchronized BackupPreferences open() {
		prefs = Main.appContext.getSharedPreferences(
				"BackupSettings", Context.MODE_PRIVATE);
		editor = prefs.edit();
		return instance;
	}

	public static void setRemoteCount(final int nFT, final int count) {
		editor.putInt(nFT + "_c", count);
		editor.commit();
	}

	public static void setDeviceId(final long devID) {
		editor.putLong("deviceId", devID);
		editor.commit();
	}

	/**
	 * Writes a count and timestamp per report type, pairing the three arrays by index, and commits
	 * once. Types 3 and 5 give keys 3_c, 3_s, 5_c and 5_s and a FILE_TYPES_LENGTH of 2. A null
	 * argument stores length 0, while empty arrays leave the stored length as it was.
	 */
	public static void saveFileTypes(final ReportArrays reportArrays) {
		if (reportArrays == null) {
			setFileTypesLength(0);
			return;
		}
		final Integer fileCounts[] = reportArrays.getStatuses();
		final Integer fileTypes[] = reportArrays.getReportTypes();
		final Long timeStamps[] = reportArrays.getTimestamps();
		if (fileTypes.length > 0) {
			setFileTypesLength(fileTypes.length);
		}

		for (int i = 0; i < fileTypes.length; i++) {
			editor.putInt(fileTypes[i] + "_c", fileCounts[i]);
			editor.putLong(fileTypes[i] + "_s", timeStamps[i]);

		}
		editor.commit();
	}

	public static void setPassword(final String passwd) {
		editor.putString("passwd", passwd);
		editor.commit();
	}

	public static void setDataBackedUp(final boolean b) { 
		editor.putBoolean("DATA_BACKED_UP_FROM_DEV", b);
		editor.commit();
	}

	public static long getDeviceId() {
		return prefs.getLong("deviceId", -1);
	}

	public static void setBackupDays(final int days) { 
		editor.putInt("DAYS_BACKUP", days);
		editor.commit();
	}

	public static void setLocalCount(int nFT, int count) { 
		editor.putInt(nFT + "_c_local", count);
		editor.commit();
	}

	public static void setLastBackupTime(final long LastBackupTime) { 
		editor.putLong("LAST_BACKUP_TIME", LastBackupTime);
		editor.commit();
	}

	/**
	 * Used to get the total number of files of a particular file type present
	 * locally
	 */
	public static int getLocalCount(int nFT) { 
		return prefs.getInt(nFT + "_c_local", -1);

	}

	public static String getPassword() { 
		return prefs.getString("passwd", null);
	}

	public static long getLastBackupTime() { 
		return prefs.getLong("LAST_BACKUP_TIME", -1);
	}

	private static void setFileTypesLength(final int length) { 
		editor.putInt("FILE_TYPES_LENGTH", length);
		editor.commit();
	}

	/**
	 * Returns the automatic backup interval in days, or -1 if none is stored
	 */
	public static int getBackupDays() { 
		return prefs.getInt("DAYS_BACKUP", -1);
	}

	public static boolean isDataBackedUp() { 
		return prefs.getBoolean("DATA_BACKED_UP_FROM_DEV", false);
	}

	public static void markHistoryReceived() { 
		editor.putBoolean("BACKUP_HISTORY_RECEIVED", true);
		editor.commit();
	}

	/**
	 * Reads the interval before removing every key, then writes it back, so the automatic backup
	 * setting survives; when none was stored this leaves DAYS_BACKUP at -1.
	 */
	public static void clearAll() { 
		final int days = getBackupDays();
		final Map allProperties = prefs.getAll();
		if (allProperties != null) {
			final Iterator keyList = allProperties.keySet().iterator();
			while (keyList.hasNext()) {
				editor.remove(((String) keyList.next()).toString());
			}
			editor.commit();
			setBackupDays(days);
		}
	}
}
