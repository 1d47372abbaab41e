/*
 * Holds the five texts of RemoteLockInfoDialog: title, subheading, body text and the view-demo and
 * OK labels. Each is read once from the owner's activity during construction, so the dialog's
 * activity field must already be set.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

final class RemoteLockInfoStrings {

    final RemoteLockInfoDialog owner;

    String okButton;
    String text;
    String viewDemoButton;
    String subheading;
    String title;

    public RemoteLockInfoStrings(RemoteLockInfoDialog dialog) {
        super();

        this.owner = dialog;

        this.title = this.owner.activity.getString(
                R.string.title_dlg_at_remote_lock_info);

        this.subheading = this.owner.activity.getString(
                R.string.lbl_at_remote_lock_info_subheading);

        this.text = this.owner.activity.getString(
                R.string.lbl_at_remote_lock_info_text);

        this.viewDemoButton = this.owner.activity.
                getString(R.string.btn_at_view_demo);

        this.okButton = this.owner.activity.getString(R.string.btn_ok);
    }
}
