package com.bratavio.platform.components.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bratavio.filescan.Logger;

/**
 * Sent and delivered reports of the SMS that platform.SmsSender sends (forwarded blocked SMS):
 * the two PendingIntents come back here and their result is logged. Registered until stop().
 */
public final class SMSBroadcast extends BroadcastReceiver {
	private static final String ACTION_SENT = "com.bratavio.SMS_SENT";
	private static final String ACTION_DELIVERED = "com.bratavio.SMS_DELIVERED";

	public PendingIntent sentIntent;
	public PendingIntent deliveryIntent;
	private final Context context;

	public SMSBroadcast(Context context) {
		this.context = context;
		sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SENT).setPackage(context.getPackageName()), 0);
		deliveryIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_DELIVERED).setPackage(context.getPackageName()), 0);
		IntentFilter filter = new IntentFilter(ACTION_SENT);
		filter.addAction(ACTION_DELIVERED);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Result -1 (Activity.RESULT_OK) is success; other codes are SmsManager.RESULT_ERROR_*.
		int result = getResultCode();
		Logger.log("SMS_MONITOR", result == -1 ? 3 : 5, intent.getAction() + " result " + result);
	}

	public final void stop() {
		context.unregisterReceiver(this);
	}
}
