/*
 * Enables the security answers screen's next button after each edit when
 * ScrAtSecurityAnswers.hasValidAnswers passes and disables it otherwise, so the button matches the
 * fields after every change; the before and during callbacks do nothing.
 */
package com.bratavio.platform.components.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.ui.UiHelper;

final class SecurityAnswersTextWatcher implements TextWatcher {
    final ScrAtSecurityAnswers screen;

    SecurityAnswersTextWatcher(ScrAtSecurityAnswers scrAtSecurityAnswers) {
        this.screen = scrAtSecurityAnswers;
    }

    public final void afterTextChanged(Editable editable) {
        if (ScrAtSecurityAnswers.hasValidAnswers(this.screen)) {
            UiHelper.enableButton(this.screen.nextButton);
        } else {
            UiHelper.disableButton(this.screen.nextButton);
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
