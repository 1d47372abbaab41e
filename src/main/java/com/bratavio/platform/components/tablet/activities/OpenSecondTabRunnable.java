/*
 * Starts the scan screen through the menu activity's buildScanIntent, adding the value 2 under the
 * "EXTRA" key before launch.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;

final class OpenSecondTabRunnable
    implements Runnable
{
    final TabletMenuActivity activity;
    OpenSecondTabRunnable(TabletMenuActivity tabletmenuactivity)
    {
        super();
        activity = tabletmenuactivity;
    }

    @Override
    public final void run()
    {
    	Intent intent=activity.buildScanIntent();
        intent.putExtra("EXTRA", 2);
        activity.startActivity(intent);
    }
}
