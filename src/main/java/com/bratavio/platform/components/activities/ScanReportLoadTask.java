/*
 * Reads the scan reports into ScrScanReportList off the UI thread. On the UI thread it then
 * toggles the empty view, redraws the list in plain or selection mode, builds a fresh MenuManager
 * and clears the reloading flag. A non-cancelable spinner appears only when the screen is
 * reloading.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuManager;

final class ScanReportLoadTask
    extends AsyncTask
{

    private ScanReportLoadTask(ScrScanReportList scrscanreportlist)
    {
        list = scrscanreportlist;
    }

    protected final Object doInBackground(Object aobj[])
    {
        com.bratavio.platform.scan.ScanReportStore.getInstance().handle(10, (Object)null);
        ScrScanReportList scrscanreportlist = list;
        scrscanreportlist.scanReports = ScrScanReportList.loadScanReports();
        // True only for a non-null, non-empty array, so both null and zero reports show the empty
        // view.
        return Boolean.valueOf(list.scanReports != null && list.scanReports.length != 0);
    }

    protected final void onPostExecute(Object obj)
    {
        boolean flag = ((Boolean)obj).booleanValue();
        if(flag)
            list.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
        else
            list.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
        if(!list.selectionMode)
            list.refreshList();
        else
            list.refreshListWithSelection();
        // A new MenuManager is built on every load. If a menu is already shown, toggleMenu is
        // called so the screen's menu follows the new list.
        list.menuManager = new MenuManager(list, list);
        if(MenuManager.isShown())
            list.toggleMenu();
        // The reloading flag is cleared before the spinner is dismissed. A later load without a
        // reload request therefore shows no dialog.
        ScrScanReportList.clearReloading(list);
        if(list.progressDialog != null && list.progressDialog.isShowing())
        {
            list.progressDialog.dismiss();
            list.progressDialog = null;
        }
    }

    protected final void onPreExecute()
    {
        if(list.reloading)
        {
            // A new dialog is always created here, replacing any earlier reference held in
            // progressDialog.
            list.progressDialog = new SpinnerProgressDialog(list);
            list.progressDialog.setMessage(list.getString(R.string.msg_please_wait));
            list.progressDialog.setCancelable(false);
            list.progressDialog.show();
        }
    }

    final ScrScanReportList list;

    ScanReportLoadTask(ScrScanReportList scrscanreportlist, byte unused)
    {
        this(scrscanreportlist);
    }
}
