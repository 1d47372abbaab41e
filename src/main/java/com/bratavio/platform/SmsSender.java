/*
 * Static helpers for SMS. One writes a labelled message into the device SMS content provider. The
 * other sends text as one or more SMS parts through the default SmsManager, passing the sent and
 * delivery intents held by Main.smsBroadcast. Send failures are logged under SMS_MONITOR and
 * printed, not thrown.
 */
package com.bratavio.platform;

import android.content.ContentValues;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;

import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.filescan.Logger;

public final class SmsSender {

	public static void insertSmsRecord(AntiSpamLabels lr) {
		ContentValues values = new ContentValues();
		values.put("address",
				lr.getSender());
		values.put("date",
				lr.getTimestamp());
		values.put("body",
				lr.getBody());
		values.put("service_center",
				lr.getDetails());
		Main.appContext.getContentResolver().insert(Uri.parse("content://sms"),
				values);
	}

	public static void sendSms(String receipientAddress, String text) {
		try {
			boolean sendLastMessage = false;
			int length = text.length();
			int start = 0;
			int end = 0;
			SmsManager sm = null;
			sm = SmsManager.getDefault();
			// send the text in parts of at most 160 characters
			while (!sendLastMessage) {
				// Example: a 350-character text is sent as [0,160), [160,320) and [320,350). An
				// empty text still sends one empty part, because the loop body runs once before
				// the exit flag can be set.
				end = start + 160;
				if (end >= length) {
					sendLastMessage = true;
					end = length;
				}
				String message = text.substring(start, end);
				sm.sendTextMessage(receipientAddress, null, message,
						Main.smsBroadcast.sentIntent,
						Main.smsBroadcast.deliveryIntent);
				// The next part starts where this one ended, so no character is sent twice or
				// skipped.
				start = end;
			}
		} catch (Exception ex) {
			// A null text (from text.length()) or any SmsManager failure lands here. Parts that
			// were already sent stay sent.
			Logger.log(
					"SMS_MONITOR", Log.WARN,
					Log.getStackTraceString(ex));
			ex.printStackTrace();
		}
	}
}
