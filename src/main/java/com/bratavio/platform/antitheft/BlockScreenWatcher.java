/*
 * Background thread that keeps the block screen on top. Each activity resume raises wakeCount and
 * wakes the thread. The thread then checks the top activity about every 100 ms. If the top package
 * is in the set, it sends the block screen back; if not, it resumes the block screen and resets
 * wakeCount to zero, so the thread waits again. stop unregisters, clears running and interrupts
 * the thread, which ends the loop through InterruptedException.
 */
package com.bratavio.platform.antitheft;

import android.content.ComponentName;

import com.bratavio.platform.ActivityWatcherRegistrar;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.util.SystemInfo;

import java.util.Set;

final class BlockScreenWatcher extends ActivityWatcherRegistrar implements Runnable {

    private BaseDialog activity;
    private Object lock;
    private boolean running;
    private Set watchedPackages;

    private Thread thread;
    private int wakeCount;

    public BlockScreenWatcher(BaseDialog activity, Set whitelist) {
        this.activity = activity;
        this.watchedPackages = whitelist;

        lock = new Object();
        running = true;

        thread = new Thread(this, "BlockScreenWatcherThread");
        thread.start();
    }

    public final void stop() {
        synchronized (lock) {
            unregisterWatcher(this);
            running = false;
            thread.interrupt();
        }
    }

    @Override
    public final void activityResuming(int activity) {
        synchronized (lock) {
            if (wakeCount < 5) {
                // A count below 5 jumps to 10, so a single resume gives at least ten checks about
                // 100 ms apart; further resumes at 5 or above add one each.
                wakeCount = 10;
            } else {
                wakeCount++;
            }
            lock.notify();
        }
    }

    @Override
    public final void closingSystemDialogs(String reason) {

    }

    @Override
    public final void run() {
        try {
            while (running) {
                synchronized (lock) {
                    if (wakeCount == 0) {
                        // Blocks until activityResuming notifies or stop interrupts; after a wait,
                        // one check runs without decrementing.
                        lock.wait();
                    } else {
                        wakeCount--;
                    }

                }
                // Packages in the set may stay in front; anything else brings the block screen back.
                ComponentName topComponent = SystemInfo.getTopActivityComponent();
                if (watchedPackages.contains(topComponent.getPackageName())) {
                    activity.sendToBack();
                } else {
                    activity.onResume();
                    synchronized (lock) {
                        wakeCount = 0;
                    }
                }

                // A sleep interrupted by stop also exits through the catch below.
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
        }
    }

}
