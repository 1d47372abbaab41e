/*
 * Holds the delete menu label, icon and confirmation text for the reports list screen. The message
 * is rebuilt from the current selection count.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ReportsMenuItems {
  final ScrWsReportsList list;
  final String deleteLabel;
  String deleteMenuLabel;
  int deleteIcon;
  String deleteMessage;

  public ReportsMenuItems(ScrWsReportsList list) {
    this.list = list;
    deleteLabel = list.getString(R.string.btn_delete);
    deleteMenuLabel = list.getString(R.string.menu_blocked_item_delete);
    deleteIcon = R.drawable.ic_menu_remove;
  }

  /**
   * For example, with 3 reports selected, msg_delete_reports is formatted with 3 and the plural
   * form of report for 3.
   */
  static void updateDeleteMessage(ReportsMenuItems items) {
    int i = items.list.countSelected();
    items.deleteMessage = String.format(items.list.getString(R.string.msg_delete_reports), Integer.valueOf(i),
        items.list.getResources().getQuantityString(R.plurals.report, i));
  }
}
