/*
 * After each edit, unticks the use-default box once the message differs from the default block
 * message, then refreshes the Next button.
 */
package com.bratavio.platform.components.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class VitalInfo2TextWatcher implements TextWatcher {
    final ScrAtVitalInfo2 activity;

    VitalInfo2TextWatcher(ScrAtVitalInfo2 scrAtVitalInfo2) {
        this.activity = scrAtVitalInfo2;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The text is read from messageInput, not the passed Editable; typing the default text
        // back does not tick the box again.
        if (!this.activity.messageInput.getText().toString().equals(this.activity.defaultBlockMessage)) {
            this.activity.useDefaultCheckBox.setChecked(false);
        }
        ScrAtVitalInfo2.updateNextButton(this.activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
