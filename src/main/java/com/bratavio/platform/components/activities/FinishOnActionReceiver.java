/*
 * Closes the full-screen block activity when a broadcast with BlockScreenController.STOP_ACTION
 * arrives; an intent with any other action leaves the screen open.
 */
package com.bratavio.platform.components.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishOnActionReceiver extends BroadcastReceiver {
    final ScrAtFullScreenBlock screen;

    FinishOnActionReceiver(ScrAtFullScreenBlock screen) {
        super();
        this.screen = screen;
    }

    /**
     * The byte argument is not used; this overload only delegates.
     */
    FinishOnActionReceiver(ScrAtFullScreenBlock scrAtFullScreenBlock, byte b) {
        this(scrAtFullScreenBlock);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getAction() is dereferenced directly, so each intent delivered here needs an action set.
        if (intent.getAction().equals(com.bratavio.platform.antitheft.BlockScreenController.STOP_ACTION)) {
            this.screen.finish();
        }
    }
}
