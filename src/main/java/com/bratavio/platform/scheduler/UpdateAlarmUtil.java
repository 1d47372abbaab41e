/*
 * Cancels a pending update alarm identified by a numeric id, doing nothing for id 0 or when no
 * matching broadcast is registered.
 */
package com.bratavio.platform.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.UpdateTimerReceiver;

public final class UpdateAlarmUtil {
	public static final void cancelUpdateAlarm(final long EI) {
		if (EI != 0) {
			Context context = Main.appContext;
			Intent intent = new Intent(context, UpdateTimerReceiver.class);
			// The id travels in the data URI fragment, and intents with different data do not
			// match, so only the alarm built with this same id is found.
			intent.setData(Uri.fromParts("", UpdateTimerReceiver.class
					.getName(), Long.toString(EI)));
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_NO_CREATE);
			if (pendingIntent != null) {
				pendingIntent.cancel();
				alarmManager.cancel(pendingIntent);
			}
		}
	}
}
