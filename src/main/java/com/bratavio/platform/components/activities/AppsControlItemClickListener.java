/*
 * Receives list item clicks for the apps-control screen and, as written, does nothing with them.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

final class AppsControlItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ScrAppsControl control;

    /**
     * Only keeps the screen passed in.
     */
    AppsControlItemClickListener(ScrAppsControl scrapps)
    {
        super();
        control = scrapps;
    }

    @Override
    public final void onItemClick(AdapterView parent,View view,int position, long id)
    {
    }

}
