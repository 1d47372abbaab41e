/*
 * Reads the semicolon-separated intervals that QhTimerReceiver stores under "entries" and
 * re-creates each repeating alarm: it cancels the alarm for that interval, then constructs a
 * QhTimerReceiver, which schedules it again at the next interval boundary.
 */
package com.bratavio.platform.components.receivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.Main;

import java.util.StringTokenizer;

/**
 * Re-registers all alarms stored by {@link QhTimerReceiver}
 *
 */
public class TimeEventReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String alarm = null;
		String inactiveAlarms = Main.appContext.getSharedPreferences(QhTimerReceiver.class.getName(), Context.MODE_PRIVATE).
								getString("entries", "");
		StringTokenizer tokenizer = new StringTokenizer(inactiveAlarms, ";");
		AlarmManager am = (AlarmManager)Main.appContext.getSystemService(Context.ALARM_SERVICE);
		// A token that fails to parse is skipped without stopping the loop.
		while (tokenizer.hasMoreElements())
			try
			{
				alarm = tokenizer.nextToken();
				// The constructor finds this interval already flagged, so "entries" gains no
				// duplicate.
				long intervalMillis = Long.parseLong(alarm);

				// cancel the old alarm
				am.cancel(QhTimerReceiver.createPendingIntent(intervalMillis));
				
				// set a new alarm
				new QhTimerReceiver(intervalMillis);
			}
			catch (Exception e)
			{
			}
	}
}
