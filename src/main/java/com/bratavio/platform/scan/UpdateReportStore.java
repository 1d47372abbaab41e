/*
 * Records update outcomes as rows in the UpdateReport table and reads them back as UpdateStatus
 * objects, newest first. The database handle is a static field taken when the class initializes,
 * so the static addEvent, insertEvent and getUpdateReports work without an instance. The instance,
 * created lazily by getInstance, handles ListenerScheduler registration, pruning at creation and
 * on message 10, and single-row deletion through onProgress. Errors are logged and turned into -1
 * or null results.
 */
package com.bratavio.platform.scan;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.ProgressListener;
import com.bratavio.scan.ondemand.UpdateStatus;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.VersionValues;

public final class UpdateReportStore extends ProgressListener implements MessageHandler {

    private static UpdateReportStore instance;
    /**
     * Shared by every static method; it is fetched once when the class loads.
     */
    private static final MasterDatabase database = MasterDatabase.getInstance();

    private UpdateReportStore () {
        ListenerScheduler.getInstance().register(this, 0);

        int days = GeneralSettings.getInstance().getDaysDeleteReports();
        this.deleteOldReports3(days);
    }

    public static UpdateReportStore getInstance () {
        if (instance == null) {
            instance = new UpdateReportStore();
        }

        return instance;
    }

    /**
     * Events with a status code (1 success, 2 failure, 3 up to date) are stored. Others are
     * dropped without logging.
     */
    public static void addEvent(BaseReport basereport) {

        try {
        	// The cast is inside the try, so a report of another type is logged rather than
        	// thrown, unlike ScanReportStore.addEvent.
        	UpdateStatus updateStatus = (UpdateStatus)(basereport); 


            ContentValues values = null;
            
            if( updateStatus.getStatusCode() > 0 )
            {
            	values = new ContentValues();
                VersionValues.addVersionInfo(values);
                
                values.put("event", updateStatus.getStatusCode());  //event
                values.put("eventName", updateStatus.getMessage());     //eventName
                values.put("status", updateStatus.getStatusText());     //status
                
                // fromTimeStamp and toTimeStamp take the update's start and end times; timeStamp
                // is the report's own time and is what pruning and ordering use.
                values.put("fromTimeStamp", updateStatus.getStartTime()); //fromTimeStamp
                values.put("toTimeStamp", updateStatus.getEndTime()); //toTimeStamp
                values.put("message", updateStatus.getDetail()); //message
                
		        values.put("timeStamp", updateStatus.getTimeStamp()); //timeStamp
                values = VersionValues.addVersionInfo(values);
		        database.insert("UpdateReport", values);
            }
	     
        }
        catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, "add(event)", e);
        }
    }
    
    /**
     * Same mapping as addEvent but returns the new row id cast to int, or -1 when the status code
     * is not positive or an exception occurs.
     */
    public static int insertEvent(BaseReport basereport) {
        int rowId = -1;
        try {
        	UpdateStatus updateReport = (UpdateStatus)(basereport); 


            ContentValues values = null;
            
            if( updateReport.getStatusCode() > 0 )
            {
            	values = new ContentValues();
                VersionValues.addVersionInfo(values);
                
                
                values.put("event", updateReport.getStatusCode());  //event
                values.put("eventName", updateReport.getMessage());     //eventName
                values.put("status", updateReport.getStatusText());     //status
                
                values.put("fromTimeStamp", updateReport.getStartTime()); //fromTimeStamp
                values.put("toTimeStamp", updateReport.getEndTime()); //toTimeStamp
                values.put("message", updateReport.getDetail()); //message
                
		        values.put("timeStamp", updateReport.getTimeStamp()); //timeStamp
                values = VersionValues.addVersionInfo(values);
		        rowId = (int)database.insert("UpdateReport", values);
		        
            }
        }
        catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, "add(event)", e);
        }
        return rowId;
    }


    private static void deleteOldReports3 (int days)
    {
        long longDays = 0L;
        try {
            // With days = 7 the cutoff is 604,800,000 ms before now; the 24L keeps the product
            // long so large retention values do not overflow int.
            longDays = (System.currentTimeMillis() - (days*24L*60*60*1000L));

            database.delete(
                "UpdateReport", "timeStamp<=?",
                new String[] {Long.toString(longDays)}
            );
        }
        catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, "deleteOldReports(days)", e);
        }
    }

    public static BaseReport[] getUpdateReports() {

        BaseReport[] result = null;
        try {
            Cursor c = database.query(
                true, "UpdateReport",
                new String[] {
                    "eventId", "event","eventName", "status","fromTimeStamp",
                    "toTimeStamp","message","version", "virusDatabase", "timeStamp" },
                null, null, "timeStamp desc", null
            );

            if (c == null) {
                result = null;
            }
            else {
                // Sized from the row count, so an empty table gives an empty array, not null, and
                // an exception mid-loop returns the array with null slots.
                result = new UpdateStatus[c.getCount()];

                c.moveToFirst();
                int i = 0;

                // eventName and status, cursor positions 2 and 3, are queried but not read into
                // the report.
                while(!c.isAfterLast()) {
                    int eventId = c.getInt(0);
                    int statusCode = c.getInt(1);
                    long startTime = c.getLong(4);
                    long endTime = c.getLong(5);
                    String message = c.getString(6);
                    String VDBVersion = c.getString(7);
                    long vdbTime = c.getLong(8);
                    long timestamp = c.getLong(9);

                    // The row's timeStamp is passed before fromTimeStamp and toTimeStamp here,
                    // unlike the column order.
                    result[i] = new UpdateStatus(
                    		eventId,  statusCode, timestamp,
                        	startTime, endTime, message, VDBVersion, vdbTime
                    );
                    c.moveToNext();
                    i++;
                }
                c.close();
            }

        }
        catch (Exception e) {
            Logger.log("QH_DATABASE", Log.WARN, "getList()", e);
        }

        return result;
    }

    @Override
    public final int handle (int message, Object info)
    {
        // Only message 10 prunes; the return value is 3 for every message.
        switch (message) {
        case 10:
            int days = GeneralSettings.getInstance().getDaysDeleteReports();
            this.deleteOldReports3(days);
            break;
        }

        return 3;
    }

    @Override
    public final void onProgress(int repId) {
        // Deletes the single row with this eventId and logs how many rows went.
        String whereClause = "eventId="+repId;
        int  noRec = database.delete("UpdateReport", whereClause, null);
        Log.i("Mobsec","deteleSelected-noOfRecDeleted->"+noRec);
    }
}
