/*
 * Runs one call-blocker request off the UI thread, then refreshes the blocked-calls tab. AsyncTask
 * calls onPreExecute, doInBackground and onPostExecute in that order. The tab's reloading flag
 * decides whether a spinner is shown, and its selectionMode decides how the refresh is done.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.callblock.CallBlocker;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;

final class BlockedCallsRefreshTask
    extends AsyncTask
{
    final BlockedCallsTab tab;

    BlockedCallsRefreshTask(BlockedCallsTab blockedCallsTab)
    {
        super();
        tab = blockedCallsTab;
    }

    BlockedCallsRefreshTask(BlockedCallsTab blockedCallsTab, byte unused)
    {
        this(blockedCallsTab);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Sends code 10 with argument 0 to the call blocker. Its result is not used, and true is
        // always returned.
        CallBlocker.getInstance().handle(10, Integer.valueOf(0));
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // In selection mode the refresh goes through a new BlockedCallsLoadTask stored on the tab.
        // Otherwise the tab reloads directly.
        if (tab.selectionMode)
        {
            tab.loadTask = new BlockedCallsLoadTask(tab, (byte) 0);
            tab.loadTask.execute(new Void[0]);
            return;
        }
        else
        {
            tab.reload();
            return;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        if (tab.reloading)
        {
            // The spinner cannot be cancelled and is stored on the tab, so it stays up until the
            // tab dismisses it.
            tab.progressDialog = new SpinnerProgressDialog(tab);
            tab.progressDialog.setMessage(tab.getString(R.string.msg_please_wait));
            tab.progressDialog.setCancelable(false);
            tab.progressDialog.show();
        }
    }

}
