package com.bratavio.platform.antitheft;

import com.bratavio.antitheft.AntitheftController;

/**
 * 
 * This is to check whether sim has changed. And sends message if sim has changed.
 */

public final class SimChangeDetector implements Runnable {

    private SimChangeDetector() {
    }

    /**
     * starts a thread to monitor sim change.
     */

    public static final void start() {
        // Each call starts a new thread, so the check runs off the caller's thread.
        new Thread(new SimChangeDetector(), "SimChangeDetectService").start();
    }

    @Override
    public final void run() {
        new AntitheftController();
        AntitheftController.checkSimChange();

    }
}
