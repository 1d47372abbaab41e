package com.bratavio.platform.components.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.FileLogger;
import com.bratavio.platform.Main;

import java.util.TimeZone;

/**
 * <p>
 * This class implements a timer broadcast receiver, which is able to set alarms
 * at runtime, and receives them at the specified intervals
 * <p>
 * The alarms are set in the system using data URIs whose scheme-specific part is the
 * name of this class and whose fragment is the alarm interval in milliseconds.
 * <p>
 * The intervals of all registered alarms are stored in the shared preferences of this class.
 */
public class QhTimerReceiver extends BroadcastReceiver
{
	/**
	 * Only instances built with an interval start enabled; instances the system creates are
	 * disabled and rebuild their interval and next fire time from the intent data in onReceive.
	 */
	private boolean enabled = false;
	private long intervalMillis;
	private long nextFireTime;

	public QhTimerReceiver(long frequencyMillis)
	{
		enabled = true;
		
		intervalMillis = frequencyMillis;
		// The interval must be nonzero, because computeNextTrigger divides by it.
		nextFireTime = computeNextTrigger(intervalMillis);
		
		SharedPreferences prefs = Main.appContext.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		// The ";" ends each entry in the "entries" list, and the boolean key keeps the same
		// interval from being appended twice.
		String entry = intervalMillis + ";";
		if (!prefs.getBoolean(entry, false))
		{
			String entries = prefs.getString("entries", "") + entry;
			prefs.edit().putBoolean(entry, true).putString("entries", entries).commit();
		}

		AlarmManager alarmManager = (AlarmManager)Main.appContext.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires at the aligned time, then repeats every intervalMillis.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextFireTime, intervalMillis, createPendingIntent(intervalMillis));
	} 

	/**
	 * With a one-hour interval, a raw offset of 0 and a current time of 10:20, (10:20 / 1h + 1) *
	 * 1h gives 11:00, and adding one minute gives 11:01. The raw offset ignores daylight saving.
	 */
	private static long computeNextTrigger(long intervalMillis)
	{ 
		// the next time after now that is a multiple of intervalMillis in local time,
		// moved one minute later
		return ((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / intervalMillis + 1) * 
				intervalMillis -
				TimeZone.getDefault().getRawOffset() +
				60 * 1000; 
	}
	
	/**
	 * Cancels the recurring alarm and removes its entry from the stored alarms
	 */
	public final void cancelAlarm()
	{
		AlarmManager alarmManager = (AlarmManager)Main.appContext.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(QhTimerReceiver.createPendingIntent(intervalMillis));

		SharedPreferences prefs = Main.appContext.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		String entry = intervalMillis + ";";
		if (prefs.getBoolean(entry, false))
		{
			String entries = prefs.getString("entries", "");
			entries = entries.replace(entry, "");
			prefs.edit().remove(entry).putString("entries", entries).commit();
		}
	}
	
	public static final PendingIntent createPendingIntent(long intervalMillis)
	{
		Intent intent = new Intent(Main.appContext, QhTimerReceiver.class);
		// The fragment carries the interval, so each interval gets its own PendingIntent even
		// though every request code is 0.
		intent.setData(Uri.fromParts("", QhTimerReceiver.class.getName(), Long.toString(intervalMillis)));
		return PendingIntent.getBroadcast(Main.appContext, 0, intent, 0);
	}
	
	/**
	 * Usually, this shouldn't be used directly. This is the default
	 * constructor so that the system can instantiate the declared receiver
	 */
	public QhTimerReceiver()
	{
		enabled = false;
	}
	
	/**
	 * This function is invoked when the receiver receives any broadcast intents.
	 * The intent data carries the name of this class as scheme-specific part and
	 * the alarm interval in milliseconds as fragment.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// verify the alarm
			Uri data = intent.getData();
			// Only disabled, system-created instances check the data; an enabled instance already
			// holds its interval.
			if (!enabled)
			{
				if (null == data)
					throw new IllegalArgumentException("Illegal data");
				else
				if (!data.getSchemeSpecificPart().equals(QhTimerReceiver.class.getName()))
					throw new IllegalArgumentException("Illegal scheme");
			
				intervalMillis = Long.parseLong(data.getFragment());
				// Zero is rejected before computeNextTrigger would divide by it.
				if (intervalMillis == 0)
					throw new IllegalArgumentException("Illegal time");
				
				PendingIntent pi = createPendingIntent(intervalMillis);
				if (null == pi)
					throw new IllegalArgumentException("Illegal operation");
				
				nextFireTime = computeNextTrigger(intervalMillis);
			}
		}
		catch (Exception e)
		{
			// verification failed, attempt to cancel any existing recurring alarm for this spec
			AlarmManager am = (AlarmManager)Main.appContext.getSystemService(Context.ALARM_SERVICE);
			// The received intent itself is cancelled, so an alarm whose data failed the checks
			// stops repeating.
			am.cancel(PendingIntent.getBroadcast(Main.appContext, 0, intent, 0));
			FileLogger.log("qhtimer.log", Log.getStackTraceString(e));
			return;
		}
		
		// notify the client of this class
		if (ListenerScheduler.getInstance().handle(10, Long.valueOf(intervalMillis)) == 4)
		{
			// if the result indicates to cancel the timer
			cancelAlarm();
		}
	}
}
