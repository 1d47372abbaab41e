/*
 * Holds the four texts of RemoteWipeInfoDialog: title, subheading, body text and the OK label.
 * Each is read once from the owner's activity during construction, so the dialog's activity field
 * must already be set.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

final class RemoteWipeInfoStrings {

    final RemoteWipeInfoDialog owner;

    String okButton;
    String text;
    String subheading;
    String title;

    public RemoteWipeInfoStrings(RemoteWipeInfoDialog dialog) {
        super();

        this.owner = dialog;

        this.title = this.owner.activity.getString(
                R.string.title_dlg_at_remote_wipe_info);

        this.subheading = this.owner.activity.
                getString(R.string.lbl_at_remote_wipe_info_subheading);

        this.text = this.owner.activity.getString(
                R.string.lbl_at_remote_wipe_info_text);

        this.okButton = this.owner.activity.getString(R.string.btn_ok);
    }
}
