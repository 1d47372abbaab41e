package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.receivers.PerformanceMonitorAlarmReceiver;
import com.bratavio.platform.components.tablet.activities.fragments.FrgPfPowerSaving;
import com.bratavio.platform.components.tablet.activities.fragments.FrgPfReports;
import com.bratavio.platform.components.tablet.activities.fragments.FrgPfSafeList;
import com.bratavio.platform.components.tablet.activities.fragments.FrgPfSpeedupDevice;
import com.bratavio.platform.components.tablet.activities.fragments.FrgPfSummary;
import com.bratavio.platform.components.tablet.activities.fragments.FrgTabType;
import com.bratavio.platform.components.tablet.activities.fragments.TabletFragment;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.PerformanceDb;
import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.performance.PerformanceMonitorSettings;
import com.bratavio.platform.performance.ScreenStateMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tablet performance screen (feature 14: not activated, it is driven created and started, just before its
 * check on resume) and its five rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletPerformanceTest {

	private static final String GAME = "com.example.game", MAIL = "com.example.mail", SAFE = "com.example.safe";

	private AppHost host;

	private ActivityManager activities;

	private ActivityController<ScrPerformanceSettings> controller;

	private ScrPerformanceSettings screen;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(ServiceManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
		ReflectionHelpers.setStaticField(PerformanceMonitorSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(PerformanceMonitor.class, "instance", null);
		ReflectionHelpers.setStaticField(ScreenStateMonitor.class, "instance", null);
		host = new AppHost().start();
		host.seedPrefs();
		MasterDatabase.getInstance().delete("PerformanceDB", null, null);
		activities = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		int pid = 100;
		for (String pkg : Arrays.asList(GAME, MAIL, SAFE, host.app.getPackageName())) {
			if (!pkg.equals(host.app.getPackageName())) {
				PackageInfo info = new PackageInfo();
				info.packageName = pkg;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = pkg;
				info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
				info.applicationInfo.uid = 10000 + pid;
				info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
				shadowOf(host.app.getPackageManager()).installPackage(info);
			}
			processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[] { pkg }));
		}
		shadowOf(activities).setProcesses(processes);
		PerformanceMonitorSettings.getInstance().setSafeApps(SAFE);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The screen as the widget opens it (FragmentId row), created and started: its pane. */
	private Fragment start(int row) {
		controller = Robolectric.buildActivity(ScrPerformanceSettings.class, new Intent().putExtra("FragmentId", row))
				.create().start().postCreate(null);
		screen = controller.get();
		return pane();
	}

	/** The screen with the row of pane tapped. */
	private <T extends Fragment> T open(Class<T> pane) {
		start(0);
		TabletFragment titles = (TabletFragment) screen.getSupportFragmentManager().findFragmentById(R.id.titles);
		int row = new ArrayList<Object>(titles.getFragmentMap().values()).indexOf(pane);
		titles.getListView().performItemClick(null, row, row);
		return pane.cast(pane());
	}

	private Fragment pane() {
		screen.getSupportFragmentManager().executePendingTransactions();
		host.idle();
		return screen.getSupportFragmentManager().findFragmentById(R.id.fl_detailsLayout);
	}

	private static View view(Object where, int id) {
		return where instanceof Fragment ? ((Fragment) where).getView().findViewById(id)
				: ShadowDialog.getLatestDialog().findViewById(id);
	}

	private void click(Object where, int id) {
		view(where, id).performClick();
		host.idle();
	}

	/** The list's row views by their label. */
	private static View row(ListView list, int labelId, String label) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(labelId)).getText().toString().equals(label)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	public void summaryFromTheWidgetListsRunningAppsAndClosesTheSelectedOnes() {
		Fragment pane = start(FrgTabType.FRG_SUMMARY.ordinal());
		assertTrue(pane instanceof FrgPfSummary);
		ListView list = (ListView) view(pane, R.id.lv_pf_running_apps);
		assertEquals(3, list.getCount());
		View safe = row(list, R.id.tv_PerfSummary_appName, "safe");
		assertEquals(View.GONE, safe.findViewById(R.id.cb_PerfSummary_selectApp).getVisibility());
		assertEquals(View.VISIBLE, safe.findViewById(R.id.iv_PerfSummary_safeListed).getVisibility());
		row(list, R.id.tv_PerfSummary_appName, "game").findViewById(R.id.cb_PerfSummary_selectApp).performClick();
		click(pane, R.id.btn_pf_close_selected);
		assertEquals(GAME, shadowOf(activities).getBackgroundPackage());

		// Feature 14 is not enabled: on resume the screen closes to the dashboard.
		controller.resume();
		assertTrue(screen.isFinishing());
		assertEquals(Tabsec.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void safeListAddsThroughTheDialogAndRemovesAfterConfirmation() {
		FrgPfSafeList pane = open(FrgPfSafeList.class);
		ListView list = (ListView) view(pane, R.id.lv_pf_safe_list);
		assertEquals(1, list.getCount());
		click(pane, R.id.iv_pf_add);
		ListView offered = (ListView) view(null, R.id.tablet_dlg_safe_app_list_listview);
		View game = row(offered, R.id.tablet_safe_app_textView1, "game");
		offered.performItemClick(game, offered.indexOfChild(game), 0);
		click(null, R.id.tablet_dlg_safe_app_list_btn_save);
		assertTrue(PerformanceMonitorSettings.getInstance().isSafeApp(GAME));
		assertEquals(2, ((ListView) view(pane, R.id.lv_pf_safe_list)).getCount());
		PerformanceMonitor.killMemoryHungryApps();
		assertEquals(MAIL, shadowOf(activities).getBackgroundPackage());

		list = (ListView) view(pane, R.id.lv_pf_safe_list);
		row(list, R.id.tv_appName, "safe").findViewById(R.id.cb_selectApp).performClick();
		click(pane, R.id.iv_pf_delete);
		click(null, R.id.btn_ok);
		assertFalse(PerformanceMonitorSettings.getInstance().isSafeApp(SAFE));
		assertTrue(PerformanceMonitorSettings.getInstance().isSafeApp(GAME));
		assertEquals(1, ((ListView) view(pane, R.id.lv_pf_safe_list)).getCount());
	}

	/** Opens the value dialog of row and moves its bar to percent, then Done. */
	private void pick(FrgPfPowerSaving pane, int row, int percent) {
		click(pane, row);
		SeekBar bar = (SeekBar) view(null, R.id.sb_pf_value);
		bar.setProgress(percent);
		assertEquals(host.app.getString(R.string.power_saving_default_value, percent),
				((TextView) view(null, R.id.tv_pf_value)).getText().toString());
		click(null, R.id.btn_done);
	}

	@Test
	public void powerSavingValuesAreStoredAndAppliedAtTheBatteryLimit() throws Exception {
		FrgPfPowerSaving pane = open(FrgPfPowerSaving.class);
		PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
		// On by default: the box turns it off and on again.
		click(pane, R.id.cb_pf_power_saving);
		assertFalse(settings.isPowerSavingEnabled());
		click(pane, R.id.cb_pf_power_saving);
		pick(pane, R.id.rl_pf_battery_limit, 25);
		pick(pane, R.id.rl_pf_brightness, 40);
		assertTrue(settings.isPowerSavingEnabled());
		assertEquals(Arrays.asList(25, 40), Arrays.asList(settings.getPowerSavingModeLimit(), settings.getBrightnessLimit()));
		assertEquals(host.app.getString(R.string.power_saving_default_value, 25),
				((TextView) view(pane, R.id.tv_pf_battery_limit)).getText().toString());

		// Started from just behind its licence check.
		ServiceManager.getInstance().start(14);
		Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		for (int level : new int[] { 30, 25 }) {
			host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
					.putExtra(BatteryManager.EXTRA_SCALE, 100));
			host.idle();
			assertEquals(level == 30 ? 255 : 40 * 255 / 100,
					Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		}
	}

	@Test
	public void speedupChoicesAreStoredAndTheScheduleSetsItsAlarm() {
		FrgPfSpeedupDevice pane = open(FrgPfSpeedupDevice.class);
		((Spinner) view(pane, R.id.sp_pf_close_on_lock)).setSelection(1);
		host.idle();
		((Spinner) view(pane, R.id.sp_pf_kill_interval)).setSelection(2);
		host.idle();
		click(pane, R.id.cb_pf_kill_on_lock);
		click(pane, R.id.cb_pf_kill_schedule);
		PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
		assertEquals(2, settings.getCloseAppOnScreenLockHrs());
		assertEquals(180, settings.getFrequencyToKillRunningAppsMins());
		assertTrue(settings.isEnableAppsKillOnScreenLock() && settings.isEnableAppKillSchedule());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(PerformanceMonitorAlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(180 * 60000L, alarm.interval);
		click(pane, R.id.cb_pf_kill_schedule);
		assertEquals(null, alarms.getNextScheduledAlarm());
	}

	@Test
	public void reportsListTheMonthsClosedAppsAndUninstall() {
		Calendar now = Calendar.getInstance();
		String month = String.valueOf(now.get(Calendar.MONTH));
		PerformanceDb.getInstance().recordKill("game", GAME, month, now.get(Calendar.DAY_OF_MONTH), 120f);
		PerformanceDb.getInstance().recordKill("game", GAME, month, now.get(Calendar.DAY_OF_MONTH), 80f);
		PerformanceDb.getInstance().recordKill("mail", MAIL, month, now.get(Calendar.DAY_OF_MONTH), 30f);
		PerformanceDb.getInstance().recordKill("old", SAFE, String.valueOf((now.get(Calendar.MONTH) + 6) % 12), 1, 30f);
		FrgPfReports pane = open(FrgPfReports.class);
		ListView list = (ListView) view(pane, R.id.lv_pf_reports);
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, view(pane, R.id.tv_pf_reports_empty).getVisibility());
		View game = row(list, R.id.tv_appName, "game");
		assertTrue(((TextView) game.findViewById(R.id.tv_force_closed_times)).getText().toString().contains("2"));
		game.findViewById(R.id.btn_uninstall).performClick();
		Intent uninstall = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + GAME, uninstall.getDataString());
	}
}
