/*
 * Posts one shared instance to the UI handler. When it runs, it stops the BlockScreenController
 * and, only if the demo flag is still set, shows a "phone unlocked" toast and updates the device
 * id.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.antitheft.AntitheftController;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * Stops the block screen once the phone has been unblocked.
 */
public final class PhoneUnlockedNotifier implements Runnable {
    private static final PhoneUnlockedNotifier instance = new PhoneUnlockedNotifier();

    private PhoneUnlockedNotifier() {

    }

    /**
     * Posts the unblock handling to the UI thread.
     */
    public static final void post() {
        Main.uiHandler.post(instance);
    }

    @Override
    public final void run() {
        String senderNumber = AntitheftController.getSenderNumber();
        String senderMessage = AntitheftController.getSenderMessage();
        BlockScreenController.getInstance().stop();

        // When this runs after the demo ends, BlockScreenActivity.run has already cleared the demo
        // flag, so the toast is skipped on that path.
        if (BlockScreenUtils.isDemoActive()) {
            UiHelper.showCenteredCustomToast(RecoveryStrings.getString(R.string.lbl_phone_unlocked), 0);
            UiHelper.updateDeviceId();
        }
    }
}
