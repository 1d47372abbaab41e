/*
 * Forwards every tap on the scan settings list to the screen's static onItemClicked, passing only
 * the tapped position.
 */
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

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ScrScanSettingsMainList.onItemClicked(list, position);
    }

    final ScrScanSettingsMainList list;
}
