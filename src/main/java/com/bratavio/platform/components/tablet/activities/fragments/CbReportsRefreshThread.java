/*
 * Background thread that reloads the blocked-call reports on the UI thread at once, then a second
 * later clears the blocked-call notification.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;

final class CbReportsRefreshThread extends Thread
{
    final FrgCbReports fragment;
    
    CbReportsRefreshThread(FrgCbReports frgcbreports)
    {
        super();
        fragment = frgcbreports;
    }

    public final void run()
    {
        fragment.getActivity().runOnUiThread(new ReloadReportsRunnable(this));
        try
        {
            Thread.sleep(1000L);
            Activity activity = fragment.getActivity();
            // The fragment may be detached once the sleep ends; in that case, or after an
            // interrupt, the notification is left in place.
            if (activity != null)
            {
                activity.runOnUiThread(new ClearNotificationRunnable(this));
            }
        }
        catch(InterruptedException interruptedException)
        {
            interruptedException.printStackTrace();
        }
    }
}
