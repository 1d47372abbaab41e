/*
 * Holds the delete button label, the delete menu label and icon, and the delete confirmation text
 * for the anti-theft reports list of ScrAtReportsList.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ReportsDeleteMenu {
    final ScrAtReportsList screen;
    final String deleteButtonLabel;
    String deleteMessage;
    String deleteMenuLabel;
    int deleteMenuIcon;

    public ReportsDeleteMenu(ScrAtReportsList scrAtReportsList) {
        this.screen = scrAtReportsList;
        this.deleteButtonLabel = this.screen.getString(R.string.btn_delete);
        this.deleteMenuLabel = this.screen.getString(R.string.menu_blocked_item_delete);
        this.deleteMenuIcon = R.drawable.ic_menu_remove;
    }

    /**
     * Builds the confirmation text from the screen's current selected count and is the only place
     * that sets deleteMessage, so it needs calling after the selection changes. Example: with 3
     * reports selected, msg_delete_reports gets 3 and the plural form of the report word for 3.
     */
    static void updateDeleteMessage(ReportsDeleteMenu menu) {
        int count = menu.screen.getSelectedCount();
        menu.deleteMessage = String.format(menu.screen.getString(R.string.msg_delete_reports), Integer.valueOf(count),
                menu.screen.getResources().getQuantityString(R.plurals.report, count));
    }
}
