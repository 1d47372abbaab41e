package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Holds one report row's views, found once by id, for BackupReportsAdapter and ReportsAdapter;
 * caches the widgets of one tablet_reports_list_item row.
 */
public final class ReportViewHolder
{
    /**
     * The textview for date and time
     */
    TextView dateTime;

    /**
     * The textview for more details
     */
    TextView details;

    /**
     * The checkbox for selection of report.
     */
    CheckBox checkBox;

    /**
     * Initializes the references of all the objects present on the view.
     * 
     * @param row - reference of the current view.
     */
    public ReportViewHolder(final View row)
    {
        // ReportsAdapter makes one holder per inflated row and keeps it as that row's tag. A
        // missing id leaves its field null.
        dateTime = (TextView) row.findViewById(R.id.tv_date_time);
        details = (TextView) row.findViewById(R.id.tv_details);
        checkBox = (CheckBox) row.findViewById(R.id.cb_select);
    }

}
