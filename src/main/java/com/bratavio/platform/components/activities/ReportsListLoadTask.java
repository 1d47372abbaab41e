/*
 * Reloads the web security report list for ScrWsReportsList in the background and then rebuilds
 * that screen. onPreExecute may show a blocking spinner. doInBackground fills list.reports and
 * reports whether any were found. onPostExecute toggles the empty-list view, loads rows in normal
 * or checkbox mode, recreates the menu controller, clears the loading flag and dismisses the
 * spinner. The task reads and writes the screen's fields directly: reports, selectionMode,
 * loading, progressDialog and mMenuController.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.websec.WebSecurityReportStore;

final class ReportsListLoadTask extends AsyncTask
{
  final ScrWsReportsList list;

  private ReportsListLoadTask(ScrWsReportsList reportsList)
  {
    this.list = reportsList;
  }

  /**
   * The byte argument is ignored; this constructor only forwards to the private one.
   */
  ReportsListLoadTask(ScrWsReportsList reportsList, byte unused)
  {
    this(reportsList);
  }

  protected final Object doInBackground(Object[] params)
  {
    // The store call runs before loadReports, so whatever it does happens before the reports are
    // read.
    WebSecurityReportStore.getInstance().handle(10, null);
    this.list.reports = ScrWsReportsList.loadReports();
    // True only when reports is non-null and has at least one entry; a null or empty result hides
    // nothing and shows the empty-list view.
    return Boolean.valueOf((this.list.reports != null) && (this.list.reports.length != 0));
  }

  protected final void onPostExecute(Object result)
  {
    // The empty-list view hides only when reports were found.
    if (((Boolean)result).booleanValue())
      this.list.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
    else
      this.list.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
    // selectionMode decides whether rows are built with checkboxes for multi-select or as plain
    // items.
    if (!this.list.selectionMode)
      this.list.loadItems();
    else
      this.list.loadItemsWithCheckboxes();
    // A new MenuManager is created on every load and bound to the screen as both its context and
    // its handler.
    this.list.mMenuController = new MenuManager(this.list, this.list);
    if (MenuManager.isShown())
      this.list.showMenu();
    // Clearing loading here means a later run of this task shows no spinner unless the caller sets
    // the flag again.
    this.list.loading = false;
    if ((this.list.progressDialog != null) && (this.list.progressDialog.isShowing()))
    {
      this.list.progressDialog.dismiss();
      // Nulling the field lets onPreExecute and this check tell whether a dialog is still open.
      this.list.progressDialog = null;
    }
  }

  protected final void onPreExecute()
  {
    // The spinner appears only if the caller set loading before execute; it is not cancelable, so
    // the user waits until onPostExecute dismisses it.
    if (this.list.loading)
    {
      this.list.progressDialog = new SpinnerProgressDialog(this.list);
      this.list.progressDialog.setMessage(this.list.getString(R.string.msg_please_wait));
      this.list.progressDialog.setCancelable(false);
      this.list.progressDialog.show();
    }
  }
}
