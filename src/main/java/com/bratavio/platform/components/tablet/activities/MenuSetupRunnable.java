/*
 * Posts MenuLayoutRunnable to the menu activity's UI thread, so the view lookups and layout
 * changes it makes can be started from any thread.
 */
package com.bratavio.platform.components.tablet.activities;

final class MenuSetupRunnable
    implements Runnable
{

    final TabletMenuActivity activity;

    MenuSetupRunnable(TabletMenuActivity tabletmenuactivity)
    {
        super();
        activity = tabletmenuactivity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(new MenuLayoutRunnable(this));
    }
}
