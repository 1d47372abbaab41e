/*
 * Loads the select-all and deselect-all captions from app resources once per toggle, ordered so
 * SelectAllToggle's state 0 or 1 indexes them directly.
 */
package com.bratavio.platform.ui;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Labels for Select/Deselect All button.
 */
final class ToggleLabels {

    final SelectAllToggle owner;
    final String[] labels;

    ToggleLabels(SelectAllToggle owner) {
        this.owner = owner;
        this.labels = new String[] {
                Main.appContext.getString(R.string.btn_selectall),
                Main.appContext.getString(R.string.btn_deselectall)
        };
    }
}
