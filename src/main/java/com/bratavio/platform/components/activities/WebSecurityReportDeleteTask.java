package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.websec.WebSecurityReportStore;

final class WebSecurityReportDeleteTask extends AsyncTask
{
  final ScrWsReportsList list;

  private WebSecurityReportDeleteTask(ScrWsReportsList reportsList)
  {
    this.list = reportsList;
  }

  WebSecurityReportDeleteTask(ScrWsReportsList reportsList, byte unused)
  {
    this(reportsList);
  }

  /**
   * Deletes each report whose checked state is 1; i and j advance together,
   * so checkedStates is indexed by report position and needs at least as many entries.
   */
  protected final Object doInBackground(Object[] params)
  {
    if ((this.list.reports != null) && (this.list.checkedStates != null))
    {
      WebSecurityReportStore store = WebSecurityReportStore.getInstance();
      int i = 0;
      int j = 0;
      while (i < this.list.reports.length)
      {
        if (((Integer)this.list.checkedStates.get(j)).intValue() == 1)
          store.onProgress(this.list.reports[i].getId());
        j++;
        i++;
      }
      this.list.checkedStates = null;
    }
    return null;
  }

  /**
   * Hides progress and starts a fresh load so the list reflects the store after the change.
   */
  protected final void onPostExecute(Object result)
  {
    this.list.hideProgress();
    this.list.loadTask = new ReportsListLoadTask(this.list, (byte)0);
    this.list.loadTask.execute(new Void[0]);
  }

  protected final void onPreExecute()
  {
    this.list.showProgress();
  }
}
