package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.host.UidTrafficStats;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.tablet.activities.ScrNetworkMonitorSettings;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.netusage.NetworkMonitor;
import com.bratavio.platform.netusage.NetworkMonitorSettings;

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

/**
 * The tablet network monitor screen (ScrNetworkMonitorSettings): feature 13 is not licensed, so its resume leaves
 * for the dashboard; behind that check (created and started, not resumed) the summary and network pages run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp", shadows = UidTrafficStats.class)
public class NetworkMonitorFragmentsTest {

	private static final String MOBILE_3G = "NETWORK_3G";

	private AppHost host;

	private ActivityController<ScrNetworkMonitorSettings> controller;

	private FragmentManager fm;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(ServiceManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
		ReflectionHelpers.setStaticField(NetworkMonitor.class, "instance", null);
		ReflectionHelpers.setStaticField(NetworkMonitorSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(com.bratavio.platform.database.NetworkMonitor.class, "instance", null);
		UidTrafficStats.clear();
		// The device counts traffic per uid (the app's own uid has counters).
		UidTrafficStats.set(android.os.Process.myUid(), 0);
		host = new AppHost().start();
		host.seedPrefs();
		MasterDatabase.getInstance().delete("NetworkMonitorDB", null, null);
		controller = Robolectric.buildActivity(ScrNetworkMonitorSettings.class).create().start().postCreate(null).visible();
		fm = controller.get().getSupportFragmentManager();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private View pane() throws InterruptedException {
		fm.executePendingTransactions();
		host.runBackground();
		host.idle();
		return fm.findFragmentById(R.id.fl_detailsLayout).getView();
	}

	private void click(View view) throws InterruptedException {
		view.performClick();
		host.runBackground();
		host.idle();
	}

	private void confirm() throws InterruptedException {
		host.idle();
		click(((DialogFragment) fm.findFragmentByTag("DlgFrgConfirmation")).getDialog().findViewById(R.id.btn_ok));
	}

	@Test
	public void summaryTurnsTheMonitorOnAndOffAndResetsBehindTheLicenceCheck() throws Exception {
		View pane = pane();
		assertTrue(fm.findFragmentById(R.id.fl_detailsLayout) instanceof FrgNmSummary);
		CheckBox monitor = pane.findViewById(R.id.cb_network_monitor_switch);
		assertFalse(monitor.isChecked());
		assertFalse(pane.findViewById(R.id.btnResetNM).isEnabled());

		click(monitor);
		NetworkMonitorSettings settings = NetworkMonitorSettings.getInstance();
		assertTrue(settings.isDeviceNetworkMonitorEnabled());
		assertTrue(SettingsStore.getInstance().isServiceEnabled(13));
		assertTrue(pane.findViewById(R.id.btnResetNM).isEnabled());
		assertTrue(pane.findViewById(R.id.tvNotEnabled3G).isEnabled());

		// Turning off asks first.
		click(monitor);
		assertTrue(settings.isDeviceNetworkMonitorEnabled());
		confirm();
		assertFalse(settings.isDeviceNetworkMonitorEnabled());
		assertFalse(SettingsStore.getInstance().isServiceEnabled(13));
		assertFalse(monitor.isChecked());

		click(monitor);
		settings.setAlertNotified(true, MOBILE_3G);
		click(pane.findViewById(R.id.btnResetNM));
		confirm();
		assertEquals(host.app.getString(R.string.msg_nm_resetSuccess), ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isDeviceNetworkMonitorEnabled());
		assertFalse(settings.isAlertNotified(MOBILE_3G));
		assertFalse(SettingsStore.getInstance().isServiceEnabled(13));

		// The not-enabled link opens that network's page.
		click(monitor);
		click(pane.findViewById(R.id.tvNotEnabled3G));
		assertTrue(fm.findFragmentById(R.id.fl_detailsLayout) instanceof FrgNmNetwork);

		// The licence check itself: resumed, the screen leaves for the dashboard.
		controller.resume();
		assertTrue(controller.get().isFinishing());
		assertEquals(Tabsec.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	private void save(View pane, String max, String usage, int toast) throws InterruptedException {
		((TextView) pane.findViewById(R.id.et_alert_for_max_limit)).setText(max);
		((TextView) pane.findViewById(R.id.et_alert_for_usage)).setText(usage);
		click(pane.findViewById(R.id.btn_save));
		assertEquals(host.app.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkPageSavesLimitsOnlyWhenMaxAndUsageArePositiveAndMaxCoversUsage() throws Exception {
		NetworkMonitorSettings settings = NetworkMonitorSettings.getInstance();
		settings.setDeviceNetworkMonitorEnabled(true);
		pane();
		TabletFragment titles = (TabletFragment) fm.findFragmentById(R.id.titles);
		titles.getListView().performItemClick(null, 2, 2);
		View pane = pane();
		assertEquals(MOBILE_3G, ReflectionHelpers.getField(fm.findFragmentById(R.id.fl_detailsLayout), "networkType"));
		assertFalse(pane.findViewById(R.id.btn_save).isEnabled());

		click(pane.findViewById(R.id.cb_network_monitor_switch));
		assertTrue(settings.isMonitorEnabled(MOBILE_3G));
		assertTrue(pane.findViewById(R.id.btn_save).isEnabled());
		click(pane.findViewById(R.id.trUsageLimitCheckbox));
		assertTrue(pane.findViewById(R.id.et_alert_for_max_limit).isEnabled());

		save(pane, "0", "10", R.string.msg_nm_maxAlertValueEmptyOrZero);
		save(pane, "100", "", R.string.msg_nm_usageAlertValueEmptyOrZero);
		save(pane, "50", "80", R.string.msg_nm_maxValueSmallerThanUsage);
		assertFalse(settings.isDataUsageLimitEnabled(MOBILE_3G));
		save(pane, "80", "80", R.string.msg_nm_settingsSaved);
		assertEquals("80", settings.getDataUsageMaxAlertValue(MOBILE_3G));
		assertEquals("80", settings.getDataUsageAlertValue(MOBILE_3G));
		assertTrue(settings.isDataUsageLimitEnabled(MOBILE_3G));
	}
}
