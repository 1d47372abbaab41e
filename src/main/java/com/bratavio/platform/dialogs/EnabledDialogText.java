/*
 * Loads the nine texts of an AntitheftFeatureDialog in one pass: a title, a subheading, four info
 * paragraphs and three button labels. Every lookup goes through owner.activity, so the owning
 * dialog's activity must be set before this object is built.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

final class EnabledDialogText {

    final AntitheftFeatureDialog owner;

    String okButton;
    String info4;
    String gpsSettingButton;
    String subheading;
    String viewDemoButton;
    String info2;
    String info3;
    String info1;
    String title;

    public EnabledDialogText(AntitheftFeatureDialog dialog) {
        super();
        this.owner = dialog;

        this.title = this.owner.activity.getString(
                R.string.title_dlg_at_enabled_successfully);

        this.subheading = this.owner.activity.getString(
                R.string.msg_dlg_at_enabled_successfully_subheading);

        this.info1 = this.owner.activity.getString(
                R.string.msg_dlg_at_enabled_successfully_info1);

        this.info2 = this.owner.activity.getString(
                R.string.msg_dlg_at_enabled_successfully_info2);

        this.info3 = this.owner.activity.getString(
                R.string.msg_dlg_at_enabled_successfully_info3);

        this.info4 = this.owner.activity.getString(
                R.string.msg_dlg_at_enabled_successfully_info4);

        this.viewDemoButton = this.owner.activity.getString(
                R.string.btn_at_view_demo);

        // The OK label comes from the same btn_ok resource that the other info dialogs use.
        this.okButton = this.owner.activity.getString(R.string.btn_ok);

        this.gpsSettingButton = this.owner.activity.getString(
                R.string.btn_at_gps_setting);
    }
}
