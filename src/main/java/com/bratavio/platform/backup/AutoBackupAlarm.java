/*
 * Cancels an automatic backup alarm without creating one: the broadcast intent for the given time
 * is rebuilt and looked up, and only an existing match is cancelled.
 */
package com.bratavio.platform.backup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.AutoBackupTimerReceiver;

/**
 * AutoBackupAlarm cancels the pending automatic backup alarm that was set
 * for the given time, if there is one.
 */
public final class AutoBackupAlarm {
	public static final void cancelAutoBackup(long time) {
		if (time != 0) {
			final Intent intent = new Intent(Main.appContext,
					AutoBackupTimerReceiver.class);
			// The time goes into the data URI, and intent matching compares data, so each
			// scheduled time maps to its own PendingIntent.
			intent.setData(Uri.fromParts("", AutoBackupTimerReceiver.class
					.getName(), Long.toString(time)));
			final AlarmManager alarmManager = (AlarmManager) Main.appContext
					.getSystemService(Context.ALARM_SERVICE);
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(
					Main.appContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
			if (pendingIntent != null) {
				pendingIntent.cancel();
				alarmManager.cancel(pendingIntent);
			}
		}

	}
}
