/*
 * Lets the keyboard's Done action or the Enter key submit the recovery code by clicking the submit
 * button, but only once some code has been typed.
 */
package com.bratavio.platform.antitheft;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class RecoveryCodeEditorListener implements OnEditorActionListener {

  final RecoveryCodeScreen screen;

  RecoveryCodeEditorListener(RecoveryCodeScreen parent) {
    screen = parent;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean result = false;
    // A null event means the action came from the soft keyboard. For hardware keys only key-down
    // counts, so one Enter press submits once.
    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
      if (actionId == EditorInfo.IME_ACTION_DONE
          || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        // RecoveryCodeWatcher keeps codeEntered up to date. When it is false, returning false
        // leaves the key to default handling.
        if (screen.codeEntered) {
          screen.submitButton.performClick();
          result = true;
        }
      }
    }
    return result;
  }
}
