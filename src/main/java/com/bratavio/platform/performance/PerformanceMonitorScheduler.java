package com.bratavio.platform.performance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Notifier;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.PerformanceMonitorAlarmReceiver;

/**
 * Ties the repeating kill-schedule alarm (event 41 through PerformanceMonitorAlarmReceiver) to
 * listener registration; it repeats every getFrequencyToKillRunningAppsMins minutes as set at
 * registration.
 */
public final class PerformanceMonitorScheduler extends Notifier
{
	@Override
	public final void register(MessageHandler mh, int priority)
	{
		super.register(mh, priority);

		Context c = Main.appContext;
		AlarmManager alarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, new Intent(c, PerformanceMonitorAlarmReceiver.class), 0);
		long interval = PerformanceMonitorSettings.getInstance().getFrequencyToKillRunningAppsMins() * 60 * 1000L;
		alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
	}

	@Override
	public final void unregister(MessageHandler mh, int priority)
	{
		super.unregister(mh, priority);

		Context c = Main.appContext;
		AlarmManager alarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(PendingIntent.getBroadcast(c, 0, new Intent(c, PerformanceMonitorAlarmReceiver.class), 0));
	}
}
