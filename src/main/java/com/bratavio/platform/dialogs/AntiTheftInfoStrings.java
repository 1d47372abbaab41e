/*
 * Holds the four texts of AntiTheftInfoDialog: title, message and two button labels. Each is read
 * once from the owner's activity during construction, so the dialog's activity field must already
 * be set.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

final class AntiTheftInfoStrings {

    final AntiTheftInfoDialog owner;

    String forgotButton;
    String okButton;
    String title;
    String message;

    public AntiTheftInfoStrings(AntiTheftInfoDialog dialog) {
        super();

        this.owner = dialog;

        this.title = this.owner.activity.getString(
                R.string.title_dlg_at_invalid_information);

        this.message = this.owner.activity.
                getString(R.string.msg_dlg_invalid_information);

        this.forgotButton = this.owner.activity.
                getString(R.string.btn_forgot_answers);

        this.okButton = this.owner.activity.getString(R.string.btn_ok);
    }
}
