/*
 * After every edit, keeps the recovery code screen's submit button and codeEntered flag in step
 * with whether the code field holds any text.
 */
package com.bratavio.platform.antitheft;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.ui.UiHelper;

final class RecoveryCodeWatcher implements TextWatcher {
  final RecoveryCodeScreen screen;

  RecoveryCodeWatcher(RecoveryCodeScreen parent) {
    screen = parent;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // The text is not trimmed, so any character counts, spaces included; emptying the field
    // disables the button again.
    if (screen.codeField.getText().toString().length() > 0) {
      UiHelper.enableButton(screen.submitButton);
      screen.codeEntered = true;
    } else {
      UiHelper.disableButton(screen.submitButton);
      screen.codeEntered = false;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
