package com.bratavio.platform.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.ScrFWSettings;
import com.bratavio.platform.components.activities.ScrFWMaliciousAppList;
import com.bratavio.platform.components.activities.ScrFirewallAppList;
import com.bratavio.platform.components.activities.ScrFirewallDetailedReport;
import com.bratavio.platform.components.activities.ScrFirewallReportsList;
import com.bratavio.platform.components.receivers.QhTimerReceiver;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The firewall: phone settings, per-app rules, block all, reports and the blocked-apps notice. */
@RunWith(RobolectricTestRunner.class)
public class FirewallTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(ServiceManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
		ReflectionHelpers.setStaticField(FirewallSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(ServiceControl.class, "instance", null);
		// The scheduler's timers and the database outlive a test in this JVM.
		ReflectionHelpers.setField(ListenerScheduler.getInstance(), "queuesByDelay", new Hashtable<>());
		host = new AppHost().start();
		host.seedPrefs();
		MasterDatabase.getInstance().delete("FirewallReports", null, null);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void click(ListView list, int row) throws InterruptedException {
		shadowOf(list).performItemClick(row);
		host.runBackground();
	}

	/** Installs an app holding INTERNET under uid. */
	private void installApp(String pkg, String label, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = label;
		info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
		info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		shadowOf(host.app.getPackageManager()).installPackage(info);
	}

	/** The row of the app list whose uid is given. */
	private static ViewHolder row(ListView list, int uid) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewHolder holder = (ViewHolder) list.getChildAt(i).getTag();
			if (holder.app.packageName.equals(String.valueOf(uid))) {
				return holder;
			}
		}
		throw new AssertionError("no row for " + uid);
	}

	/** Opens the firewall's app list once its apps are loaded. */
	private ListView appList() throws Exception {
		ScrFirewallAppList screen = Robolectric.buildActivity(ScrFirewallAppList.class).setup().get();
		host.runBackground();
		return (ListView) screen.findViewById(R.id.listView1);
	}

	@Test
	public void appRuleBlocksTheAppOnItsNetwork() throws Exception {
		installApp("com.example.browser", "Browser", 10077);
		FirewallSettings.getInstance().setEnabled(true);
		ListView list = appList();

		row(list, 10077).customiseButton.performClick();
		View popup = ScrFirewallAppList.popupView;
		assertTrue(((CheckBox) popup.findViewById(R.id.cb_wifi)).isChecked());
		((CheckBox) popup.findViewById(R.id.cb_wifi)).setChecked(false);
		popup.findViewById(R.id.bt_fw_popupsave).performClick();
		host.runBackground();

		FirewallSettings settings = FirewallSettings.getInstance();
		assertEquals("10077|", settings.getBlockedUidsWifi());
		assertEquals("", settings.getBlockedUids3g() + settings.getBlockedUids2g() + settings.getBlockedUidsAll());
		FirewallReport report = EventLogger.loadReports()[0];
		assertEquals(4, report.getEventCode());
		assertEquals(10077, report.getUid());
		assertTrue(host.rootShell.isBlocked(10077, "wlan0"));
		assertFalse(host.rootShell.isBlocked(10077, "rmnet0"));

		// Opened again, the popup shows each network's own list: Wi-Fi blocked, 3G and 2G allowed.
		row(list, 10077).customiseButton.performClick();
		assertFalse(((CheckBox) popup.findViewById(R.id.cb_wifi)).isChecked());
		assertTrue(((CheckBox) popup.findViewById(R.id.cb_3g)).isChecked());
		assertTrue(((CheckBox) popup.findViewById(R.id.cb_2g)).isChecked());
		((CheckBox) popup.findViewById(R.id.cb_2g)).setChecked(false);
		popup.findViewById(R.id.bt_fw_popupsave).performClick();
		host.runBackground();
		assertEquals("10077|", settings.getBlockedUids2g());
		assertEquals("10077|", settings.getBlockedUidsWifi());
	}

	@Test
	public void systemAppsRuleLeavesAnotherAppsUidEndingIn1000Alone() throws Exception {
		installApp("com.example.chat", "Chat", 11000);
		FirewallSettings settings = FirewallSettings.getInstance();
		settings.setEnabled(true);
		settings.setBlockedUidsWifi("11000|");
		ListView list = appList();

		// System Apps (uid 1000) is not on the Wi-Fi list: its popup shows Wi-Fi allowed.
		row(list, 1000).customiseButton.performClick();
		View popup = ScrFirewallAppList.popupView;
		assertTrue(((CheckBox) popup.findViewById(R.id.cb_wifi)).isChecked());
		popup.findViewById(R.id.bt_fw_popupsave).performClick();
		host.runBackground();
		assertEquals("11000|", settings.getBlockedUidsWifi());
	}

	@Test
	public void firewallTurnsOnWithRootAndStaysOffWithout() throws Exception {
		ScrFWSettings screen = Robolectric.buildActivity(ScrFWSettings.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.mainlist);
		click(rows, 0);
		assertTrue(FirewallSettings.getInstance().isEnabled());
		assertTrue(host.rootShell.commands.contains("iptables -I OUTPUT -j firewall"));
		// Service 9 is set on, but while not activated the licence keeps it from starting.
		assertTrue(SettingsStore.getInstance().isServiceEnabled(9));
		assertFalse(ServiceManager.getInstance().isEnabled(9));

		click(rows, 0);
		assertFalse(FirewallSettings.getInstance().isEnabled());

		host.rootShell.rootGranted = false;
		click(rows, 0);
		assertFalse(FirewallSettings.getInstance().isEnabled());
		assertEquals(" Requires Root Access. Please check that device is rooted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockAllRejectsEveryAppUntilTurnedOff() throws Exception {
		ScrFWSettings screen = Robolectric.buildActivity(ScrFWSettings.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.mainlist);
		click(rows, 0);
		click(rows, 1);
		assertTrue(FirewallSettings.getInstance().isBlockAll());
		assertEquals(1, EventLogger.loadReports()[0].getEventCode());
		assertTrue(host.rootShell.isBlocked(10123, "wlan0"));
		assertTrue(host.rootShell.isBlocked(10123, "rmnet0"));

		click(rows, 1);
		assertFalse(FirewallSettings.getInstance().isBlockAll());
		assertFalse(host.rootShell.isBlocked(10123, "wlan0"));
		assertFalse(host.rootShell.isBlocked(10123, "rmnet0"));
	}

	@Test
	public void reportOpensInDetailAndIsDeleted() throws Exception {
		EventLogger.saveReport(new FirewallReport(3, "1", 0, System.currentTimeMillis() - 1000, 4, "Browser", 10077,
				"Wi-Fi:Blocked, 3G:Allowed, 2G:Allowed "));
		EventLogger.saveReport(new FirewallReport(8, "1", 0, System.currentTimeMillis(), 1, "", 0, " Blocked"));
		ActivityController<ScrFirewallReportsList> controller = Robolectric.buildActivity(ScrFirewallReportsList.class).setup();
		host.runBackground();
		ScrFirewallReportsList list = controller.get();
		ListView rows = (ListView) list.findViewById(R.id.custom_items_list);
		assertEquals(2, rows.getAdapter().getCount());

		shadowOf(rows).performItemClick(1);
		Intent open = shadowOf(list).getNextStartedActivity();
		ScrFirewallDetailedReport detail = Robolectric.buildActivity(ScrFirewallDetailedReport.class, open).setup().get();
		assertEquals(FirewallReport.permissionChangedMsg + ".", text(detail, R.id.status_value));
		assertEquals("Browser", text(detail, R.id.data_value));
		assertEquals("Wi-Fi:Blocked, 3G:Allowed, 2G:Allowed ", text(detail, R.id.action_taken_value));

		detail.onPrepareOptionsMenu(null);
		detail.findViewById(R.id.RelativeLayout04).performClick();
		assertTrue(detail.isFinishing());
		shadowOf(list).receiveResult(open, Activity.RESULT_CANCELED, null);
		host.runBackground();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(1, EventLogger.loadReports()[0].getEventCode());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void blockedAttemptsRaiseTheNoticeListingTheApps() throws Exception {
		installApp("com.example.game", "Game", 10088);
		FirewallSettings settings = FirewallSettings.getInstance();
		settings.setEnabled(true);
		settings.setBlockedUidsWifi("10088|");
		assertTrue(ScrFWSettings.applyFirewallRules());
		// Started from just behind its licence check, service 9 runs the monitor and its notices.
		ServiceManager.getInstance().start(9);
		assertFalse(host.rootShell.connect(10088, "wlan0"));
		assertFalse(host.rootShell.connect(10088, "wlan0"));
		assertTrue(host.rootShell.connect(10088, "rmnet0"));

		fireTimer(Long.parseLong(host.app.getString(R.string.FW_notification_timeout)));
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(notifications).getNotification(23);
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		ScrFWMaliciousAppList screen = Robolectric.buildActivity(ScrFWMaliciousAppList.class, open).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.mainlist);
		assertEquals(1, rows.getAdapter().getCount());
		ListItem item = (ListItem) rows.getAdapter().getItem(0);
		assertEquals("Game", item.title);
		assertEquals("Total Blocked Packets: 2", item.subtitle);

		// The counters start again after each notice: no attempt since, no notice.
		fireTimer(Long.parseLong(host.app.getString(R.string.FW_notification_timeout)));
		assertNull(shadowOf(notifications).getNotification(23));
	}

	@Test
	public void rulesRejectEachListedUidOnTheInterfacesOfItsNetwork() {
		FirewallSettings settings = FirewallSettings.getInstance();
		settings.setBlockedUidsAll("10004|");
		settings.setBlockedUidsWifi("10001|");
		settings.setBlockedUids3g("10002|");
		settings.setBlockedUids2g("10003|");
		settings.setNetworkType(1);
		settings.prepareRules();
		assertEquals(12, settings.rules.size());
		assertTrue(settings.rules.contains("iptables -A firewall -o wlan+ -m owner --uid-owner 10004 -j REJECT"));
		assertTrue(settings.rules.contains("iptables -A firewall -o tiwlan+ -m owner --uid-owner 10001 -j REJECT"));
		assertTrue(settings.rules.contains("iptables -A firewall -o rmnet+ -m owner --uid-owner 10002 -j REJECT"));
		assertFalse(settings.rules.toString().contains("10003"));

		// On 2G the mobile interfaces take the 2G list instead of the 3G one.
		settings.setNetworkType(2);
		settings.prepareRules();
		assertTrue(settings.rules.contains("iptables -A firewall -o ppp+ -m owner --uid-owner 10003 -j REJECT"));
		assertFalse(settings.rules.toString().contains("10002"));

		settings.setBlockAll(true);
		settings.prepareRules();
		assertEquals(Arrays.asList("iptables -A firewall -o wlan+ -j REJECT", "iptables -A firewall -o tiwlan+ -j REJECT",
				"iptables -A firewall -o eth+ -j REJECT", "iptables -A firewall -o rmnet+ -j REJECT",
				"iptables -A firewall -o pdp+ -j REJECT", "iptables -A firewall -o ppp+ -j REJECT"), settings.rules);
	}

	/** Fires the app's repeating timer of that interval, as the alarm would. */
	private void fireTimer(long interval) {
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getData() != null && String.valueOf(interval).equals(intent.getData().getFragment())) {
				new QhTimerReceiver().onReceive(host.app, intent);
				return;
			}
		}
		throw new AssertionError("no timer of " + interval);
	}
}
