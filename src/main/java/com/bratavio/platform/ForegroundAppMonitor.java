/*
 * Tracks which package owns the top running task and tells BetaListModule each time that package
 * changes, using event 26 and a new AppInfo. The iTaskId argument is not used; the top task is
 * read from ActivityManager instead.
 */
package com.bratavio.platform;

import android.app.ActivityManager;
import android.content.Context;

import com.bratavio.core.BetaListModule;
import com.bratavio.platform.util.AppInfo;

import java.util.List;

public final class ForegroundAppMonitor extends ActivityWatcherRegistrar
{
    private
    String packageName;

    private
    ActivityManager activityManager;

    public ForegroundAppMonitor()
    {
        activityManager = (ActivityManager)Main.appContext.getSystemService ( Context.ACTIVITY_SERVICE );

        // Starting from the app's own package means the first report comes when another app
        // reaches the front.
        packageName = Main.appContext.getPackageName ();
    }

    @Override
    public
    final void activityResuming(int iTaskId)
    {
        AppInfo                     appInfo;
        String                      oldPackage;
        List                        taskInfo;
        ActivityManager.RunningTaskInfo rti;
        BetaListModule              appList;

        synchronized ( this )
        {
            oldPackage = packageName;

            taskInfo = activityManager.getRunningTasks ( 1 );

            rti = (ActivityManager.RunningTaskInfo)taskInfo.get ( 0 );

            packageName = rti.topActivity.getPackageName ();

            // The compare and update happen under the lock, so two callbacks never both see the
            // same old value; the notification runs outside the lock.
            if ( packageName.equals ( oldPackage ) )
            {
                return;
            }
        }

        appList = BetaListModule.getInstance ();

        appInfo = new AppInfo ( packageName );

        appList.handle ( 26, appInfo );
    }


    @Override
    public
    final void closingSystemDialogs(String reason)
    {
    }
};
