/*
 * Waits the configured number of hours, then kills running apps; an interrupt during the sleep
 * ends the thread without killing.
 */
package com.bratavio.platform.performance;

import com.bratavio.filescan.Logger;

final class ScreenLockTimerThread extends Thread
{
    final ScreenStateMonitor owner;
    
    ScreenLockTimerThread(final ScreenStateMonitor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        try {
            // getCloseAppOnScreenLockHrs() is in hours: 5 gives 18000000 ms.
            final long delay = this.owner.lockSettings.getCloseAppOnScreenLockHrs() * 60 * 60 * 1000;
            Logger.log("PERFORMANCE_MONITOR", 3, "Thread sleeping for time = " + delay);
            this.sleep(delay);
            Logger.log("PERFORMANCE_MONITOR", 3, "Woke up from sleep - Screen State Monitor");
            ScreenStateMonitor.killRunningApps();
        }
        catch (InterruptedException ex) {}
    }
}
