package com.bratavio.scan.ondemand;

import static com.bratavio.host.EngineFixtures.await;
import static com.bratavio.host.EngineFixtures.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.bratavio.core.ServiceManager;
import com.bratavio.filescan.BaseReport;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.ScrUpdate;
import com.bratavio.platform.components.receivers.UpdateTimerReceiver;
import com.bratavio.platform.components.tablet.activities.WidgetUpdateVirusDatabaseActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.scan.UpdateReportStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Definition updates from the update stand-in: manual, widget, scheduled and on reconnect; the licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private AppHost host;

	private UpdateEngine updates;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		ScanEngine.getInstance().refresh();
		// The engine keeps the engine folder it was made for: this test's.
		ReflectionHelpers.setStaticField(UpdateEngine.class, "instance", null);
		updates = UpdateEngine.getInstance();
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		ServiceManager.getInstance().stop(11);
		host.stop();
	}

	private static int reports() {
		BaseReport[] rows = UpdateReportStore.getUpdateReports();
		return rows == null ? 0 : rows.length;
	}

	/** Runs UpdateEngine.startUpdate() off the main thread, as ScrUpdate's worker does. */
	private void runUpdate() throws Exception {
		Thread run = new Thread(updates::startUpdate);
		run.start();
		assertTrue(await(host, () -> !run.isAlive()));
	}

	private static List<String> updateLog() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UPDATE")) {
			if (item.msg.equals("checkForUpgrade()") || item.msg.equals("!isActivated") || item.msg.equals("_update()")) {
				lines.add(item.msg);
			}
		}
		ShadowLog.clear();
		return lines;
	}

	@Test
	public void manualUpdateInstallsTheNewerDatabaseAndSetsTheTimeoutAlarm() throws Exception {
		publish(host, "1.1", true);
		assertEquals("1.0", ScanEngine.getInstance().getEngineVersion());
		int before = reports();
		long start = SystemClock.elapsedRealtime();
		runUpdate();
		assertEquals(1, updates.getStatus().getStatusCode());
		assertEquals("1.1", ScanEngine.getInstance().getEngineVersion());
		assertEquals(before + 1, reports());
		assertEquals(100, updates.getProgress());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Intent timer = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(UpdateTimerReceiver.class.getName(), timer.getComponent().getClassName());
		long ahead = alarm.triggerAtTime - 5 * 60000L;
		assertTrue(start <= ahead && ahead <= SystemClock.elapsedRealtime());
		assertEquals(updates.getAlarmTriggerTime(), alarm.triggerAtTime);
	}

	@Test
	public void widgetUpdateRunsTheSameUpdateAndClosesWithIt() throws Exception {
		publish(host, "1.1", true);
		int before = reports();
		WidgetUpdateVirusDatabaseActivity widget = Robolectric.buildActivity(WidgetUpdateVirusDatabaseActivity.class)
				.setup().get();
		assertTrue(await(host, widget::isFinishing));
		assertEquals("1.1", ScanEngine.getInstance().getEngineVersion());
		assertEquals(before + 1, reports());
	}

	@Test
	public void scheduledAndReconnectChecksStopAtTheLicenceAndTheOldDatabaseIsFlagged() throws Exception {
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		ServiceManager.getInstance().start(11);
		assertEquals(List.of("checkForUpgrade()", "!isActivated"), updateLog());
		assertNotNull(shadowOf(notifications).getNotification(11));

		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
		assertEquals(List.of("checkForUpgrade()", "!isActivated"), updateLog());

		runUpdate();
		updateLog();
		long set = updates.getAlarmTriggerTime();
		UpdateTimerReceiver timer = new UpdateTimerReceiver();
		timer.onReceive(host.app, new Intent().setData(
				android.net.Uri.fromParts("", UpdateTimerReceiver.class.getName(), Long.toString(set + 1))));
		assertFalse(updateLog().contains("checkForUpgrade()"));
		timer.onReceive(host.app, new Intent().setData(
				android.net.Uri.fromParts("", UpdateTimerReceiver.class.getName(), Long.toString(set))));
		assertEquals(List.of("checkForUpgrade()", "!isActivated"), updateLog());
	}

	@Test
	public void notActivatedUpdateScreenRefusesWithoutRunning() throws Exception {
		publish(host, "1.1", true);
		ScrUpdate screen = Robolectric.buildActivity(ScrUpdate.class).setup().get();
		assertEquals(host.app.getString(R.string.lbl_update_unregistered),
				((TextView) screen.findViewById(R.id.update_plain_text_two)).getText().toString());
		host.idle();
		assertFalse(updateLog().contains("_update()"));
		assertEquals("1.0", ScanEngine.getInstance().getEngineVersion());
	}

	@Test
	public void upToDateUnlistedAndOfflineRunsEachReportTheirStatus() throws Exception {
		int before = reports();
		publish(host, "1.0", true);
		runUpdate();
		assertEquals(3, updates.getStatus().getStatusCode());
		assertEquals(UpdateStatus.upToDateMessage, updates.getStatus().getDetail());
		assertEquals(before + 1, reports());

		publish(host, "1.1", false);
		runUpdate();
		assertEquals(2, updates.getStatus().getStatusCode());
		assertEquals("1.0", ScanEngine.getInstance().getEngineVersion());
		assertEquals(before + 2, reports());

		publish(host, "1.1", true);
		int internet = com.bratavio.filescan.GeneralSettings.getInstance().getInternetSettings();
		com.bratavio.filescan.GeneralSettings.getInstance().setInternetSettings(1); // any network
		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		runUpdate();
		com.bratavio.filescan.GeneralSettings.getInstance().setInternetSettings(internet);
		assertEquals(2, updates.getStatus().getStatusCode());
		assertEquals(UpdateStatus.networkError, updates.getStatus().getDetail());
		assertEquals("1.0", ScanEngine.getInstance().getEngineVersion());
		assertEquals(before + 3, reports());
	}
}
