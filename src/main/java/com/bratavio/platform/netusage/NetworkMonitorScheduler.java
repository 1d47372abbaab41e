/*
 * Event notifier that also drives the periodic network monitor check. Registering a handler
 * schedules a repeating broadcast to NetworkMonitorAlarmReceiver, and unregistering cancels it.
 * Both methods build an equal PendingIntent from the same context, receiver class and request code
 * 0, so cancel matches the alarm set in register.
 */
package com.bratavio.platform.netusage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Notifier;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.NetworkMonitorAlarmReceiver;

public final class NetworkMonitorScheduler extends Notifier
{
	@Override
	public final void register(MessageHandler mh, int priority)
	{
		super.register(mh, priority);
		
		Context c = Main.appContext;
		AlarmManager alarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(c, NetworkMonitorAlarmReceiver.class);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, i, 0);
		// The alarm first fires two minutes after the call, then about every two minutes.
		// ELAPSED_REALTIME does not wake the device, and each register call replaces the earlier
		// alarm for the same intent.
		alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 120 * 1000L, 120 * 1000L, pendingIntent);
	}
	
	@Override
	public final void unregister(MessageHandler mh, int priority)
	{
		super.unregister(mh, priority);
		
		Context c = Main.appContext;
		AlarmManager alarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(c, NetworkMonitorAlarmReceiver.class);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, i, 0);
		alarm.cancel(pendingIntent);
	}
}
