/*
 * Runnable that reloads the reports of the fragment held by the given CbReportsRefreshThread,
 * which posts it to the UI thread.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class ReloadReportsRunnable implements Runnable{
	
	final CbReportsRefreshThread thread;
	
	ReloadReportsRunnable(CbReportsRefreshThread cbreportsrefreshthread)
	{
	    super();
	    thread = cbreportsrefreshthread;
	}

    public final void run()
    {
        thread.fragment.reloadReports();
    }
	
}
