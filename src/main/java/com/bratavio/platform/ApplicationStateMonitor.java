/*
 * Reacts to application-state and application-change events by starting or stopping MobsecService.
 * It refreshes the UI status after every event, handled or not, and always returns 2. For event 27
 * it checks the state bits. For event 50 about this app's own package it schedules run() three
 * times on the background handler, and each run starts the service again.
 */
package com.bratavio.platform;

import android.content.Intent;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.components.services.MobsecService;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;

public final class ApplicationStateMonitor implements MessageHandler, Runnable
{
    @Override
    public
    final int handle(int iEventId, Object obj) {
        final Intent intent;
        switch (iEventId) {
            case 27:
                long lApplicationState;
                // Example: state 1 gives 1 & 897 = 1, so the service is started or stopped
                // depending on flag 256; state 2 gives 2 & 897 = 0 and nothing happens.
                long mask = 897;

                lApplicationState = ((Long)(obj)).longValue();

                intent = new Intent( Main.appContext, MobsecService.class);
                if( ( lApplicationState & mask ) != 0)
                {
                    if (AppStateBroadcaster.hasFlag(256L))
                    {
                        Main.appContext.stopService(intent);
                    } else {
                        Main.appContext.startService(intent);
                    }
                }
                break;
            case 50:
                onApplicationModified ( (AppInfo)obj );
                break;
            default: break;
        }

        UiHelper.refreshStatus();
        return 2;
    }

    private
    void onApplicationModified ( AppInfo appInfo )
    {
        int         iMaxRetries;

        // Other packages are ignored. removeCallbacks first drops runs still queued from an
        // earlier change so they do not pile up. New runs are then posted at 0, 333 and 666 ms.
        if( appInfo.getPackageName().equals ( Main.appContext.getPackageName()) == true )
        {
            Logger.log("MAIN", 1, "QhApplicationStateMonitor.onApplicationModified");
            BackgroundHandler.getHandler().removeCallbacks(this);
            iMaxRetries = 3;
            for (int i = 0; i < iMaxRetries; i++) {
                BackgroundHandler.getHandler().postDelayed(this, ((long)i) * 333);
            }
        }
    }

    @Override
    public final void run()
    {
        Logger.log("MAIN", 1, "QhApplicationStateMonitor show notification again!");
        Intent intent;

        intent = new Intent(Main.appContext, MobsecService.class);
        Main.appContext.startService(intent);
    }
}
