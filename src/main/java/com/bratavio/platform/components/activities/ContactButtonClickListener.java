/*
 * Handles the SIM-change notification screen's buttons. The two contact buttons record which slot
 * is being filled and open the contact picker. Next saves the entered numbers for the current
 * screen mode, then shows the contact views and finishes setup.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.Button;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

final class ContactButtonClickListener implements View.OnClickListener {
    final ScrAtSimChgNotification activity;

    ContactButtonClickListener(ScrAtSimChgNotification scrAtSimChgNotification, byte b) {
        this(scrAtSimChgNotification);
    }

    private ContactButtonClickListener(ScrAtSimChgNotification scrAtSimChgNotification) {
        this.activity = scrAtSimChgNotification;
    }

    @Override
    public final void onClick(View view) {
        // Stays true unless the SIM-change save reports failure; the outcome of the blocked-device
        // save is not checked.
        boolean z = true;
        try {
            switch (((Button) view).getId()) {
                case R.id.btnContact1:
                    // The slot is recorded before the picker is launched, so it already names this
                    // button's contact when the picker runs.
                    this.activity.contactSlot = ContactSlot.CONTACT_ONE;
                    this.activity.contactPicker.pickContact(this.activity);
                    return;
                case R.id.btnContact2:
                    this.activity.contactSlot = ContactSlot.CONTACT_TWO;
                    this.activity.contactPicker.pickContact(this.activity);
                    return;
                case R.id.btnNext:
                    if (this.activity.screenMode == NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION) {
                        z = this.activity.saveSimChangeNumbers();
                    } else if (this.activity.screenMode == NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN) {
                        this.activity.saveBlockedDeviceNumber();
                    }
                    if (z) {
                        this.activity.showContactViews();
                        this.activity.finishSetup();
                    }
                    // Next is disabled after every click, whether or not saving succeeded.
                    UiHelper.disableButton(this.activity.nextButton);
                    return;
                default:
                    return;
            }
        } catch (Exception unused) {
        }
    }
}
