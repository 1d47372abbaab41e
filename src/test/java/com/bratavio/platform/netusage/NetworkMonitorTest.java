package com.bratavio.platform.netusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.host.UidTrafficStats;
import com.bratavio.platform.components.receivers.NetworkMonitorAlarmReceiver;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.TextUtil;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The network monitor (service 13): usage per network from the uid counters, its limits and billing cycles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTrafficStats.class)
public class NetworkMonitorTest {

	private static final String WIFI = "NETWORK_Wifi", MOBILE_3G = "NETWORK_3G", APP = "com.example.browser";

	private static final long MB = 1024 * 1024;

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(ServiceManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
		ReflectionHelpers.setStaticField(NetworkMonitor.class, "instance", null);
		ReflectionHelpers.setStaticField(NetworkMonitorSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(com.bratavio.platform.database.NetworkMonitor.class, "instance", null);
		UidTrafficStats.clear();
		host = new AppHost().start();
		host.seedPrefs();
		// The database outlives a test in this JVM.
		MasterDatabase.getInstance().delete("NetworkMonitorDB", null, null);
		PackageInfo info = new PackageInfo();
		info.packageName = APP;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = APP;
		info.applicationInfo.uid = 10077;
		info.applicationInfo.publicSourceDir = "/data/app/" + APP + ".apk";
		shadowOf(host.app.getPackageManager()).installPackage(info);
		UidTrafficStats.set(10077, 0);
	}

	@After
	public void tearDown() {
		NetworkMonitor.getInstance().stop(); // the registries outlive a test in this JVM
		host.stop();
	}

	/** Connects the device to a network (TYPE_WIFI or TYPE_MOBILE with its subtype) and tells the app. */
	private void connect(int type, int subtype) {
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subtype, true, NetworkInfo.State.CONNECTED));
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
	}

	/** Fires the monitor's repeating alarm, as the alarm manager would. */
	private void fireMonitorAlarm() {
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(NetworkMonitorAlarmReceiver.class.getName())) {
				new NetworkMonitorAlarmReceiver().onReceive(host.app, intent);
				return;
			}
		}
		throw new AssertionError("no monitor alarm");
	}

	/** The usage recorded this month on network. */
	private static long usage(String network) {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		return com.bratavio.platform.database.NetworkMonitor.getRangeUsage(month, 1, month, 31, network);
	}

	private String noticeText(int id) {
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(notifications).getNotification(id).tickerText.toString();
	}

	@Test
	public void usageIsRecordedPerNetworkAndItsLimitsWarnThenDisconnect() {
		NetworkMonitorSettings settings = NetworkMonitorSettings.getInstance();
		settings.setMonitorEnabled(WIFI, true);
		settings.setDataUsageLimitEnabled(WIFI, true);
		settings.setDataUsageAlertValue(WIFI, "1");
		settings.setDataUsageMaxAlertValue(WIFI, "2");
		settings.setStopOnMaxLimitEnabled(WIFI, true);
		// While not activated the licence keeps service 13 from starting; the monitor starts from just behind it.
		SettingsStore.getInstance().enableService(13);
		assertFalse(ServiceManager.getInstance().isEnabled(13));
		ServiceManager.getInstance().start(13);
		connect(ConnectivityManager.TYPE_WIFI, 0);

		UidTrafficStats.set(10077, 3 * MB / 2);
		fireMonitorAlarm();
		assertEquals(3 * MB / 2, usage(WIFI));
		assertEquals(0, usage(MOBILE_3G));
		String label = TextUtil.getNetworkTypeLabel(WIFI);
		assertEquals(String.format(host.app.getString(R.string.msg_nm_usageLimitCrossed), label), noticeText(27));
		assertFalse(settings.isDisconnected(WIFI));

		UidTrafficStats.set(10077, 5 * MB / 2);
		fireMonitorAlarm();
		assertEquals(5 * MB / 2, usage(WIFI));
		assertEquals(String.format(host.app.getString(R.string.msg_nm_maxLimitCrossedNetworkDisconnected), label),
				noticeText(27));
		assertTrue(settings.isDisconnected(WIFI));
		assertFalse(((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}

	@Test
	public void aNetworkChangeCreditsTheUsageToTheNetworkLeft() {
		ServiceManager.getInstance().start(13);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		UidTrafficStats.set(10077, MB);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals(MB, usage(WIFI));
		assertEquals(MOBILE_3G, NetworkMonitorSettings.getInstance().getLastConnectedNetwork());

		UidTrafficStats.set(10077, 3 * MB / 2);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(MB / 2, usage(MOBILE_3G));
		assertEquals(MB, usage(WIFI));
	}

	@Test
	public void usageAbove2GbIsCreditedWhole() {
		ServiceManager.getInstance().start(13);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		UidTrafficStats.set(10077, 3 * 1024 * MB);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals(3 * 1024 * MB, usage(WIFI));
		UidTrafficStats.set(10077, 3 * 1024 * MB + MB);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(MB, usage(MOBILE_3G));
		assertEquals(3 * 1024 * MB, usage(WIFI));
	}

	@Test
	public void shutDownRecordsTheUsageAndLaterNetworkChangesAreSkipped() {
		ServiceManager.getInstance().start(13);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		UidTrafficStats.set(10077, MB);
		host.app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		host.idle();
		assertEquals(MB, usage(WIFI));

		UidTrafficStats.set(10077, 2 * MB);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals(MB, usage(WIFI));
		assertEquals(0, usage(MOBILE_3G));
	}

	@Test
	public void aBillingCycleStartsOnTheBillDateAndEndsTheDayBefore() {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DATE, -1);
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DATE, 1);
		record(yesterday, 100);
		record(today, 1000);

		BillingCycle starting = new BillingCycleCalculator().getBillingCycle(today.get(Calendar.DATE));
		assertEquals(today.get(Calendar.DATE), starting.startDay);
		assertEquals(today.get(Calendar.MONTH), starting.startMonth);
		assertEquals(1000, com.bratavio.platform.database.NetworkMonitor.getRangeUsage(starting.startMonth,
				starting.startDay, starting.endMonth, starting.endDay, WIFI));

		BillingCycle ending = new BillingCycleCalculator().getBillingCycle(tomorrow.get(Calendar.DATE));
		assertEquals(today.get(Calendar.DATE), ending.endDay);
		assertEquals(today.get(Calendar.MONTH), ending.endMonth);
		assertEquals(1100, com.bratavio.platform.database.NetworkMonitor.getRangeUsage(ending.startMonth,
				ending.startDay, ending.endMonth, ending.endDay, WIFI));
	}

	/** A usage row of the app on Wi-Fi for that day. */
	private static void record(Calendar day, long bytes) {
		ContentValues row = new ContentValues();
		row.put("appName", "Browser");
		row.put("packageName", APP);
		row.put("uid", 10077);
		row.put("month", day.get(Calendar.MONTH));
		row.put("dayOfMonth", day.get(Calendar.DATE));
		row.put("networkType", WIFI);
		row.put("dataUsage", bytes);
		row.put("isLatestEntry", 1);
		MasterDatabase.getInstance().insert("NetworkMonitorDB", row);
	}
}
