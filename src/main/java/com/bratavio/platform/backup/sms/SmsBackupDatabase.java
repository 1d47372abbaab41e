package com.bratavio.platform.backup.sms;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

/**
 * Singleton that batches SMS inserts into the system SMS provider and keeps the SmsBackup table,
 * which maps each backed-up message (old provider id plus timestamp) to the id it received when
 * restored.
 */
public final class SmsBackupDatabase {

    private static SmsBackupDatabase instance = null;

    private static MasterDatabase database;
    public static Context context;

    ArrayList operations;
    ArrayList backupRecords;
    boolean dirty;

    private SmsBackupDatabase() {
        this.operations = new ArrayList();
        this.backupRecords = new ArrayList();
        this.dirty = false;
        database = MasterDatabase.getInstance();
    }

    /**
     * The static context is refreshed on every call, but the database handle is only set when the
     * instance is first built, so call this before using any static method that touches database.
     */
    public static SmsBackupDatabase getInstance() {
        context= Main.appContext;
        if (instance == null) instance = new SmsBackupDatabase();
        return instance;
    }

    /**
     * A mapping row is identified by the pair of old id and timestamp; currentId holds the id the
     * message got on restore.
     */
    public static void insertSmsMapping(int idFromSmsmmsDb, long timestamp,
            int currentId) {
        ContentValues values = new ContentValues(4);
        values.put("idFromSmsmmsDb", idFromSmsmmsDb);
        values.put("timestamp", timestamp);
        values.put("currentId", currentId);
        database.insert("SmsBackup", values);
    }

    public static void deleteWhere(String whereClause) {
        database.delete("SmsBackup", whereClause, null);
    }

    public static void setFlagColumn(String columnName, String whereClause) {
        ContentValues values = new ContentValues();
        values.put(columnName, 1);
        database.update("SmsBackup", values, whereClause,
                null);
    }

    /**
     * True when at least one row matches both id and timestamp. Any query failure is reported as
     * false, so the caller then inserts a new row.
     */
    private static boolean mappingExists(int idFromSmsmmsDb, long timestamp) {
        boolean isExists = false;
        Cursor cursor = null;
        try {
            cursor = database.query(false, "SmsBackup",
                    null, "idFromSmsmmsDb="
                            + idFromSmsmmsDb + " and timestamp="
                            + timestamp, null, null, null);
            if (cursor != null)
                cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                isExists = true;
                cursor.moveToFirst();
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.deactivate();
                    cursor.close();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isExists;
    }

    /**
     * With null columns every field is read; with explicit columns only currentId is read, so that
     * list must contain currentId and the other fields stay 0. Returns an empty array when nothing
     * matches and null on any failure.
     */
    public static BackupRecord[] queryBackupRecords(String[] columns,
            String selection) {
        BackupRecord[] smsBackupRecords;
        Cursor cursor = null;

        try {
            cursor = database.query(true, "SmsBackup",
                    columns, selection, null, "id", null);

            cursor.moveToFirst();
            smsBackupRecords = new BackupRecord[cursor.getCount()];

            int i = 0;
            int idFromSmsDb = 0;
            long timestamp = 0;
            int size = 0;

            while (!cursor.isAfterLast()) {

                if (columns == null) {
                    idFromSmsDb = cursor.getInt(cursor
                            .getColumnIndex("idFromSmsmmsDb"));
                    timestamp = cursor.getLong(cursor
                            .getColumnIndex("timestamp"));
                    // The fileNo column is what ends up in size.
                    size = cursor.getInt(cursor
                            .getColumnIndex("fileNo"));
                }
                int currentId = cursor.getInt(cursor
                        .getColumnIndex("currentId"));

                smsBackupRecords[i] = new BackupRecord();
                smsBackupRecords[i].altSmsId = currentId;
                smsBackupRecords[i].size = size;
                smsBackupRecords[i].smsId = idFromSmsDb;
                smsBackupRecords[i].timestamp = timestamp;
                i++;
                cursor.moveToNext();
            }
        } catch (Exception exception) {
    		exception.printStackTrace();
    		Logger.log("BACKUP", 5, exception.getMessage(), exception);
            return null;
        } finally {
        	if(cursor!=null)
        		cursor.close();
        }
        return smsBackupRecords;
    }

    public static boolean hasBackup() {
        return database.databaseExists();
    }

    /**
     * Reads every row of the SMS provider in _ID order. Returns null on any failure, including a
     * null cursor.
     */
    public static SmsEntry[] querySmsMessages() {
        Cursor cursor = null;
        SmsEntry[] smsMessages;
        try {
            cursor = querySmsProvider();

            cursor.moveToFirst();
            smsMessages = new SmsEntry[cursor.getCount()];

            int i = 0;
            int idFromSmsDb = 0;
            String address = null;
            long date = 0;
            String content = null;
            String serviceCenter = null;
            int type = 0;

            while (!cursor.isAfterLast()) {

                idFromSmsDb = cursor
                        .getInt(cursor.getColumnIndex(BaseColumns._ID));
                address = cursor.getString(cursor
                        .getColumnIndex("address"));
                date = cursor.getLong(cursor
                        .getColumnIndex("date"));
                content = cursor.getString(cursor
                        .getColumnIndex("body"));
                serviceCenter = cursor.getString(cursor
                        .getColumnIndex("service_center"));
                type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                // A missing service centre becomes an empty string, so callers never see null
                // there.
                if (serviceCenter == null) {
                    serviceCenter = "";
                }

                smsMessages[i] = new SmsEntry();
                smsMessages[i].id = idFromSmsDb;
                smsMessages[i].address = address;
                smsMessages[i].date = date;
                smsMessages[i].body = content;
                smsMessages[i].serviceCenter = serviceCenter;
                smsMessages[i].type = type;
                i++;
                cursor.moveToNext();
            }

        } catch (Exception exception) {
    		exception.printStackTrace();
    		Logger.log("BACKUP", 5, exception.getMessage(), exception);
            return null;
        } finally {
        	if(cursor!=null)
        		cursor.close();
        }
        return smsMessages;
    }

    public static Cursor querySmsProvider() {
        return context.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, BaseColumns._ID);
    }

    /**
     * The backup record is added at the same index as its insert operation, because flushBatch
     * pairs batch results with backupRecords by position. With restoreAll true nothing is flushed
     * here and the caller must call flushBatch; otherwise a flush happens at exactly 1000 queued
     * operations.
     */
    public final void addSms(int oldId, long timestamp, String address, String content,
    		String serviceCenter, int type,boolean restoreAll) {
		ContentValues values = new ContentValues();
		BackupRecord backupRecord = new BackupRecord();

		backupRecord.smsId = oldId;
		backupRecord.timestamp = timestamp;
		backupRecords.add(backupRecord);


		values.put("address", address);
		values.put("date", timestamp);
		values.put("body", content);
		values.put("service_center", serviceCenter);
		values.put("type", type);
		operations.add(ContentProviderOperation.newInsert(Uri.parse("content://sms")).withValues(values).build());
		if(!restoreAll){
			if(operations.size() == 1000){
				flushBatch();
			}
		}

}

    /**
     * Applies all queued inserts in one batch, then stores each new provider id against its backup
     * record. An existing mapping is updated and a missing one is inserted. Any failure aborts the
     * restore with the restore error message.
     */
    public final void flushBatch(){
		ContentProviderResult[] contentProviderResult;
		ContentResolver contentResolver = context.getContentResolver();
		if (operations.size() > 0) {
			try {
				// The authority string passed here is just "sms".
				contentProviderResult = contentResolver.applyBatch(Uri.parse("sms").toString(), operations);

				// A null result array or a null first entry counts as a failed restore. This path
				// returns without clearing operations.
				if (contentProviderResult == null || contentProviderResult[0] == null) {
					BackupRestoreManager.abort(Main.appContext.getResources().getString(com.bratavio.platform.market.R.string.msg_error_in_restore));
					return;
				}else{
			ContentValues values = new ContentValues();
			try {
				for (int i = 0; i < contentProviderResult.length; i++) {
					// The new id is the last URI segment, so ".../sms/57" gives 57. A non-numeric
					// segment throws and aborts the restore below.
					int idFromSmsDb = Integer.parseInt(contentProviderResult[i].uri.getLastPathSegment());
					values.put("currentId", idFromSmsDb);
					if (mappingExists(((BackupRecord)backupRecords.get(i)).smsId, ((BackupRecord)backupRecords.get(i)).timestamp)) {
						database.update("SmsBackup", values,
								"idFromSmsmmsDb="
										+ ((BackupRecord)backupRecords.get(i)).smsId
										+ " and timestamp="
										+ ((BackupRecord)backupRecords.get(i)).timestamp, null);
					} else {
						insertSmsMapping(((BackupRecord)backupRecords.get(i)).smsId,
								((BackupRecord)backupRecords.get(i)).timestamp, idFromSmsDb);
					}
				}
				// backupRecords is cleared once every result has been mapped, or when mapping fails.
				backupRecords.clear();
			} catch (Exception exception) {
				exception.printStackTrace();
				BackupRestoreManager.abort(Main.appContext.getResources().getString(com.bratavio.platform.market.R.string.msg_error_in_restore));
				Logger.log("BACKUP", 5,"Exception in updating current id",exception);
				backupRecords.clear();
			}
			}
			} catch (RemoteException remoteException) {
				remoteException.printStackTrace();
				BackupRestoreManager.abort(Main.appContext.getResources().getString(com.bratavio.platform.market.R.string.msg_error_in_restore));
				Logger.log("BACKUP", 5, remoteException.getMessage(),remoteException);
				operations.clear();
				backupRecords.clear();
				return;
			} catch (OperationApplicationException operationApplicationException) {
				operationApplicationException.printStackTrace();
				BackupRestoreManager.abort(Main.appContext.getResources().getString(com.bratavio.platform.market.R.string.msg_error_in_restore));
				Logger.log("BACKUP", 5,"Exception in apply batch",operationApplicationException);
				operations.clear();
				backupRecords.clear();
				return;
			}
			// Also reached after a mapping failure, so the queued operations are dropped either
			// way.
			operations.clear();
		}

    }

}
