/*
 * Re-evaluates the Save button each time the number text changes by calling the activity's
 * updateSaveButtonState after every edit; the before-change and on-change callbacks do nothing.
 */
package com.bratavio.platform.components.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class NotificationTextWatcher implements TextWatcher {
    final ScrAtSimChgNotification activity;

    NotificationTextWatcher(ScrAtSimChgNotification scrAtSimChgNotification) {
        this.activity = scrAtSimChgNotification;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.activity.updateSaveButtonState();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
