/*
 * Stores scan summaries in the ScanTypes table and their per-file findings in ScanEvents, where an
 * event's type_id equals a summary's eventId, and reads them back as ScanProgress and
 * ScanResultEntry objects. The single instance is created lazily; creating it registers it with
 * ListenerScheduler and prunes old rows, and message 10 repeats the pruning later. insertScanType,
 * updateScanType and the query methods catch and log their exceptions, returning -1, false or null
 * instead of throwing.
 */
package com.bratavio.platform.scan;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.ProgressListener;
import com.bratavio.scan.ondemand.ScanProgress;
import com.bratavio.scan.ondemand.ScanResultEntry;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.VersionValues;

import java.util.ArrayList;

public final class ScanReportStore
        extends ProgressListener implements MessageHandler {

    private static ScanReportStore instance;


    /**
     * Package-visible handle taken from MasterDatabase once in the constructor.
     */
    MasterDatabase database;

    private ScanReportStore () {
        this.database = MasterDatabase.getInstance();

        // Old rows are pruned at creation as well as on message 10, using the retention days from
        // GeneralSettings.
        ListenerScheduler.getInstance().register(this, 0);
        int days = GeneralSettings.getInstance().getDaysDeleteReports();
        this.deleteOldReports2(days);
    }

    public static ScanReportStore getInstance ()
    {
        if (instance == null) {
            instance = new ScanReportStore();
        }

        return instance;
    }

    private void deleteOldReports2 (int days)
    {
        try {
            // The 24L forces long arithmetic: 30 days is 2,592,000,000 ms, beyond int range, and
            // the cutoff lies that far before now. A days value of 0 removes everything stamped up
            // to the current moment.
            long cutoff = System.currentTimeMillis() - (days*24L*60*60*1000L);

            // Each table is pruned by its own time column, events by timeStamp and summaries by
            // start_time, independently of each other.
            this.database.delete(
                "ScanEvents", "timeStamp<=?",
                new String[] {Long.toString(cutoff)}
            );

            this.database.delete(
                "ScanTypes", "start_time<=?",
                new String[] {Long.toString(cutoff)}
            );
        }
        catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, "deleteOldReports(days)", e);
        }
    }

    @Override
    public final int handle (int message, Object info)
    {
        // Only message 10 does work; every message, handled or not, returns 3.
        switch (message) {
        case 10:
            int days = GeneralSettings.getInstance().getDaysDeleteReports();
            this.deleteOldReports2(days);
            break;
        }

        return 3;
    }

    public final long insertScanType(ScanProgress report) {
        long lrow = -1;
        try{
            ContentValues values = new ContentValues();
            // This getter-to-column pairing is the same one updateScanType writes and getScanTypes
            // and getScanType read back by column position, so a change must be made in all four
            // places.
            values.put("scan_type", report.getScanType());
            values.put("start_time", report.getStartTime());
            values.put("end_time", report.getElapsedTime());
            values.put("total_scanned", report.getScannedCount());
            values.put("threats_detected", report.getThreatCount());
            values.put("total_repaired", report.getSkippedCount());
            values.put("total_quarantined", report.getErrorCount());
            values.put("total_deleted", report.getQuarantinedCount());
            values.put("total_skipped", report.getCleanedCount());
            values.put("status", report.getPendingCount());
            
            // Version columns are added through VersionValues, and its returned values are the
            // ones inserted.
            values = VersionValues.addVersionInfo(values);
            // Returns the new row id from the database; an exception leaves the -1 initial value.
            lrow = database.insert("ScanTypes", values);
        }catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, Log.getStackTraceString(e));
        }
        return lrow;
    }
    
    public final boolean updateScanType(long id, ScanProgress report) {
        long lrow = -1;
        boolean bUpdated = false;
        try{
            ContentValues values = new ContentValues();
            values.put("scan_type", report.getScanType());
            values.put("start_time", report.getStartTime());
            values.put("end_time", report.getElapsedTime());
            values.put("total_scanned", report.getScannedCount());
            values.put("threats_detected", report.getThreatCount());
            values.put("total_repaired", report.getSkippedCount());
            values.put("total_quarantined", report.getErrorCount());
            values.put("total_deleted", report.getQuarantinedCount());
            values.put("total_skipped", report.getCleanedCount());
            values.put("status", report.getPendingCount());
            
            values = VersionValues.addVersionInfo(values);
            // The row is picked by its eventId, the id that insertScanType returned.
            String whereClause = "eventId="+id;
            lrow = database.update("ScanTypes", values, whereClause, null);
            
            // The updated row count, cast to int, is passed on to DeltaListModule with message 44.
            DeltaListModule.getInstance().handle(
                    44, (int)lrow);
            // True means no exception was thrown, not that a row matched; an update touching zero
            // rows still returns true.
            bUpdated = true;
        }catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, Log.getStackTraceString(e));
        }
        return bUpdated;
    }
    
    public final void addEvent(BaseReport basereport) {
        // The cast sits before the try, so a BaseReport that is not a ScanResultEntry throws
        // ClassCastException to the caller instead of being logged.
        ScanResultEntry report = (ScanResultEntry) basereport ; 
        int rVal = -1;
        try {
            ContentValues values = new ContentValues();
            // getIndex supplies type_id, the key that getEvents and onProgress match against a
            // ScanTypes eventId.
            values.put("type_id", report.getIndex());
            values.put("report_for", report.getPath());
            values.put("virusFound", report.isFlagged());
            values.put("detectedVirus", report.getThreatName());
            values.put("fileName", report.getTarget());
            values.put("actionTaken", report.getActionCode());
            values.put("timeStamp", report.getTimeStamp());

            values = VersionValues.addVersionInfo(values);
            rVal = (int) database.insert("ScanEvents", values);
            // A row id of 0 or -1 is only logged; the method returns nothing either way.
            if (rVal == -1 || rVal == 0) {
                Logger.log("QH_DATABASE", Log.WARN, "ScanReport add(event) invalied rowId.");
            }
        } catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, Log.getStackTraceString(e));
        }

        return ;
    }

    @Override
    public final void onProgress(int reportType) {
        // The argument is a ScanTypes eventId: its events go first, then the summary row itself.
        // These deletes are not wrapped in a try, so database errors reach the caller.
        String whereClause = "type_id="+reportType;
        database.delete("ScanEvents", whereClause, null);
        whereClause = "eventId="+reportType;
        database.delete("ScanTypes", whereClause, null);
    }
    
    public final ScanProgress[] getScanTypes() {
        String columns[] = {"eventId", "scan_type",
                "start_time","end_time", "total_scanned",
                "threats_detected", "total_repaired", "total_quarantined",
                "total_deleted", "total_skipped", "status",
                "virusDatabase", "version"
        };
        ScanProgress[] scanResult = null;
        ArrayList<ScanProgress> list = null;
        try {
            // Rows come highest eventId first.
            Cursor c = database.query(true, "ScanTypes", columns, null,
                    null, "eventId desc", null);
            if (c != null) {  
                c.moveToFirst();
                // An empty table returns null rather than an empty array.
                if (c.getCount() == 0) {
                    c.close();
                    return null;
                }
                list = new ArrayList<ScanProgress>();
                do {
                    int eventId = c.getInt(0);
                    int scanType = c.getInt(1);
                    // Times are read as text and parsed; a null or non-numeric value throws, the
                    // catch logs it, and the rows already collected are still returned.
                    long startTime = Long.parseLong(c.getString(2));
                    long elapsedTime = Long.parseLong(c.getString(3));
                    int scannedCount = c.getInt(4);
                    int threatCount = c.getInt(5);
                    int skippedCount = c.getInt(6);
                    int errorCount = c.getInt(7);
                    int quarantinedCount = c.getInt(8);
                    int cleanedCount = c.getInt(9);
                    int pendingCount = c.getInt(10);
                    long virusDbTimestamp = c.getLong(11);
                    String version = c.getString(12);

                    // Rows whose status column equals 2 are left out, so if every row has status 2
                    // the result is null as well.
                    if( pendingCount != 2){
                        list.add(new ScanProgress(eventId, scanType, startTime,
                                elapsedTime, scannedCount, threatCount,
                                skippedCount, errorCount, quarantinedCount,
                                cleanedCount, pendingCount, virusDbTimestamp, version));
                    }
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, Log.getStackTraceString(e));
        }
        // Converts whatever was collected; a list that was never created or stayed empty yields
        // null.
        if (list != null && list.size() > 0) {
            scanResult = new ScanProgress[list.size()];
            list.toArray(scanResult);
        }
        return scanResult;
    }
    
    public final BaseReport[] getEvents(int scanTypeId) {
        String columns[] = { "eventId", "type_id", "report_for", "virusFound",
                "detectedVirus", "fileName", "actionTaken", "version",
                "virusDatabase", "timeStamp" };
        // Matches events whose type_id equals the given ScanTypes eventId, newest timeStamp first.
        String whereClause = "type_id=" + scanTypeId;
        ScanResultEntry[] scanEventResult = null;
        try {
            Cursor c = database.query(true, "ScanEvents", columns, whereClause,
                    null, "timeStamp desc", null);
            if (c != null) {   
            c.moveToFirst();
                if (c.getCount() == 0) {
                    c.close();
                    return null;
                }
                // Sized from the row count, so an exception partway through leaves null slots
                // after the last entry read.
                scanEventResult = new ScanResultEntry[c.getCount()];
                int index = 0;
                do {
                    // virusFound maps to true only when stored as 1; any other value is false.
                    scanEventResult[index] = new ScanResultEntry(
                            c.getInt(0), 
                            c.getInt(1),
                            c.getString(2),
                            (c.getInt(3) == 1) ? true
                                    : false, c.getString(4), c.getString(5),
                            c.getInt(6), c.getString(7), c.getInt(8), c
                                    .getLong(9));
                    index++;
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, Log.getStackTraceString(e));
        }
        return scanEventResult;        
    }

    public final ScanProgress getScanType(int id){
        String columns[] = {"eventId", "scan_type",
                "start_time","end_time", "total_scanned",
                "threats_detected", "total_repaired", "total_quarantined",
                "total_deleted", "total_skipped", "status",
                "virusDatabase", "version"
        };
        ScanProgress scanResult = null;
        try {
            // Only the first matching row is read, and an id with no row returns null.
            String whereClause = "eventId="+id;
            Cursor c = database.query(true, "ScanTypes", columns,
                    whereClause, null, null, null);
            if (c != null) {
                c.moveToFirst();
                if (c.getCount() == 0) {
                    c.close();
                    return null;
                }
                int eventId = c.getInt(0);
                int scanType = c.getInt(1);
                long startTime = Long.parseLong(c.getString(2));
                long elapsedTime = Long.parseLong(c.getString(3));
                int scannedCount = c.getInt(4);
                int threatCount = c.getInt(5);
                int skippedCount = c.getInt(6);
                int errorCount = c.getInt(7);
                int quarantinedCount = c.getInt(8);
                int cleanedCount = c.getInt(9);
                int pendingCount = c.getInt(10);
                long virusDbTimestamp = c.getLong(11);
                String version = c.getString(12);
                
                scanResult = new ScanProgress(eventId, scanType, startTime,
                        elapsedTime, scannedCount, threatCount,
                        skippedCount, errorCount, quarantinedCount,
                        cleanedCount, pendingCount, virusDbTimestamp, version);
            }

            c.close();
        } catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, Log.getStackTraceString(e));
        }

        return scanResult;
    }

}
