/*
 * Handles a tap on the recovery code screen's link. It asks CommunicationManager for a network
 * error and either shows that error's message as a toast or opens RecoveryCodeActivity with the
 * screen as parent.
 */
package com.bratavio.platform.antitheft;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;

final class SupportLinkListener implements OnClickListener {
  final RecoveryCodeScreen screen;

  SupportLinkListener(RecoveryCodeScreen parent) {
    screen = parent;
  }

  @Override
  public void onClick(View v) {
    int errID = CommunicationManager.getNetworkError();
    // Zero means no network error; UiHelper.getNetworkMessage turns any other value into its
    // message.
    if (errID != 0) {
      UiHelper.showCenteredCustomToast(UiHelper.getNetworkMessage(errID),
          Toast.LENGTH_LONG);
    } else
      new RecoveryCodeActivity(screen);
  }
}
