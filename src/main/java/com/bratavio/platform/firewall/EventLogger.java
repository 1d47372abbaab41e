/*
 * Stores firewall reports as rows of the FirewallReports table and reads them back newest first.
 * When the single instance is created, it registers with the ListenerScheduler and deletes rows
 * older than the configured number of days, and it deletes them again on signal 10. saveReport,
 * loadReports and deleteOldReports are static and use the shared database, so they work without an
 * instance.
 */
package com.bratavio.platform.firewall;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.ProgressListener;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.VersionValues;

public final class EventLogger extends ProgressListener implements MessageHandler {
	private static EventLogger instance;
	/**
	 * Fetched once when the class loads and used by every static method.
	 */
	private static final MasterDatabase database;
	
	static {
		database = MasterDatabase.getInstance();
	}
	
	public EventLogger() {
		ListenerScheduler.getInstance().register(this, 0);
		GeneralSettings settings = GeneralSettings.getInstance();
		
		deleteOldReports(settings.getDaysDeleteReports());
	}
	
	/**
	 * The first caller builds the instance, which registers it with the scheduler and deletes old
	 * rows.
	 */
	public static EventLogger getInstance() {
		if (instance == null)
			instance = new EventLogger();
		
		return instance;
	}

	public static void saveReport(BaseReport report) {
		// Only a FirewallReport is accepted; any other BaseReport throws ClassCastException.
		FirewallReport fireReport = (FirewallReport)report;
		
		ContentValues values = new ContentValues(9);
		VersionValues.addVersionInfo(values);
		
		values.put("timestamp", fireReport.getTimestamp());
		values.put("event", fireReport.getCategory());
		values.put("reason", fireReport.buildMessage());
		values.put("appId", fireReport.getUid());
		
		values.put("report_type", fireReport.getEventCode());
		// The report's target goes to the appname column and its app name to the category column;
		// loadReports passes both columns back to the FirewallReport constructor.
		values.put("appname", fireReport.getTarget());
		values.put("category", fireReport.getAppName());
		
		database.insert("FirewallReports", values);
	}
	
	private static void deleteOldReports(int daysToLeave) {
		// The cutoff is now minus whole days in milliseconds; the 1000L keeps the product a long.
		// For example, 7 days is 604,800,000 ms before now, and rows at or before the cutoff are
		// deleted.
		long delTime = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * daysToLeave);
		database.delete("FirewallReports", "timestamp<=?", new String[] { Long.toString(delTime) });
	}
	
	public static FirewallReport[] loadReports() {
		Cursor cursor = database.query(true, "FirewallReports", new String[] { "id", "version", "virusdatabase", "timestamp", "event",
				 "reason", "appId", "report_type", "appname", "category" }, null, null, "timestamp desc", null);
		
		// A null cursor yields an empty array, and so does an empty result, since isAfterLast is
		// already true after moveToFirst.
		if (cursor == null)
			return new FirewallReport[0];
		
		FirewallReport[] reports = new FirewallReport[cursor.getCount()];
		cursor.moveToFirst();
		int i = 0;
		
		while (!cursor.isAfterLast()) {
			int category = cursor.getInt(cursor.getColumnIndex("event"));
			String version = cursor.getString(cursor.getColumnIndex("version"));
			long dbTime = cursor.getLong(cursor.getColumnIndex("virusdatabase"));
			long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			
			int report_type = cursor.getInt(cursor.getColumnIndex("report_type"));
			int appId = cursor.getInt(cursor.getColumnIndex("appId"));
			String app_name = cursor.getString(cursor.getColumnIndex("appname"));
			
			cursor.getString(cursor.getColumnIndex("reason"));
			int reportId = cursor.getInt(cursor.getColumnIndex("id"));
			
			String appCategory = cursor.getString(cursor.getColumnIndex("category"));
			cursor.getString(8);
			
			reports[i] = new FirewallReport(reportId, category, version, dbTime, timeStamp, report_type, app_name, appId, appCategory);
			cursor.moveToNext();
			i++;
		}
		
		cursor.close();
		return reports;
	}

	@Override
	public final int handle(int signal, Object args) {
		
		switch (signal) {
		case 10:
			GeneralSettings settings = GeneralSettings.getInstance();
			deleteOldReports(settings.getDaysDeleteReports());
			break;
		}
		
		return 3;
	}

	@Override
	public final void onProgress(int reportTristate) {
		// Deletes the row whose id equals the received value.
		database.delete("FirewallReports", "id=" + reportTristate, null);
	}
}
