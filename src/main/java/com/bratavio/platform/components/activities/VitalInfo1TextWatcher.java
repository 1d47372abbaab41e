/*
 * Runs ScrAtVitalInfo1.validateSecretCodes on the activity after every text edit so the code check
 * stays current; the other two callbacks do nothing.
 */
package com.bratavio.platform.components.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class VitalInfo1TextWatcher implements TextWatcher {
    final ScrAtVitalInfo1 activity;

    VitalInfo1TextWatcher(ScrAtVitalInfo1 scrAtVitalInfo1) {
        this.activity = scrAtVitalInfo1;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        ScrAtVitalInfo1.validateSecretCodes(this.activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
