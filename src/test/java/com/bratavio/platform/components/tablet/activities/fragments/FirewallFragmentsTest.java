package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.core.DeltaListModule;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.fragments.FrgFwReports;
import com.bratavio.platform.components.tablet.activities.ScrFwSettings;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.firewall.AppData;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.firewall.ServiceControl;
import com.bratavio.platform.market.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet firewall screen (ScrFwSettings): on/off, the app-control tabs and the firewall reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class FirewallFragmentsTest {

	private AppHost host;

	private ActivityController<ScrFwSettings> controller;

	private FragmentManager fm;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(ServiceManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
		ReflectionHelpers.setStaticField(FirewallSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(ServiceControl.class, "instance", null);
		host = new AppHost().start();
		host.seedPrefs();
		MasterDatabase.getInstance().delete("FirewallReports", null, null);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void installApp(String pkg, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = pkg;
		info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
		info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		shadowOf(host.app.getPackageManager()).installPackage(info);
	}

	/** The firewall screen with the given row of its titles picked; the pane shown. */
	private Fragment open(int row, int pane) {
		controller = Robolectric.buildActivity(ScrFwSettings.class).setup();
		fm = controller.get().getSupportFragmentManager();
		if (row > 0) {
			((TabletFragment) fm.findFragmentById(R.id.titles)).selectTab(row);
		}
		return pane(pane);
	}

	private Fragment pane(int id) {
		fm.executePendingTransactions();
		host.idle();
		return fm.findFragmentById(id);
	}

	private void confirm() {
		host.idle();
		((DialogFragment) fm.findFragmentByTag("DlgFrgConfirmation")).getDialog().findViewById(R.id.btn_ok).performClick();
		host.idle();
	}

	/** The list row whose AppData label (the uid) is given. */
	private static View row(ListView list, String uid) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((AppData) list.getAdapter().getItem(i)).label.equals(uid)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + uid);
	}

	@Test
	public void firewallSwitchesOnAndOffWithRootAndTheNoticesBoxIsStored() throws Exception {
		View pane = open(0, R.id.fl_detailsLayout).getView();
		CheckBox onOff = pane.findViewById(R.id.cb_fw_onOff);
		onOff.performClick();
		FirewallSettings settings = FirewallSettings.getInstance();
		assertTrue(settings.isEnabled());
		assertTrue(onOff.isChecked());
		assertTrue(host.rootShell.commands.contains("iptables -I OUTPUT -j firewall"));
		assertEquals(8, EventLogger.loadReports()[0].getEventCode());
		assertTrue(pane.findViewById(R.id.cb_fw_notifications_onOff).isEnabled());

		Thread.sleep(2); // reports list newest first: the next one a millisecond later
		onOff.performClick();
		assertFalse(settings.isEnabled());
		assertEquals(9, EventLogger.loadReports()[0].getEventCode());
		assertFalse(pane.findViewById(R.id.cb_fw_notifications_onOff).isEnabled());

		// Without root the firewall cannot be applied: the box shows off.
		host.rootShell.rootGranted = false;
		onOff.performClick();
		assertFalse(onOff.isChecked());

		boolean notify = settings.isNotifyEnabled();
		pane.findViewById(R.id.cb_fw_notifications_onOff).performClick();
		assertEquals(!notify, settings.isNotifyEnabled());
		assertEquals(ScrFwSettings.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void allAppsBoxesFillEachNetworksListAndTheRulesFollowWhenLeft() throws Exception {
		installApp("com.example.browser", 10077);
		FirewallSettings.getInstance().setEnabled(true);
		ListView list = open(1, R.id.fl_fw_appctrl_content).getView().findViewById(R.id.lvExclusionAppList);
		FirewallSettings settings = FirewallSettings.getInstance();

		row(list, "10077").findViewById(R.id.cbselectwifi).performClick();
		assertEquals("10077|", settings.getBlockedUidsWifi());
		assertEquals("", settings.getBlockedUids3g() + settings.getBlockedUids2g() + settings.getBlockedUidsAll());
		assertEquals(4, EventLogger.loadReports()[0].getEventCode());
		row(list, "10077").findViewById(R.id.cbselect3g).performClick();
		assertEquals("10077|", settings.getBlockedUids3g());
		// The last network asks first: blocked everywhere, the app joins the all-list on OK.
		row(list, "10077").findViewById(R.id.cbselectgprs).performClick();
		assertEquals("", settings.getBlockedUids2g());
		Thread.sleep(2);
		confirm();
		assertEquals("10077|", settings.getBlockedUids2g());
		assertEquals("10077|", settings.getBlockedUidsAll());
		assertEquals(3, EventLogger.loadReports()[0].getEventCode());

		// Leaving the tab applies the rules.
		((TabletFragment) fm.findFragmentById(R.id.titles)).selectTab(0);
		pane(R.id.fl_detailsLayout);
		assertTrue(host.rootShell.isBlocked(10077, "wlan0"));
		assertTrue(host.rootShell.isBlocked(10077, "rmnet0"));
	}

	@Test
	public void blockedAppsAreDeletedFromEveryListAfterConfirmation() throws Exception {
		installApp("com.example.browser", 10077);
		installApp("com.example.game", 10088);
		FirewallSettings settings = FirewallSettings.getInstance();
		settings.setEnabled(true);
		settings.setBlockedUids3g("10077|10088|");
		settings.setBlockedUidsWifi("10088|");
		settings.setBlockedUids2g("10088|");
		settings.setBlockedUidsAll("10088|");
		open(1, R.id.fl_fw_appctrl_content);
		fm.findFragmentById(R.id.fl_fw_appctrl).getView().findViewById(R.id.appctrl_blockedapps_tab).performClick();
		View pane = pane(R.id.fl_fw_appctrl_content).getView();
		ListView list = pane.findViewById(R.id.lvBlockedAppList);
		assertEquals(2, list.getAdapter().getCount());

		row(list, "10088").findViewById(R.id.cb_fwselectapp).performClick();
		pane.findViewById(R.id.ivDeleteApp).performClick();
		confirm();
		assertEquals("10077|", settings.getBlockedUids3g());
		assertEquals("", settings.getBlockedUidsWifi() + settings.getBlockedUids2g() + settings.getBlockedUidsAll());
		assertEquals(7, EventLogger.loadReports()[0].getEventCode());
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("10077", ((AppData) list.getAdapter().getItem(0)).label);
	}

	@Test
	public void reportsShowDetailsAndAreSharedAndDeleted() throws Exception {
		long now = System.currentTimeMillis();
		EventLogger.saveReport(new FirewallReport(2, "1", 0, now - 1000, 8, "", 0, " ON."));
		EventLogger.saveReport(new FirewallReport(2, "1", 0, now, 4, "Browser", 10077, "Wi-Fi:Blocked "));
		EventLogger.saveReport(new FirewallReport(2, "1", 0, now + 1000, 9, "", 0, " OFF."));
		// ScrReports lists the pane only with a licence: it is put in the firewall screen's pane instead.
		open(0, R.id.fl_detailsLayout);
		fm.beginTransaction().replace(R.id.fl_detailsLayout, new FrgFwReports()).commit();
		View pane = pane(R.id.fl_detailsLayout).getView();
		ListView list = pane.findViewById(R.id.lvReportList);
		assertEquals(3, list.getAdapter().getCount());
		// A report written elsewhere (event 9) refreshes the list from the store.
		EventLogger.saveReport(new FirewallReport(2, "1", 0, now + 2000, 8, "", 0, " ON."));
		DeltaListModule.getInstance().handle(9, 0);
		host.idle();
		assertEquals(4, list.getAdapter().getCount());
		EventLogger.getInstance().onProgress(EventLogger.loadReports()[0].getId());
		DeltaListModule.getInstance().handle(9, 0);
		host.idle();
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 1, 1);
		host.idle();
		DialogFragment details = (DialogFragment) fm.findFragmentByTag("DlgFrgFwReportDetails");
		assertEquals("Browser", ((TextView) details.getDialog().findViewById(R.id.tv_application_details)).getText().toString());
		details.getDialog().findViewById(R.id.btn_share).performClick();
		host.idle();
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("FirewallReport.txt", new File(shared.getPath()).getName());
		assertTrue(new String(Files.readAllBytes(new File(shared.getPath()).toPath()), StandardCharsets.UTF_8).contains("Browser"));

		list.performItemClick(null, 1, 1);
		host.idle();
		((DialogFragment) fm.findFragmentByTag("DlgFrgFwReportDetails")).getDialog().findViewById(R.id.btn_delete).performClick();
		host.idle();
		assertEquals(2, EventLogger.loadReports().length);
		assertEquals(2, list.getAdapter().getCount());

		pane.findViewById(R.id.cbSelectAll).performClick();
		pane.findViewById(R.id.ivDelete).performClick();
		confirm();
		assertEquals(0, EventLogger.loadReports().length);
		assertEquals(0, list.getAdapter().getCount());
	}
}
