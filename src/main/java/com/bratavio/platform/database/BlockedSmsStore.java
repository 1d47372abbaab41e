/*
 * Stores blocked SMS in the BlockedSms table of the shared MasterDatabase and maps rows to and
 * from AntiSpamLabels. insertSms and updateSms write a row and then notify DeltaListModule with
 * event 8. getAllSms and getSms read rows back as AntiSpamLabels, while deleteSms and
 * cleanupDatabase remove rows by id or by age. Each method catches its own exceptions, logs them
 * through Logger, and returns a fallback value instead of throwing.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.core.DeltaListModule;
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageInfo;

import java.util.ArrayList;

public final class BlockedSmsStore
{

	public BlockedSmsStore()
	{
	}

	/**
	 * Writes the label's fields over the row whose id equals the label's category. The handled
	 * flag becomes isRead 1 or 0, and the status becomes the reason. Returns the number of rows
	 * changed, or -1 when the update fails.
	 */
	public static int updateSms(AntiSpamLabels asl) {
        int result = -1;
        int isRead = -1;
        
		int id_ = asl.getCategory();
        String address_ = asl.getSender();
        String name_ = asl.getContactName();
        String message_ = asl.getBody();
        long timeStamp_ = asl.getTimestamp();
        String serviceCenter_ = asl.getDetails();
        if(!asl.isHandled()) {
			isRead = 0;
		} else {
			isRead = 1;
		}
        int reason = asl.getStatus();
        MasterDatabase masterDbHelper = MasterDatabase.getInstance();

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sourceAddress",address_);
			contentValues.put("dispName", name_);
			contentValues.put("message", message_);
			contentValues.put("timestamp",timeStamp_);
			contentValues.put("serviceCenter",serviceCenter_);
			contentValues.put("isRead",isRead);
			contentValues.put("reason",reason);
			Log.i("Mobsec", "BlockedSms--updateSms-isReadValue-"+isRead);
						
			// Because id_ is an int, concatenation yields a plain numeric filter such as id=42.
			result = (int)masterDbHelper.update("BlockedSms", contentValues, "id=" + id_, null);

            // Event 8 with a null payload signals that the blocked SMS rows changed; it is skipped
            // only if an exception reaches the catch.
            DeltaListModule.getInstance().handle(8, null);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		return result;
	}

	/**
	 * Fills the columns from MessageInfo getters: sourceAddress from getBody, dispName from
	 * getSubject, message from getId and serviceCenter from getSignature. New rows start unread,
	 * and the method returns the new row id, or -1 on failure.
	 */
	public static long insertSms(MessageInfo messageInfo, int reason) {
        long result = -1L;

        String address = messageInfo.getBody();
        String name = messageInfo.getSubject();
        String message = messageInfo.getId();
        long timeStamp = messageInfo.getTimestamp();
        String serviceCenter = messageInfo.getSignature();

        int id;

        MasterDatabase masterDbHelper = MasterDatabase.getInstance();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sourceAddress",address);
			contentValues.put("dispName", name);
			contentValues.put("message", message);
			contentValues.put("timestamp",timeStamp);
			contentValues.put("serviceCenter",serviceCenter);
			contentValues.put("isRead",0);
			contentValues.put("reason",reason);

            result = masterDbHelper.insert("BlockedSms", contentValues);
            // The row id is narrowed to int for the event-8 payload, so ids above
            // Integer.MAX_VALUE would wrap.
            id = (int)result;
            DeltaListModule.getInstance().handle(8, Integer.valueOf(id));
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}

		return result;
	}
	
	/**
	 * Returns every row as an AntiSpamLabels, highest id first; the list is empty when the table
	 * is empty or when an exception is caught.
	 */
	public static ArrayList getAllSms() {
        ArrayList messages = new ArrayList();
        AntiSpamLabels antiSpamLables = null;
        MasterDatabase masterDbHelper = MasterDatabase.getInstance();

		try {

			Cursor mCursor = masterDbHelper.query(true,"BlockedSms", new String[] { "id",

			"sourceAddress", "dispName", "message","timestamp","serviceCenter","isRead","reason" }

			, null, null, "id desc",null);

			if (mCursor != null) {
				// Moving to the first row before the count check lets the do-while read that row
				// without a separate move.
				mCursor.moveToFirst();
				Log.i("Mobsec", "getList-----mCursor.getCount()----->"
						+ mCursor.getCount());

				if (mCursor.getCount() == 0) {
					mCursor.close();
					return new ArrayList();
				} else {

					do {
					      int id = mCursor.getInt(0);
                        String address = mCursor.getString(1);
                        String displayname = mCursor.getString(2);
                        String message = mCursor.getString(3);
                        long timestamp = mCursor.getLong(4);
                        String servicecenter = mCursor.getString(5);
                        int isRead = mCursor.getInt(6);
                        int reason = mCursor.getInt(7);

						antiSpamLables = new AntiSpamLabels(id,address, displayname,
								message, timestamp, servicecenter, isRead,reason);
						messages.add(antiSpamLables);
					} while (mCursor.moveToNext());
				}
			}
			mCursor.close();
		} catch (Exception e) {
			Log.i("Mobsec", "BlockedSms-read Exception:- " + e.getMessage());
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}

		return messages;
	}
	
	/**
	 * Returns true unless MasterDatabase.delete reports -1, so a call that matches no row still
	 * returns true.
	 */
	public static boolean deleteSms(int id) {
        boolean result = false;
        MasterDatabase masterDbHelper = MasterDatabase.getInstance();

		try {

			if (masterDbHelper.delete("BlockedSms", "id="+id, null) != -1) {
				result = true;
			}
		} catch (Exception e) {
			Log.i("MObsec", "BlockedSms-deleteSms-Exception--?" + e.toString());
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		return result;
	}
	
	/**
	 * Removes rows whose timestamp is at or before now minus days times 86,400,000 ms; days = 1
	 * sets the cutoff one day back. Success follows the same -1 rule as deleteSms.
	 */
	public static boolean cleanupDatabase(long days) {
		boolean result = false;
		 long refTS = System.currentTimeMillis() - (86400000 * days);
		MasterDatabase masterDbHelper = MasterDatabase.getInstance();

		try {

			if (masterDbHelper.delete("BlockedSms", "timestamp<=?", new String[] { Long.toString(refTS) }) != -1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Mobsec", "BlockedSms-cleanupDatabase-Exception--?" + e.toString());
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		return result;
	}
	
	/**
	 * Looks up the row whose id equals ID and returns null when none matches or an exception is
	 * caught; if several rows matched, the loop would keep the last one read.
	 */
	public static AntiSpamLabels getSms(int ID) {
        AntiSpamLabels antiSpamLables = null;
        MasterDatabase masterDbHelper = MasterDatabase.getInstance();
		try {

			Cursor mCursor = masterDbHelper.query(true,"BlockedSms", new String[] { "id",

			"sourceAddress", "dispName", "message","timestamp","serviceCenter","isRead","reason" }

			, "id=" + ID,
					null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();

				if (mCursor.getCount() == 0) {
					mCursor.close();
					return null;
				} else {
					
		    do {
                    int id = mCursor.getInt(0);
                    String sourceAddress = mCursor.getString(1);
                    String dispName = mCursor.getString(2);
                    String message = mCursor.getString(3);
                    long timestamp = mCursor.getLong(4);
                    String serviceCenter = mCursor.getString(5);
                    int isRead = mCursor.getInt(6);
                    int reason = mCursor.getInt(7);

                    antiSpamLables = new AntiSpamLabels(id, sourceAddress,
                                    dispName, message, timestamp, serviceCenter, isRead, reason);
					} while (mCursor.moveToNext());
				}
			}

			mCursor.close();
		} catch (Exception e) {
			Log.i("Mobsec", "BlockedSms-read Exception:- " + e.getMessage());
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}

		return antiSpamLables;

	}
	
	
}
