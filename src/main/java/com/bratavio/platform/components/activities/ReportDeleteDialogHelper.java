/*
 * Holds the delete-confirmation texts and menu resources for the firewall report list;
 * deleteMessage stays null until updateDeleteMessage is called with the current selection.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ReportDeleteDialogHelper {
     public ReportDeleteDialogHelper(ScrFirewallReportsList scrfirewallreportslist) {
        super();
        list = scrfirewallreportslist;
        deleteButtonText = list.getString(R.string.btn_delete);
        menuLabel = list.getString(R.string.menu_blocked_item_delete);
        menuIcon = R.drawable.ic_menu_remove;
    }

    // Builds the confirmation text for the number of selected reports.
    static void updateDeleteMessage(ReportDeleteDialogHelper helper) {
        // count fills the number slot and also picks the plural form, so 1 and 3 selected reports
        // each get the matching noun form.
        int count = helper.list.countSelected();
        helper.deleteMessage = String.format(helper.list.getString(R.string.msg_delete_reports), Integer.valueOf(count),
                helper.list.getResources().getQuantityString(R.plurals.report, count));
    }

     final ScrFirewallReportsList list;
     String deleteMessage;
    final String deleteButtonText;
    String menuLabel;
    int menuIcon;
}
