/*
 * Gathers, once at construction, the localized labels, text style ids and delete-menu resources
 * that the firewall detailed report screen draws with. Each key label is read through the screen's
 * getString, so the object must be built after the screen has its resources, such as in onCreate
 * or later. Fields are plain values with no later refresh, so a language change needs a new
 * instance.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class DetailedReportStrings {
     public DetailedReportStrings(ScrFirewallDetailedReport screen) {
        super();
        this.screen = screen;
        title = screen.getString(R.string.title_firewall_reports);
        reportTypeKey = screen.getString(R.string.lbl_ws_report_type_key);
        websecStatusKey = screen.getString(R.string.lbl_at_websec_status_key_);
        statusKey = screen.getString(R.string.lbl_at_status_key);
        dataKey = screen.getString(R.string.lbl_at_data_key);
        actionTakenKey = screen.getString(R.string.lbl_vp_action_taken_key);
        websecReasonKey = screen.getString(R.string.lbl_at_websec_reason_key);
        reasonKey = screen.getString(R.string.lbl_at_reason_key);
        // These hold resource ids, not resolved styles; secondaryValueStyle gets the same id as
        // valueStyle.
        timestampStyle = R.style.ReportTimestamp;
        keyStyle = R.style.ReportKey;
        valueStyle = R.style.ReportValue;
        statusValueStyle = R.style.ReportStatusValue;
        secondaryValueStyle = R.style.ReportValue;
        moduleName = "Firewall";
        deleteLabel = screen.getString(R.string.menu_blocked_item_delete);
        deleteIcon = R.drawable.ic_menu_remove;
    }

     final ScrFirewallDetailedReport screen;
    String title;
    int timestampStyle;
    int keyStyle;
    int valueStyle;
    int statusValueStyle;
    private int secondaryValueStyle;
     String reportTypeKey;
     String websecStatusKey;
     String statusKey;
     private String dataKey;
     private String actionTakenKey;
     private String websecReasonKey;
     private String reasonKey;
    String moduleName;
    String deleteLabel;
    int deleteIcon;
}
