/*
 * Loads anti-theft reports in the background and rebuilds the ScrAtReportsList screen on the main
 * thread. doInBackground first calls AntitheftReportStore.handle(10, null) and then stores the
 * result of loadReports on the screen. onPostExecute shows or hides the empty placeholder, draws
 * the report list or the delete list according to deleteMode, builds a new menu manager and closes
 * the progress dialog that onPreExecute opens when showProgress is set.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.ui.MenuManager;

final class ReportsLoadTask extends AsyncTask {
    final ScrAtReportsList screen;

    private ReportsLoadTask(ScrAtReportsList scrAtReportsList) {
        this.screen = scrAtReportsList;
    }

    ReportsLoadTask(ScrAtReportsList scrAtReportsList, byte b) {
        this(scrAtReportsList);
    }

    protected final Object doInBackground(Object[] objArr) {
        com.bratavio.platform.antitheft.AntitheftReportStore.getInstance().handle(10, null);
        this.screen.reports = ScrAtReportsList.loadReports();
        // A null or empty result gives false, which makes onPostExecute show the empty-list
        // placeholder.
        if (this.screen.reports == null || this.screen.reports.length == 0) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    protected final void onPostExecute(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
        } else {
            this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
        }
        if (!this.screen.deleteMode) {
            this.screen.showReportList();
        } else {
            this.screen.showDeleteList();
        }
        // A new MenuManager is made on every load, and the menu is shown again when
        // MenuManager.isShown reports that it is visible.
        this.screen.menuManager = new MenuManager(this.screen, this.screen);
        if (MenuManager.isShown()) {
            this.screen.showMenu();
        }
        ScrAtReportsList.refreshViews(this.screen);
        if (this.screen.progressDialog != null && this.screen.progressDialog.isShowing()) {
            this.screen.progressDialog.dismiss();
            this.screen.progressDialog = null;
        }
    }

    protected final void onPreExecute() {
        if (this.screen.showProgress) {
            this.screen.progressDialog = new SpinnerProgressDialog(this.screen);
            this.screen.progressDialog.setMessage(this.screen.getString(R.string.msg_please_wait));
            // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
            this.screen.progressDialog.setCancelable(false);
            this.screen.progressDialog.show();
        }
    }
}
