/*
 * Runnable that calls refresh on the about fragment it was built with, on whatever thread runs it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class AboutRefreshRunnable implements Runnable
{

	final FrgHelpAbout fragment;
	
	AboutRefreshRunnable(FrgHelpAbout frghelpabout)
	{
	    super();
	    fragment = frghelpabout;
	}
	
    public final void run()
    {
        fragment.refresh();
    }

}
