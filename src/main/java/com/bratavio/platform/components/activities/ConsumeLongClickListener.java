/*
 * Swallows long clicks: returning true marks the event handled, so no default long-press behaviour
 * runs.
 */
package com.bratavio.platform.components.activities;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    final ScrActivationDetailsBase base;

    ConsumeLongClickListener(final ScrActivationDetailsBase screen) {
        this.base = screen;
    }

    @Override
    public final boolean onLongClick(final View view) {
        return true;
    }
}
