/*
 * Queues the apps returned by AppInfo.getInstalledAppArray for scanning without notifying the
 * user, and stops early once the controller is disabled.
 */
package com.bratavio.virusprotection;

import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.util.AppInfo;

final class ScanStarter implements Runnable
{
    final ProtectionController owner;

    ScanStarter(ProtectionController owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        AppInfo[] apps = AppInfo.getInstalledAppArray(ScanEngine.getInstance().isDecisionOk());

        for (int i = 0; owner.enabled && i < apps.length; i++)
        {
            AppInfo app = apps[i];
            // Holding the controller's lock keeps each decisions entry and its scan request in
            // step with the controller's synchronized methods.
            synchronized (owner)
            {
                owner.decisions.put(app, new Boolean(false));
                owner.listener.buildStartEvent(app);
            }
        }
    }
}
