/*
 * Opens the number editor for the first or second contact when its row layout (rlOne or rlTwo) is
 * clicked; other ids do nothing.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.RelativeLayout;

import com.bratavio.platform.market.R;

final class ContactLayoutClickListener implements View.OnClickListener {
    final ScrAtSimChgNotification activity;

    ContactLayoutClickListener(ScrAtSimChgNotification scrAtSimChgNotification, byte b) {
        this(scrAtSimChgNotification);
    }

    private ContactLayoutClickListener(ScrAtSimChgNotification scrAtSimChgNotification) {
        this.activity = scrAtSimChgNotification;
    }

    @Override
    public final void onClick(View view) {
        // The view must be a RelativeLayout; any other view type throws ClassCastException here,
        // which is not caught.
        switch (((RelativeLayout) view).getId()) {
            case R.id.rlOne:
                this.activity.showNumberOneEdit();
                return;
            case R.id.rlTwo:
                this.activity.showNumberTwoEdit();
                return;
            default:
                return;
        }
    }
}
