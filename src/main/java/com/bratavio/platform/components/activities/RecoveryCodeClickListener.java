/*
 * Opens the anti-theft support screen from the recovery code screen, but first asks
 * CommunicationManager for a network error code; any nonzero code shows the matching network
 * message as centered text, and no screen opens.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.view.View;

import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;

final class RecoveryCodeClickListener implements View.OnClickListener {
    final ScrAtRecoveryCode screen;

    RecoveryCodeClickListener(ScrAtRecoveryCode scrAtRecoveryCode) {
        this.screen = scrAtRecoveryCode;
    }

    public final void onClick(View view) {
        int networkError = CommunicationManager.getNetworkError();
        if (networkError != 0) {
            UiHelper.showCenteredText(UiHelper.getNetworkMessage(networkError), 1);
        } else {
            this.screen.startActivity(new Intent(this.screen.activity, ScrAntiTheftSupport.class));
        }
    }
}
