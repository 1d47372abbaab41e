/*
 * Launches the stored intent from the menu activity. It then closes the menu activity without a
 * transition animation unless the task's top activity, read just before the launch, is Tabsec.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.ActivityManager;
import android.content.Intent;

import com.bratavio.platform.components.activities.Tabsec;

final class StartActivityRunnable
    implements Runnable
{

    final TabletMenuActivity activity;
    final Intent intent;

    StartActivityRunnable(TabletMenuActivity tabletmenuactivity, Intent intent)
    {
        super();
        activity = tabletmenuactivity;
        this.intent = intent;
    }

    @Override
    public final void run()
    {
        // The top class name is read before startActivity so that it reflects the screen that was
        // in front when the runnable began.
        String topActivityName = ((ActivityManager)activity.getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getClassName();
        activity.startActivity(intent);
        if(!Tabsec.class.getName().equals(topActivityName))
        {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
