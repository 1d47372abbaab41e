/*
 * Loads the firewall reports off the UI thread into list.reports, then rebuilds the screen from
 * them. doInBackground returns true only when at least one report exists, and onPostExecute uses
 * that to hide or show the empty-list view. The list is then drawn as plain items or in selection
 * mode, a new MenuManager is attached, and the menu is reopened if MenuManager reports it as
 * shown. The wait dialog appears only when the list is reloading and is dismissed last.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuManager;

final class FirewallReportLoadTask extends AsyncTask {
     protected final void onPostExecute(Object obj) {
        Boolean reportsExist = (Boolean)obj;
        if (reportsExist.booleanValue()) {
            list.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
        } else {
            list.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
        }
        if (!list.selectionMode) {
            list.buildItems();
        } else {
            list.enterSelectionMode();
        }
        list.actionMenu = new MenuManager(list, list);
        if (MenuManager.isShown()) {
            list.showMenu();
        }
        // Runs after enterSelectionMode so the selection buttons reflect the freshly loaded
        // reports.
        if (list.selectionMode) list.updateSelectionButtons();
        if (list.waitDialog != null && list.waitDialog.isShowing()) {
            list.waitDialog.dismiss();
            list.waitDialog = null;
        }
    }
     protected final void onPreExecute() {
        if (list.reloading) {
            list.waitDialog = new SpinnerProgressDialog(list);
            list.waitDialog.setMessage(list.getString(R.string.msg_please_wait));
            list.waitDialog.setCancelable(false);
            list.waitDialog.show();
        }
    }
     protected final Object doInBackground(Object aobj[]) {
        EventLogger.getInstance().handle(10, null);
        list.reports = ScrFirewallReportsList.loadReports();
        if (list.reports != null && list.reports.length != 0) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

     FirewallReportLoadTask(ScrFirewallReportsList scrfirewallreportslist) {
        super();
        list = scrfirewallreportslist;
    }
     final ScrFirewallReportsList list;
}
