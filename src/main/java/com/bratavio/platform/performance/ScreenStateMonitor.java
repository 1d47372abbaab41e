/*
 * Runs a delayed app kill driven by two notifier events. startMonitoring loads the settings and
 * registers this handler with Main.fileWatchers under 925. Event 43 then starts a
 * ScreenLockTimerThread, and event 42 interrupts a live timer so that it ends without killing.
 * stopMonitoring unregisters, drops the settings and interrupts any live timer. The single
 * instance comes from getInstance.
 */
package com.bratavio.platform.performance;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;

public final class ScreenStateMonitor implements MessageHandler
{
    private static ScreenStateMonitor instance;
    PerformanceMonitorSettings lockSettings;
    /**
     * Only the latest timer is kept: a second 43 event starts another thread and overwrites this
     * reference, so a later 42 or stopMonitoring interrupts only the newest one.
     */
    private Thread timerThread;
    
    static {
        ScreenStateMonitor.instance = null;
    }
    
    private ScreenStateMonitor() {
        this.lockSettings = null;
        this.timerThread = null;
    }
    
    public static ScreenStateMonitor getInstance() {
        if (ScreenStateMonitor.instance == null) {
            ScreenStateMonitor.instance = new ScreenStateMonitor();
        }
        return ScreenStateMonitor.instance;
    }
    
    public static void killRunningApps() {
        PerformanceMonitor.getInstance();
        PerformanceMonitor.killMemoryHungryApps();
    }
    
    @Override
    public final int handle(final int n, final Object o) {
        Logger.log("PERFORMANCE_MONITOR", 3, " ** ScreenStateMonitor eventNotify **");
        switch (n) {
            default: {
                return 2;
            }
            case 42: {
                if (this.timerThread == null) {
                    break;
                }
                // Interrupting ends the sleep, and the timer then exits without killing apps; a
                // finished timer is left alone.
                if (this.timerThread.isAlive()) {
                    this.timerThread.interrupt();
                    break;
                }
                break;
            }
            case 43: {
                // The timer starts only between startMonitoring and stopMonitoring, and only when
                // isEnableAppsKillOnScreenLock is true.
                if (this.lockSettings != null && this.lockSettings.isEnableAppsKillOnScreenLock()) {
                    (this.timerThread = new ScreenLockTimerThread(this)).start();
                    break;
                }
                break;
            }
        }
        return 2;
    }
    
    public final void startMonitoring() {
        // stopMonitoring drops the settings, which keeps later 43
        // events from starting a timer.
        this.lockSettings = PerformanceMonitorSettings.getInstance();
        Main.fileWatchers.register(this, 925);
    }
    
    public final void stopMonitoring() {
        Main.fileWatchers.unregister(this, 925);
        this.lockSettings = null;
        if (this.timerThread != null && this.timerThread.isAlive()) {
            this.timerThread.interrupt();
        }
    }
}
