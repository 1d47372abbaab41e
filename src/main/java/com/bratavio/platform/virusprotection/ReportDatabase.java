/*
 * Stores virus-protection threat records in the VirusProtectionReports table of the shared
 * MasterDatabase and reads them back as ThreatRecord objects. The instance created at class load
 * registers with ListenerScheduler and purges rows older than the configured retention; message 10
 * through handle repeats that purge with the current setting, and onProgress deletes one row by
 * event id. Both insert methods notify DeltaListModule with message 9 and the new row id.
 */
package com.bratavio.platform.virusprotection;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.core.DeltaListModule;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.ProgressListener;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.VersionValues;

import java.util.ArrayList;

public final class ReportDatabase extends ProgressListener implements MessageHandler {
	/**
	 * The order matters: readReport reads each column by its position here, 0 through 7.
	 */
	private static final String[] columnNames = {
		"eventId", "timestamp", "version", "virusDatabase", "type",
		"virus", "location", "action"
	};

	private static final ReportDatabase instance = new ReportDatabase();
	
	private final MasterDatabase database;
	
	
	/**
	 * strings is passed through unchanged; findReport gives null and getAllReports gives one
	 * instance shared by every row.
	 */
	private static ThreatRecord readReport(Cursor cursor, VirusProtectionStrings strings) {
		return (new ThreatRecord(
				cursor.getInt(0),
				cursor.getLong(1),
				cursor.getString(2),
				cursor.getLong(3),
				cursor.getInt(4),
				cursor.getString(5),
				cursor.getString(6),
				cursor.getInt(7),
				strings));
	}
	

	public final static ReportDatabase getInstance() {
		return instance;
	}

	
	public ReportDatabase() {
		database = MasterDatabase.getInstance();

		ListenerScheduler.getInstance().register(this, 0);
		
		GeneralSettings generalSettings = GeneralSettings.getInstance();
		int daysDeleteReports = generalSettings.getDaysDeleteReports();
		purgeOlderThan(daysDeleteReports);
	}

	
	/**
	 * Deletes rows whose timestamp is at or before now minus days × 86,400,000 ms; days = 30
	 * removes everything older than 2,592,000,000 ms, and days = 0 removes every row not dated in
	 * the future. The long literal keeps the product out of int overflow.
	 */
	private void purgeOlderThan(int days) {
		long limit = System.currentTimeMillis();
		limit -= 86400000L * days;
		String where = "timestamp<=?";
		String[] whereArgs = {
			Long.toString(limit)
		};
		database.delete("VirusProtectionReports", where, whereArgs);		
	}


	@Override
	public final int handle(int messageId, Object messageData) {
		switch (messageId) {
		case 10:
			int daysDeleteReports = GeneralSettings.getInstance().getDaysDeleteReports();
			purgeOlderThan(daysDeleteReports);
			break;
		}
		// Returns 3 for every message id, including the ones it ignores.
		return 3;
	}

	
	@Override
	public final void onProgress(int progress) {
		// The progress value is treated as an eventId, and only the row with that id is deleted.
		String where = "eventId=" + progress;
		database.delete("VirusProtectionReports", where, null);
	}
	

	public final void updateReport(int eventId, BaseReport report) {
		// The cast throws ClassCastException for any BaseReport other than ThreatRecord; only
		// timestamp, type, virus, location and action are set here, plus whatever
		// VersionValues.addVersionInfo adds.
		ThreatRecord threat = (ThreatRecord) report;
		ContentValues values = new ContentValues(7);
		values.put("timestamp", threat.getTimestamp());
		values.put("type", threat.getType());
		values.put("virus", threat.getPath());
		values.put("location", threat.getHash());
		values.put("action", threat.getSeverity());
		VersionValues.addVersionInfo(values);
		String where = "eventId=" + eventId;
		database.update("VirusProtectionReports", values, where, null);		
	}

	
	public final void insertReport(BaseReport report) {
		ThreatRecord threat = (ThreatRecord) report;
		ContentValues values = new ContentValues(7);
		values.put("timestamp", threat.getTimestamp());
		values.put("type", threat.getType());
		values.put("virus", threat.getPath());
		values.put("location", threat.getHash());
		values.put("action", threat.getSeverity());
		VersionValues.addVersionInfo(values);
		// The row id returned by insert is narrowed to int before it is passed on.
		int eventId = (int) database.insert("VirusProtectionReports", values);
		DeltaListModule.getInstance().handle(9, Integer.valueOf(eventId));
	}
	
	
	public final int insertReportAndGetId(BaseReport report) {
		ThreatRecord threat = (ThreatRecord) report;
		ContentValues values = new ContentValues(7);
		values.put("timestamp", threat.getTimestamp());
		values.put("type", threat.getType());
		values.put("virus", threat.getPath());
		values.put("location", threat.getHash());
		values.put("action", threat.getSeverity());
		VersionValues.addVersionInfo(values);
		int eventId = (int) database.insert("VirusProtectionReports", values);
		DeltaListModule.getInstance().handle(9, Integer.valueOf(eventId));
		return eventId;
	}
	

	public final BaseReport findReport(int eventId) {
		BaseReport report = null;
		String where = "eventId=?";
		String[] whereArgs = {
			Integer.toString(eventId)	
		};
		// Distinct query, newest timestamp first; only the first row is read, and null is returned
		// when the cursor is null or empty.
		Cursor records = database.query(true, "VirusProtectionReports", columnNames, where, whereArgs,
				"timestamp desc", null);
		if (records != null) {
			if (records.moveToFirst()) {
				report = readReport(records, null);
				records.close();
			} else {
				records.close();
			}
		}
		return report;
	}


	public final void resetBlockedActions() {
		ContentValues updates = new ContentValues();
		updates.put("action", Integer.valueOf(1));
		// Type 3 is the value of VirusProtectionStrings.TYPE_APPLICATION_THREAT; only those rows
		// whose action is 3 change, and they get action 1.
		String where = "type=3 AND action=3";
		database.update("VirusProtectionReports", updates, where, null);
	}
	
	
	public final ArrayList getAllReports() {
		Cursor records = database.query(true, "VirusProtectionReports", columnNames, null, null,
				"timestamp desc", null);
		if (records == null) {
			return (new ArrayList(0));
		} else {
			// One VirusProtectionStrings is shared across all rows, so the resource arrays load
			// once per call rather than once per record.
			VirusProtectionStrings strings = new VirusProtectionStrings();
			ArrayList reports = new ArrayList(records.getCount());
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so an empty
			// list is returned.
			for (records.moveToFirst(); !records.isAfterLast(); records.moveToNext()) {
				reports.add(readReport(records, strings));
			}
			records.close();
			return reports;
		}
	}

}
