package com.bratavio.platform.performance;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Debug;
import android.provider.Settings;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.database.PerformanceDb;

import java.util.Calendar;

/**
 * The performance monitor (service 14). While started it kills the background apps off the safe
 * list on the kill schedule (event 41 from Main.securityChecker) and, through ScreenStateMonitor,
 * after screen lock; at the battery limit it saves power as PerformanceMonitorSettings holds it.
 */
public final class PerformanceMonitor implements MessageHandler
{
    private static PerformanceMonitor instance = null;
    private boolean started;
    // Power saving runs once each time the battery falls to the limit.
    private boolean powerSaved;

    private PerformanceMonitor() {
    }

    public static PerformanceMonitor getInstance() {
        if (PerformanceMonitor.instance == null) {
            PerformanceMonitor.instance = new PerformanceMonitor();
        }
        return PerformanceMonitor.instance;
    }

    /**
     * Drops the kill records of three months ago and, when the kill schedule is on, sets its alarm.
     */
    public final void start() {
        this.started = true;
        PerformanceDb.getInstance();
        PerformanceDb.cleanUpOldRecords();
        if (PerformanceMonitorSettings.getInstance().isEnableAppKillSchedule()) {
            Main.securityChecker.register(this, 950);
        }
    }

    public final void stop() {
        this.started = false;
        Main.securityChecker.unregister(this, 950);
    }

    @Override
    public final int handle(final int n, final Object o) {
        if (n == 41) {
            killMemoryHungryApps();
        }
        return 2;
    }

    /**
     * Kills every running app but this one and, unless isKillAllAppsIncludingSafeList, those on
     * the safe list; each kill is recorded for today with the app's memory in MB.
     */
    public static void killMemoryHungryApps() {
        final PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
        final ActivityManager manager = (ActivityManager)Main.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        final Calendar now = Calendar.getInstance();
        for (final ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // A host without per-process memory answers null.
            final Debug.MemoryInfo[] memory = manager.getProcessMemoryInfo(new int[] { process.pid });
            final float megabytes = memory == null ? 0f : memory[0].getTotalPss() / 1024f;
            for (final String pkg : process.pkgList) {
                if (pkg.equals(Main.appContext.getPackageName()) || (settings.isSafeApp(pkg) && !settings.isKillAllAppsIncludingSafeList())) {
                    continue;
                }
                manager.killBackgroundProcesses(pkg);
                final String label = new com.bratavio.platform.util.AppInfo(pkg).getLabel();
                PerformanceDb.getInstance().recordKill(label == null ? pkg : label, pkg, String.valueOf(now.get(Calendar.MONTH)), now.get(Calendar.DAY_OF_MONTH), megabytes);
                Logger.log("PERFORMANCE_MONITOR", 3, "Killed " + pkg);
            }
        }
    }

    /**
     * Called with each battery level. While started with power saving on, the first level at or
     * under the limit turns Wi-Fi, Bluetooth and mobile data off as set and sets the screen to the
     * brightness limit (percent); a level above the limit arms it again.
     */
    public final void checkPowerSaving(final int level) {
        final PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
        if (level > settings.getPowerSavingModeLimit()) {
            this.powerSaved = false;
            return;
        }
        if (!this.started || this.powerSaved || !settings.isPowerSavingEnabled()) {
            return;
        }
        this.powerSaved = true;
        if (settings.isDisableWiFiInPowerSaving()) {
            ResourceMonitor.disableWifi();
        }
        final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (settings.isDisableBluetoothInPowerSaving() && bluetooth != null) {
            bluetooth.disable();
        }
        if (settings.isDisableNetworkInPowerSaving()) {
            ResourceMonitor.disableMobileData();
        }
        Settings.System.putInt(Main.appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, settings.getBrightnessLimit() * 255 / 100);
        Logger.log("PERFORMANCE_MONITOR", 3, "Power saving at battery level " + level);
    }
}
