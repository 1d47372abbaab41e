/*
 * Runnable that makes the help fragment's web view visible again; since it touches a view, it must
 * run on the UI thread.
 */
package com.bratavio.platform.components.tablet.activities.fragments;
import android.view.View;

final class FullScreenRestoreTask implements Runnable
{
    final FrgHelpHelp fragment;
    
    FullScreenRestoreTask(FrgHelpHelp frghelphelp)
    {
     super();
     fragment = frghelphelp;
    }
    
    public final void run()
    {
        fragment.helpWebView.setVisibility(View.VISIBLE);
    }
	

}
