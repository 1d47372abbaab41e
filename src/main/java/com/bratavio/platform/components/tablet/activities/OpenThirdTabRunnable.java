/*
 * Starts the scan screen through the menu activity's buildScanIntent, adding the value 3 under the
 * "EXTRA" key before launch.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;

final class OpenThirdTabRunnable
    implements Runnable
{
	final TabletMenuActivity activity;
    OpenThirdTabRunnable(TabletMenuActivity tabletmenuactivity)
    {
        super();
        activity = tabletmenuactivity;
    }

    @Override
    public final void run()
    {
    	Intent intent=activity.buildScanIntent();
        intent.putExtra("EXTRA", 3);
        activity.startActivity(intent);
    }
}
