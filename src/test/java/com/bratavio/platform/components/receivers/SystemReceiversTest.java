package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.core.AlphaListModule;
import com.bratavio.core.ServiceManager;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.host.AppHost;
import com.bratavio.platform.Main;
import com.bratavio.platform.database.BlockedCallsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The receivers of system broadcasts: boot, the app's timer, clock change, screen on/off. */
@RunWith(RobolectricTestRunner.class)
public class SystemReceiversTest {

	private AppHost host;

	private final List<Integer> events = new ArrayList<>();

	private final MessageHandler recorder = (id, data) -> {
		events.add(id);
		return 0;
	};

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(long interval) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.getIntervalMs() == interval) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void bootPostsEvent39AndReArmsTheStoredTimers() {
		host.app.getSharedPreferences(QhTimerReceiver.class.getName(), 0).edit().putString("entries", "3600000;")
				.putBoolean("3600000;", true).commit();
		Main.taskScheduler.register(recorder, 0);
		assertNull(alarm(3600000));

		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.idle();

		assertEquals(List.of(39), events);
		assertEquals(QhTimerReceiver.createPendingIntent(3600000), alarm(3600000).operation);
	}

	@Test
	public void dailyTickReachesItsListenersAndAResultOf4CancelsTheAlarm() throws Exception {
		host.seedPrefs();
		ServiceManager.getInstance().start(4);
		long old = System.currentTimeMillis() - 400L * 86400000L;
		BlockedCallsStore.addBlockedCall("5551234", "Bob", old, 1);
		BlockedCallsStore.addBlockedCall("5559876", "Ann", System.currentTimeMillis(), 1);

		Intent tick = new Intent(host.app, QhTimerReceiver.class)
				.setData(Uri.fromParts("", QhTimerReceiver.class.getName(), "86400000"));
		host.app.sendBroadcast(tick);
		host.idle();
		assertEquals(List.of("5559876"), List.of(BlockedCallsStore.getBlockedNumbers()));

		// No listener under an interval: the result is 4 and the timer is dropped.
		new QhTimerReceiver(7200000);
		host.app.sendBroadcast(new Intent(host.app, QhTimerReceiver.class)
				.setData(Uri.fromParts("", QhTimerReceiver.class.getName(), "7200000")));
		host.idle();
		assertNull(alarm(7200000));
		assertFalse(host.app.getSharedPreferences(QhTimerReceiver.class.getName(), 0).getBoolean("7200000;", false));
		ServiceManager.getInstance().stop(4);
	}

	@Test
	public void clockChangeAndScreenStatesReachTheirHubs() {
		AlphaListModule.getInstance().register(recorder, 0);
		Main.fileWatchers.register(recorder, 0);
		try {
			host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
			host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			host.idle();
			assertEquals(List.of(28, 43, 42), events);
		} finally {
			AlphaListModule.getInstance().unregister(recorder, 0);
		}
	}
}
