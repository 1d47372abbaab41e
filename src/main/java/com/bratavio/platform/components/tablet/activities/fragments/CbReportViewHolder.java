/*
 * Caches the name, time, call-count and checkbox views of one blocked-call row, looked up by id
 * once when the holder is built, so an adapter can fill them without searching the row again.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

final class CbReportViewHolder
{

    CheckBox checkBox;
    TextView dateTime;
    TextView name;
    TextView callCount;
    
    public CbReportViewHolder(View row)
    {
        super();
        name = (TextView)row.findViewById(R.id.tv_contactName);
        dateTime = (TextView)row.findViewById(R.id.tv_CallDateTime);
        callCount = (TextView)row.findViewById(R.id.tv_no_Of_Calls);
        checkBox = (CheckBox)row.findViewById(R.id.cb_selectBlockedCall);
    }

}
