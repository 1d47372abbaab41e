/*
 * Deletes the checked scan reports in the background while a progress dialog is shown. It then
 * starts a new ScanReportLoadTask, so the list is rebuilt from the store.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

final class ScanReportDeleteTask
    extends AsyncTask
{

    private ScanReportDeleteTask(ScrScanReportList scrscanreportlist)
    {
        list = scrscanreportlist;
    }

    protected final Object doInBackground(Object aobj[])
    {
        if(list.scanReports != null && list.checkedStates != null)
        {
            com.bratavio.platform.scan.ScanReportStore scanreportstore = com.bratavio.platform.scan.ScanReportStore.getInstance();
            int i = 0;
            int j = 0;
            // checkedStates is read in step with scanReports (i and j are always equal), so it
            // needs at least as many entries as there are reports. An entry of 1 passes that
            // report's id to the store.
            while(i < list.scanReports.length)
            {
                if(((Integer)list.checkedStates.get(j)).intValue() == 1)
                    scanreportstore.onProgress(list.scanReports[i].getId());
                i++;
                j++;
            }
            // The checked states are cleared after the loop, so the reloaded list starts with
            // nothing selected.
            ScrScanReportList.clearCheckedStates(list);
        }
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        list.dismissProgressDialog();
        // The new load task replaces initialLoadTask and is started only after the dialog is gone.
        list.initialLoadTask = new ScanReportLoadTask(list, (byte)0);
        list.initialLoadTask.execute(new Void[0]);
    }

    protected final void onPreExecute()
    {
        list.showProgressDialog();
    }

    final ScrScanReportList list;

    ScanReportDeleteTask(ScrScanReportList scrscanreportlist, byte unused)
    {
        this(scrscanreportlist);
    }
}
