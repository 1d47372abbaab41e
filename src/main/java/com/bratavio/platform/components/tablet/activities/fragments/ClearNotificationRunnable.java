/*
 * Runnable that cancels status notification 1 and sets the notifier's blocked-calls count back to
 * zero.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.StatusNotifier;

final class ClearNotificationRunnable implements Runnable{
	
	final CbReportsRefreshThread thread;
	
	ClearNotificationRunnable(CbReportsRefreshThread cbreportsrefreshthread)
	{
	    super();
	    thread = cbreportsrefreshthread;
	}

	public final void run()
    {
        StatusNotifier.cancelNotification(1);
        StatusNotifier.setBlockedCallsCount(0);
    }

}
