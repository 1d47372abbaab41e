/*
 * Re-validates the blocked number after every edit and enables or disables the Next button to
 * match, so Next is usable only while validateBlockedNumber reports success.
 */
package com.bratavio.platform.components.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.ui.UiHelper;

final class VitalInfoTextWatcher implements TextWatcher {
    final ScrAtVitalInfo activity;

    VitalInfoTextWatcher(ScrAtVitalInfo scrAtVitalInfo) {
        this.activity = scrAtVitalInfo;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs on each change, including deletions that empty the field.
        if (this.activity.validateBlockedNumber()) {
            UiHelper.enableButton(this.activity.nextButton);
        } else {
            UiHelper.disableButton(this.activity.nextButton);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
