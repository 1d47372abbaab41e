/*
 * Singleton Notifier; UpdateEngine sends event 36 with the success status through it.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.Notifier;

public final class UpdateManager extends Notifier {
    private static final UpdateManager instance = new UpdateManager();

    private UpdateManager() { }

    public static final UpdateManager getInstance() {
        return instance;
    }
}
