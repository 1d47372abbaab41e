/*
 * Loads the all-apps list off the UI thread and then hands the fragment's adapter to its list
 * view. onPreExecute may create a wait dialog and doInBackground runs fragment.loadApps. Back on
 * the UI thread, onPostExecute stops the select-all thread, dismisses that dialog and attaches the
 * adapter.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;

public final class AppsCallback extends AsyncTask
{

	public boolean cancelled;
	final FrgFwAllAppCtrl fragment;
	
	public AppsCallback(FrgFwAllAppCtrl frgfwallappctrl)
    {
     super();
     cancelled = false;
     fragment = frgfwallappctrl;
    }
	
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    protected final Object doInBackground(Object aobj[])
    {
        fragment.loadApps();
        return true;
    }

    protected final void onPostExecute(Object obj)
    {
    	FrgFwAllAppCtrl.cancelSelectAllThread();
            // The dialog is dismissed only if it exists and is showing, then cleared so a later
            // run starts without one.
            if(fragment.progressDialog != null && fragment.progressDialog.isShowing())
            {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
            fragment.lstappview.setAdapter(fragment.adapter);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    protected final void onPreExecute()
    {
        if(FrgFwAllAppCtrl.showWaitDialog)
        {
        	fragment.progressDialog = new SpinnerProgressDialog(fragment.getActivity());
        	fragment.progressDialog.setMessage("Please Wait");
        	fragment.progressDialog.setCancelable(false);
        }
    }
}
