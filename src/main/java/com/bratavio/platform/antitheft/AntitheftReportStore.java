/*
 * Stores anti-theft events as rows of the AntitheftReports table in the shared MasterDatabase and
 * reads them back as AntiTheftReport objects. Creating the store registers it with the
 * ListenerScheduler and at once purges rows older than the configured number of days. Scheduler
 * message 10 repeats that purge. saveReport, purgeOldReports and loadReports are static and use
 * the database directly, so they work without an instance. The block screen still calls
 * getInstance before saving, so registration and the first purge have happened. onProgress deletes
 * a single row by its eventId.
 */
package com.bratavio.platform.antitheft;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.ProgressListener;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.VersionValues;

/**
 * This class manages AntiTheft Reports
 */
public final class AntitheftReportStore extends ProgressListener implements MessageHandler {

    /**
     * Static, so the static and instance methods all share this one database handle.
     */
    private static final MasterDatabase database = MasterDatabase.getInstance();

    /**
     * Created lazily and without synchronization; the constructor's registration and purge run on
     * the first getInstance call.
     */
    private static AntitheftReportStore instance = null;

    public AntitheftReportStore() {
        ListenerScheduler.getInstance().register(this, 0);
        // Retention is read whenever it is needed and not cached, so a changed setting applies at
        // the next purge.
        int numDays = GeneralSettings.getInstance().getDaysDeleteReports();
        purgeOldReports(numDays);
    }

    /**
     * @return the shared report store
     */
    public static AntitheftReportStore getInstance() {
        if (instance == null) {
            instance = new AntitheftReportStore();
        }
        return instance;
    }

    /**
     * this function saves the reports
     * 
     * @param :
     *            report generated
     */
    public static void saveReport(BaseReport report) {
        // The cast throws ClassCastException for any BaseReport that is not an AntiTheftReport.
        AntiTheftReport atReport = (AntiTheftReport) report;
        ContentValues cv = new ContentValues(5);
        // Only timestamp, status and reason are put explicitly here; the other columns that
        // loadReports reads (eventId, version, virusDatabase) are not set by this method.
        VersionValues.addVersionInfo(cv);
        cv.put("timestamp", Long.valueOf(atReport.getTimestamp()));
        cv.put("status", atReport.getMessage());
        cv.put("reason", atReport.getDetails());
        database.insert("AntitheftReports", cv);
    }

    /**
     * This function devetes reports older than given number of days
     * 
     * @param numDays
     */
    private static void purgeOldReports(int numDays) {
        // 86400000 is the number of milliseconds in a day. With numDays 7 the cutoff is now minus
        // 604800000 ms, and rows at or before it are deleted. With numDays 0 every row not newer
        // than now is deleted.
        long deleteTimestamp = System.currentTimeMillis() - 86400000L * numDays;

        database.delete("AntitheftReports", "timestamp<=?", new String[] { Long.toString(deleteTimestamp) });

    }

    /**
     * gives report details
     * 
     * @return AntiTheft Reports
     */
    public static AntiTheftReport[] loadReports() {
        String[] cols = { "eventId", "version", "virusDatabase", "timestamp", "status", "reason" };
        // Rows are sorted newest first, so reports[0] is the most recent event.
        Cursor cursor = database.query(true, "AntitheftReports", cols, null, null, "timestamp desc", null);

        // A null cursor gives an empty array, not null.
        if (cursor == null) {
            return new AntiTheftReport[0];
        }

        AntiTheftReport[] reports = new AntiTheftReport[cursor.getCount()];

        cursor.moveToFirst();

        // The array was sized from getCount, so index i advances in step with the cursor and fills
        // each slot once.
        for (int i = 0; !cursor.isAfterLast(); i++) {
            // Column indexes follow the order of cols: 0 eventId, 1 version, 2 virusDatabase, 3
            // timestamp, 4 status, 5 reason.
            int id = cursor.getInt(0);
            String version = cursor.getString(1);
            long vdbversion = cursor.getLong(2);
            long timestamp = cursor.getLong(3);
            String message = cursor.getString(4);
            String details = cursor.getString(5);

            AntiTheftReport report = new AntiTheftReport(id, version, vdbversion, timestamp, message, details);
            reports[i] = report;

            cursor.moveToNext();
        }

        cursor.close();

        return reports;
    }

    /**
     * this function handles the message
     * 
     * @param :
     *            messageID
     * @param :
     *            object
     * @return : message status value
     */
    @Override
    public final int handle(int messageID, Object object) {
        switch (messageID) {
            case 10:
                int numDays = GeneralSettings.getInstance().getDaysDeleteReports();
                purgeOldReports(numDays);
                break;
        }
        // 3 is returned for every message ID, including 10.
        return 3;
    }

    /**
     * Deletes the report with the given event id.
     * 
     * @param :
     *            eventID
     */
    @Override
    public final void onProgress(int eventID) {
        // eventID is matched against the eventId column. An id with no matching row deletes
        // nothing.
        String where = "eventId=" + eventID;
        database.delete("AntitheftReports", where, null);
    }

}
