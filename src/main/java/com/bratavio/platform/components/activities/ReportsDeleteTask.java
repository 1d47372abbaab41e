/*
 * Works through the selected anti-theft reports in the background, then starts a new
 * ReportsLoadTask so the list is drawn again. onPreExecute and onPostExecute show and hide the
 * screen's delete progress, and doInBackground walks the screen's reports array alongside its
 * selectionFlags list, which therefore needs at least as many entries as there are reports.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.antitheft.AntitheftReportStore;

final class ReportsDeleteTask extends AsyncTask {
    final ScrAtReportsList screen;

    private ReportsDeleteTask(ScrAtReportsList scrAtReportsList) {
        this.screen = scrAtReportsList;
    }

    ReportsDeleteTask(ScrAtReportsList scrAtReportsList, byte b) {
        this(scrAtReportsList);
    }

    protected final void onPreExecute() {
        this.screen.showDeleteProgress();
    }

    protected final Object doInBackground(Object[] objArr) {
        // If either the reports or the flags are missing, no report is touched and the selection
        // is not cleared.
        if (this.screen.reports != null && this.screen.selectionFlags != null) {
            AntitheftReportStore store = AntitheftReportStore.getInstance();
            int i = 0;
            int flagIndex = 0;
            // A flag of 1 marks a selected report
            while (i < this.screen.reports.length) {
                // Example: flags [1, 0, 1] over three reports pass the ids of the first and third
                // reports to onProgress.
                if (((Integer) this.screen.selectionFlags.get(flagIndex)).intValue() == 1) {
                    store.onProgress(this.screen.reports[i].getId());
                }
                i++;
                flagIndex++;
            }
            // The selection is cleared only after every report has been checked against its flag.
            ScrAtReportsList.clearSelection(this.screen);
        }
        return null;
    }

    protected final void onPostExecute(Object obj) {
        this.screen.hideDeleteProgress();
        // A new task is made here because an AsyncTask instance can run only once.
        this.screen.loadTask = new ReportsLoadTask(this.screen, (byte) 0);
        this.screen.loadTask.execute(new Void[0]);
    }
}
