package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

final class ScanSettingsItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    ScanSettingsItemClickListener(ScrScanSettingsMainList scrscansettingsmainlist)
    {
        list = scrscansettingsmainlist;
    }

    /**
     * Only the list position is forwarded; the view and row id are ignored.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ScrScanSettingsMainList.onItemClicked(list, i);
    }

    final ScrScanSettingsMainList list;
}
