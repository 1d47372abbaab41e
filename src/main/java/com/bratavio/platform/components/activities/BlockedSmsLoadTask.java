/*
 * Loads the blocked SMS list for BlockedSMSTab off the UI thread, staging the result in the tab's
 * itemBuffer. It then, on the UI thread, moves the items into smsList and shows either the list or
 * its empty view. onPreExecute shows a spinner only when the tab has a reload pending.
 * onPostExecute clears that pending flag and dismisses the spinner once the list has been redrawn.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;

final class BlockedSmsLoadTask
    extends AsyncTask
{

    private BlockedSmsLoadTask(BlockedSMSTab blockedsmstab)
    {
        tab = blockedsmstab;
    }

    protected final Object doInBackground(Object aobj[])
    {
        BlockedSMSTab blockedsmstab = tab;
        // itemBuffer is written here on the worker thread and is only copied into the visible
        // smsList in onPostExecute.
        blockedsmstab.itemBuffer = BlockedSMSTab.loadAllSms();
        // True only for a non-null, non-empty buffer, so a null list and an empty list both lead
        // to the empty view.
        return Boolean.valueOf(tab.itemBuffer != null && tab.itemBuffer.size() != 0);
    }

    protected final void onPostExecute(Object obj)
    {
        boolean flag = ((Boolean)obj).booleanValue();
        tab.findViewById(R.id.custom_items_list).setVisibility(View.VISIBLE);
        if(flag)
        {
            tab.smsList.addAll(tab.itemBuffer);
            // The buffer is dropped after the copy, so the same items are not appended to smsList
            // a second time.
            tab.itemBuffer = null;
            tab.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
        } else
        {
            tab.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
        }
        // The redraw runs after smsList is filled, so selection mode or the plain list both see
        // the new items.
        if(tab.inSelectionMode)
            tab.enterSelectionMode();
        else
            tab.populateList();
        BlockedSMSTab.clearPendingReload(tab);
        if(tab.progressDialog != null && tab.progressDialog.isShowing())
        {
            tab.progressDialog.dismiss();
            tab.progressDialog = null;
        }
    }

    protected final void onPreExecute()
    {
        if(tab.pendingReload)
        {
            if(tab.progressDialog == null)
                tab.progressDialog = new SpinnerProgressDialog(tab);
            tab.progressDialog.setMessage(tab.getString(R.string.msg_please_wait));
            tab.progressDialog.show();
        }
    }

    final BlockedSMSTab tab;

    BlockedSmsLoadTask(BlockedSMSTab blockedsmstab, byte unused)
    {
        this(blockedsmstab);
    }
}
