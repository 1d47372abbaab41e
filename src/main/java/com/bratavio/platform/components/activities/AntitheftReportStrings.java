/*
 * Reads the labels, style ids and delete icon for the antitheft detailed report screen, once, when
 * the object is built. The values are held in plain fields for that screen to read.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class AntitheftReportStrings
{
    final ScrAntitheftDetailedReport report;
    String title;
    String statusKey;
    String reasonKey;
    int timestampStyle;
    int keyStyle;
    int valueStyle;
    int statusValueStyle;
    String listTitle;
    String deleteLabel;
    int deleteIcon;

    public AntitheftReportStrings(ScrAntitheftDetailedReport scrAntitheftDetailedreport)
    {
        super();
        report = scrAntitheftDetailedreport;
        // getString goes through the activity's resources, so the object must be built after the
        // activity has a context.
        title = scrAntitheftDetailedreport.getString(R.string.title_antitheft_report);
        statusKey = scrAntitheftDetailedreport.getString(R.string.lbl_at_status_key);
        reasonKey = scrAntitheftDetailedreport.getString(R.string.lbl_at_reason_key);
        // Only the resource ids are stored here; nothing in this class applies the styles.
        timestampStyle = R.style.ReportTimestamp;
        keyStyle = R.style.ReportKey;
        valueStyle = R.style.ReportValue;
        statusValueStyle = R.style.ReportStatusValue;
        listTitle = scrAntitheftDetailedreport.getString(R.string.list_antithft_reports);
        // The delete label and the icon id below go together for a delete entry.
        deleteLabel = scrAntitheftDetailedreport.getString(R.string.menu_blocked_item_delete);
        deleteIcon = R.drawable.ic_menu_remove;
    }
}
