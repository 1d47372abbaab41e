package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Holds one report row's views, found once by id, for BackupReportsAdapter.
 */
public final class ReportViewHolder {

    CheckBox checkBox;
    TextView dateTime;
    TextView details;

    public ReportViewHolder(View row) {
        super();
        dateTime = (TextView) row.findViewById(R.id.tv_date_time);
        details = (TextView) row.findViewById(R.id.tv_details);
        checkBox = (CheckBox) row.findViewById(R.id.cb_select);
    }

}
