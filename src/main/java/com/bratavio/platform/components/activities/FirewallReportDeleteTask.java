/*
 * Shows the list's progress indicator while the background step reports and removes the selected
 * entries, then hides it and replaces reportLoadTask with a fresh load.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.firewall.EventLogger;

/**
 * Deletes the selected reports in the background, then starts a new FirewallReportLoadTask so the list
 * reflects the removals.
 */
final class FirewallReportDeleteTask extends AsyncTask {
     FirewallReportDeleteTask(ScrFirewallReportsList scrfirewallreportslist) {
        super();
        list = scrfirewallreportslist;
    }
     protected final void onPostExecute(Object obj) {
        list.hideProgress();
        list.reportLoadTask = new FirewallReportLoadTask(list);
        list.reportLoadTask.execute(new Void[0]);
    }
     protected final void onPreExecute() {
        list.showProgress();
    }
     protected final Object doInBackground(Object aobj[]) {
        // selectedStates is read at the same position as reports, so it must hold an entry for
        // each report; a value of 1 marks a selected row. Example: states [0,1,1] for three
        // reports send the second and third ids to onProgress.
        if (list.reports != null && list.selectedStates != null) {
            EventLogger logger = EventLogger.getInstance();
            int reportIndex = 0;
            int selectionIndex = 0;
            for (; reportIndex < list.reports.length; ++reportIndex) {
                if (1 == ((Integer)list.selectedStates.get(selectionIndex)).intValue()) {
                    logger.onProgress(list.reports[reportIndex].getId());
                }
                selectionIndex++;
            }
            ScrFirewallReportsList.deleteSelectedReports(list);
        }
        return null;
    }
     final ScrFirewallReportsList list;
}
