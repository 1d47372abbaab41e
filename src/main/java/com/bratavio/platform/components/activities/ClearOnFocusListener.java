/*
 * Clears a second input when its text already appears inside the primary input.
 */
package com.bratavio.platform.components.activities;

import android.view.View;

final class ClearOnFocusListener implements View.OnFocusChangeListener {
    final ScrActivationDetailsBase base;

    ClearOnFocusListener(final ScrActivationDetailsBase screen) {
        this.base = screen;
    }

    @Override
    public final void onFocusChange(final View focusedField, final boolean hasGainedFocus) {

        // Runs on both gaining and losing focus. For example, primary "abc123" with clearable
        // "abc" empties the clearable field, while an empty clearable field is left alone.
        final String currentValue = this.base.primaryInput.getText().toString();
        final CharSequence clearableFieldValue = this.base.clearableInput.getText();

        if (clearableFieldValue != null && clearableFieldValue.length() > 0 && currentValue.contains(clearableFieldValue)) {
            this.base.clearableInput.setText("");
        }

    }
}
