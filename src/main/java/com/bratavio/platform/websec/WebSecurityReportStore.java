/*
 * Stores WebSecurityReport rows in the "WebSecurityReports" table of the shared MasterDatabase.
 * The lazily created singleton registers with ListenerScheduler and purges old rows when it is
 * constructed. Message 10 repeats the purge, and onProgress deletes a single row by eventId.
 * saveReport and loadReports are static, so they work without an instance, and loadReports returns
 * rows newest first.
 */
package com.bratavio.platform.websec;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.ProgressListener;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.VersionValues;

public final class WebSecurityReportStore extends ProgressListener implements
        MessageHandler {

    private static final MasterDatabase database = MasterDatabase
            .getInstance();
    private static WebSecurityReportStore instance = null;

    /**
     * Registers this object under 0 with the scheduler, so later purge messages reach handle, then
     * runs the first purge with the configured day count.
     */
    public WebSecurityReportStore() {
        ListenerScheduler.getInstance().register(this, 0);
        deleteReportsOlderThan(GeneralSettings.getInstance()
                .getDaysDeleteReports());
    }

    public static WebSecurityReportStore getInstance() {
        if (instance == null) {
            instance = new WebSecurityReportStore();
        }
        return instance;
    }

    /**
     * Casts to WebSecurityReport, so any other BaseReport subclass throws ClassCastException.
     * eventId is not written here. Version columns come from VersionValues.addVersionInfo, and the
     * rest comes from the report's getters.
     */
    public static void saveReport(BaseReport basereport) {
        WebSecurityReport webSecurityReport = (WebSecurityReport) basereport;
        ContentValues contentValues = new ContentValues(9);
        VersionValues.addVersionInfo(contentValues);
        contentValues.put("timestamp", Long.valueOf(webSecurityReport
                .getTimestamp()));
        contentValues.put("type",
                Integer.valueOf(webSecurityReport.getType()));
        contentValues.put("action",
                Integer.valueOf(webSecurityReport.getAction()));
        contentValues.put("siteAccessed", webSecurityReport.getSiteAccessed());
        contentValues.put("activity",
                Integer.valueOf(webSecurityReport.getActivity()));
        contentValues.put("eventDescription",
                webSecurityReport.getEventDescription());
        database.insert("WebSecurityReports", contentValues);
    }

    private static void deleteReportsOlderThan(int i) {
        // 0x5265c00 is 86,400,000 ms, one day. With 30 days, the cutoff is the current time minus
        // 2,592,000,000 ms, and rows with a timestamp at or before it are deleted. With 0 days,
        // every row up to now is removed.
        long l = System.currentTimeMillis() - 0x5265c00L * (long) i;
        database.delete("WebSecurityReports", "timestamp<=?",
                new String[] { Long.toString(l) });
    }

    /**
     * Queries distinct rows ordered by timestamp descending; a null cursor yields an empty array
     * instead of null.
     */
    public static WebSecurityReport[] loadReports() {
        Cursor cursor = database
                .query(true, "WebSecurityReports", new String[] {
                                "eventId",
                                "version", "virusDatabase", "timestamp",
                                "type", "action", "siteAccessed", "activity",
                                "eventDescription" }, null, null,
                        "timestamp desc", null);
        WebSecurityReport[] reports;
        if (cursor == null) {
            reports = new WebSecurityReport[0];
        } else {
            // The array is sized from the cursor's row count, so every slot is filled by the loop
            // below.
            reports = new WebSecurityReport[cursor.getCount()];
            int index = 0;

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                int eventId = cursor.getInt(0);
                String version = cursor.getString(1);
                long virusDbTimestamp = cursor.getLong(2);
                long timestamp = cursor.getLong(3);
                int type = cursor.getInt(4);
                int action = cursor.getInt(5);
                String siteAccessed = cursor.getString(6);
                int activity = cursor.getInt(7);
                String eventDescription = cursor.getString(8);
                // eventDescription (column 8) comes before type, and siteAccessed (column
                // 6) after action, as the nine-argument constructor expects.
                reports[index] = new WebSecurityReport(eventId, version,
                        virusDbTimestamp, timestamp, eventDescription, type, action, siteAccessed, activity);
                index++;
            }

            // The cursor is closed only after every row has been copied into a report.
            cursor.close();
        }
        return reports;
    }

    /**
     * Only message 10 triggers a purge; every message, handled or not, returns 3.
     */
    @Override
    public final int handle(int i, Object obj) {
        switch (i) {
            case 10:
                deleteReportsOlderThan(GeneralSettings.getInstance()
                        .getDaysDeleteReports());
                break;
            default:
                break;
        }
        return 3;
    }

    /**
     * Treats the progress value as an eventId and deletes that one row.
     */
    @Override
    public final void onProgress(int i) {
        database.delete("WebSecurityReports", (new StringBuilder(
                "eventId=")).append(i).toString(), null);
    }
}
