/*
 * Posted task that closes the threat alert screen, but only on API level 11 or later and only
 * while Main.keepThreatAlert is false.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Build;

import com.bratavio.platform.Main;

final class FinishAlertRunnable
    implements Runnable
{

    final ScrThreatAlert alert;

    FinishAlertRunnable(ScrThreatAlert scrthreatalert)
    {
        super();
        alert = scrthreatalert;
    }

    @Override
    public final void run()
    {
        if(Build.VERSION.SDK_INT >= 11 && !Main.keepThreatAlert)
            alert.finish();
    }
}
