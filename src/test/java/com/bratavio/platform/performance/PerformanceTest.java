package com.bratavio.platform.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.Main;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.PerformanceDb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The performance monitor (service 14): the graded snapshot and closing apps after screen lock. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

	private AppHost host;

	private ActivityManager activities;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(ServiceManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
		ReflectionHelpers.setStaticField(PerformanceMonitorSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(PerformanceMonitor.class, "instance", null);
		ReflectionHelpers.setStaticField(ScreenStateMonitor.class, "instance", null);
		host = new AppHost().start();
		host.seedPrefs();
		// The database outlives a test in this JVM.
		MasterDatabase.getInstance().delete("PerformanceDB", null, null);
		activities = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The battery reports level percent and memory is used to percent of this machine's total. */
	private void set(int battery, int memory) throws Exception {
		long totalKb;
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			totalKb = Long.parseLong(meminfo.readLine().replaceAll("\\D", ""));
		}
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = totalKb * 1024 / 100 * (100 - memory);
		shadowOf(activities).setMemoryInfo(info);
		host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, battery)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		host.idle();
		assertEquals(battery, Main.batteryLevel);
	}

	@Test
	public void batteryAndMemoryGradeThePerformanceLevel() throws Exception {
		set(10, 50);
		assertEquals(0, new ResourceMonitor().getSnapshot().getPerformanceLevel());
		set(30, 50);
		assertEquals(1, new ResourceMonitor().getSnapshot().getPerformanceLevel());
		// Above the high battery threshold, memory at or over its high threshold still keeps level 2 away.
		set(80, 70);
		assertEquals(1, new ResourceMonitor().getSnapshot().getPerformanceLevel());
		set(80, 90);
		assertEquals(0, new ResourceMonitor().getSnapshot().getPerformanceLevel());
	}

	/** Runs game, safe and this app's process. */
	private void runApps() {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		int pid = 100;
		for (String pkg : Arrays.asList("com.example.game", "com.example.safe", host.app.getPackageName())) {
			processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[] { pkg }));
		}
		shadowOf(activities).setProcesses(processes);
	}

	/** The packages killed this month, from the kill records. */
	private static List<String> killed() {
		List<String> packages = new ArrayList<>();
		for (Object app : PerformanceDb.getInstance().getRecordsForMonth(
				String.valueOf(Calendar.getInstance().get(Calendar.MONTH)))) {
			packages.add(((AppInfo) app).getPackageName());
		}
		return packages;
	}

	@Test
	public void screenLockClosesTheAppsOffTheSafeListUnlessTheScreenComesBackFirst() throws Exception {
		PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
		settings.setEnableAppsKillOnScreenLock(true);
		settings.setCloseAppOnScreenLockHrs(0);
		settings.setSafeApps("com.example.safe");
		runApps();
		// Started from just behind its licence check.
		ServiceManager.getInstance().start(14);

		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.idle();
		Thread timer = ReflectionHelpers.getField(ScreenStateMonitor.getInstance(), "timerThread");
		timer.join(5000);
		assertEquals(Arrays.asList("com.example.game"), killed());
		assertEquals("com.example.game", shadowOf(activities).getBackgroundPackage());

		MasterDatabase.getInstance().delete("PerformanceDB", null, null);
		settings.setCloseAppOnScreenLockHrs(5);
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		host.idle();
		timer = ReflectionHelpers.getField(ScreenStateMonitor.getInstance(), "timerThread");
		timer.join(5000);
		assertTrue(!timer.isAlive() && killed().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("PERFORMANCE_MONITOR").stream()
				.anyMatch(log -> log.msg.equals("Thread sleeping for time = 18000000"))); // five hours
	}

	@Test
	public void killingAllAppsTakesTheSafeListToo() {
		PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
		settings.setSafeApps("com.example.safe");
		settings.setKillAllAppsIncludingSafeList(true);
		runApps();
		PerformanceMonitor.killMemoryHungryApps();
		assertEquals(Arrays.asList("com.example.game", "com.example.safe"), killed());
	}
}
