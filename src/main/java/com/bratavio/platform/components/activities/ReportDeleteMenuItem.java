package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

// Referenced classes of package com.bratavio.platform.components.activities:
//            ScrScanReportList

final class ReportDeleteMenuItem
{

    /**
     * Labels are resolved once here; deleteMessage stays null until updateDeleteMessage fills it.
     */
    public ReportDeleteMenuItem(ScrScanReportList scrscanreportlist)
    {
        list = scrscanreportlist;
        deleteLabel = list.getString(R.string.btn_delete);
        deleteItemLabel = scrscanreportlist.getString(R.string.menu_blocked_item_delete);
        deleteIcon = R.drawable.ic_menu_remove;
    }

    // Builds the confirmation text for the number of selected reports.
    static void updateDeleteMessage(ReportDeleteMenuItem item)
    {
        // The count feeds both the number and the plural lookup; for example, 3 gives "3" with the
        // plural form of R.plurals.report.
        int count = item.list.countChecked();
        item.deleteMessage = String.format(item.list.getString(R.string.msg_delete_reports), Integer.valueOf(count),
                item.list.getResources().getQuantityString(R.plurals.report, count));
    }

    String deleteItemLabel;
    final ScrScanReportList list;
    String deleteMessage;
    final String deleteLabel;
    int deleteIcon;
}
