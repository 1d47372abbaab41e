/*
 * Keeps BackupReport rows in the BackupReports table of the shared MasterDatabase and trims old
 * rows. The lazily created instance registers with ListenerScheduler and, on creation, deletes
 * rows older than the configured report age. It repeats that purge whenever message 10 arrives
 * through handle. The save, load and purge methods are static and use the database directly.
 * Callers reach them through getInstance first, so registration and the first purge have happened.
 */
package com.bratavio.platform.backup;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.ProgressListener;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.VersionValues;

public final class BackupReportStore extends ProgressListener implements
		MessageHandler {
	private static BackupReportStore instance = null;
	private static final MasterDatabase db = MasterDatabase.getInstance();

	public BackupReportStore() {
		ListenerScheduler.getInstance().register(this, 0);
		deleteReportsOlderThan(GeneralSettings.getInstance()
				.getDaysDeleteReports());
	}

	public static BackupReportStore getInstance() {
		if (instance == null) {
			instance = new BackupReportStore();
		}
		return instance;
	}

	/**
	 * Takes a BaseReport but casts it, so any other subtype throws ClassCastException. The eventId
	 * and virusDatabase columns are not put here; version data comes from
	 * VersionValues.addVersionInfo.
	 */
	public static void saveReport(BaseReport i) {
		BackupReport r = (BackupReport) i;
		ContentValues values = new ContentValues(9);
		VersionValues.addVersionInfo(values);
		values.put("timestamp", Long.valueOf(r.getTimestamp()));
		values.put("reportType", Integer.valueOf(r.getBackupType()));
		values.put("status", r.getStatusText());
		values.put("reason", r.getReasonText());
		values.put("data", r.getDataText());
		values.put("size", r.getSizeText());
		values.put("lastBackupDate", r.getLastBackupText());
		values.put("autoBackupSchedule",
				Integer.valueOf(r.getAutoBackupSchedule()));
		db.insert("BackupReports", values);
	}

	/**
	 * Example: 30 days gives 30 × 86,400,000 = 2,592,000,000 ms before now. The 24L keeps the
	 * product in long arithmetic, since as int it would overflow from 25 days on. Rows with a
	 * timestamp at or before the cutoff are removed.
	 */
	private static void deleteReportsOlderThan(int days) {
		long cutoffTimestamp = System.currentTimeMillis() - 24L * 60
				* 60 * 1000 * days;
		db.delete(
				"BackupReports",
				"timestamp<=?",
				new String[] { Long.toString(cutoffTimestamp) });
	}

	/**
	 * Returns distinct rows, newest first. The column order fixes the indexes 0 to 10 read below,
	 * so both lists must change together. A null cursor yields an empty array.
	 */
	public static BackupReport[] loadReports() {
		Cursor c = db.query(
				true,
				"BackupReports",
				new String[] { "eventId", "reportType", "virusDatabase",
						"version", "timestamp", "status", "reason", "data",
						"size", "lastBackupDate", "autoBackupSchedule" },
				null,
				null,
				"timestamp desc", null);
		if (c == null) {
			return new BackupReport[0];
		}
		BackupReport[] reports = new BackupReport[c.getCount()];
		int i = 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int eventId = c.getInt(0);
			int reportType = c.getInt(1);
			long virusDatabase = c.getLong(2);
			String version = c.getString(3);
			long timestamp = c.getLong(4);
			String status = c.getString(5);
			String reason = c.getString(6);
			String data = c.getString(7);
			String size = c.getString(8);
			String lastBackupDate = c.getString(9);
			int autoBackupSchedule = c.getInt(10);

			BackupReport report = new BackupReport(eventId, reportType,
					virusDatabase, version, timestamp, status, reason, data,
					size, lastBackupDate, autoBackupSchedule);
			reports[(i++)] = report;
			c.moveToNext();
		}
		c.close();
		return reports;
	}

	@Override
	public final int handle(int id, Object msg) {
		switch (id) {
		case 10:
			deleteReportsOlderThan(GeneralSettings.getInstance()
					.getDaysDeleteReports());
			break;
		}
		// Returns 3 for every message id, whether handled or not.
		return 3;
	}

	@Override
	public final void onProgress(int eventId) {
		// Builds the where clause by concatenating the int id.
		db.delete("BackupReports", "eventId=" + eventId, null);
	}

}
