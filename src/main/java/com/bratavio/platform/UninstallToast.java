package com.bratavio.platform;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * Runnable task to be posted to a Handler to display the Toast to notify
 * the user that the uninstall has been blocked if Device Admin is active
 * 
 */
final class UninstallToast implements Runnable {
    final UninstallWatcher owner;

    /**
     * Creates an uninstall warning
     * 
     * @param qwatch
     *            the watcher that posts this task
     */
    UninstallToast(UninstallWatcher qwatch) {
        owner = qwatch;
    }

    @Override
    public void run() {
        // Duration 1 equals Toast.LENGTH_LONG. It is posted through Main.uiHandler because a toast
        // must be shown from the UI thread.
        UiHelper.showCenteredResToast(
                R.string.msg_device_admin_uninstall_toast, 1);
    }
}
