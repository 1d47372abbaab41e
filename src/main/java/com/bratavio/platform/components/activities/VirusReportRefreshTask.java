/*
 * Reloads virus protection reports for ScrVirusProtectionReportList. onPreExecute shows a
 * non-cancelable spinner only when reloading is set. doInBackground registers the screen with
 * DeltaListModule, calls ReportDatabase.handle and stages the loaded records in pendingReports.
 * onPostExecute shows the list and appends a non-empty result to reports. It then sets the empty
 * view, repopulates, adjusts the menu and dismisses the spinner.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.core.DeltaListModule;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.virusprotection.ReportDatabase;

final class VirusReportRefreshTask extends AsyncTask
{
	final ScrVirusProtectionReportList screen;

	private VirusReportRefreshTask(ScrVirusProtectionReportList caller) { this.screen = caller; }

	VirusReportRefreshTask(ScrVirusProtectionReportList caller, byte ignored)
	{
		this(caller);
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Registration runs on the worker thread before any records are read, once for each run of
		// this task.
		DeltaListModule.getInstance().register(this.screen, 0);
		ReportDatabase.getInstance().handle(10, (Object) null);
		this.screen.pendingReports = ScrVirusProtectionReportList.loadEntries();
		
		// Null and empty both give false, so only a non-empty load is copied into reports.
		return this.screen.pendingReports == null || this.screen.pendingReports.size() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean loadSucceeded = (Boolean) result;
		this.screen.findViewById(R.id.custom_items_list).setVisibility(View.VISIBLE);
		
		if(loadSucceeded) {
			// Records are appended to reports, not swapped in, so a reload over a list that still
			// holds entries would duplicate them.
			this.screen.reports.addAll(this.screen.pendingReports);
			// The staged list is cleared once copied, so the screen no longer keeps a second
			// reference to the loaded records.
			this.screen.pendingReports = null;
			this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
		} else
			this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
		
		// populateList runs in both branches, so an empty result still rebuilds the list view.
		this.screen.populateList();
		
		if(MenuManager.isShown())
			this.screen.toggleMenu();
		
		ScrVirusProtectionReportList.onEntriesLoaded(this.screen);
		
		// The dialog is set only when a reload created it. It is dropped after dismissal, so the
		// next load starts without one.
		if(this.screen.progressDialog != null && this.screen.progressDialog.isShowing()) {
			this.screen.progressDialog.dismiss();
			this.screen.progressDialog = null;
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		if(this.screen.reloading) {
			this.screen.progressDialog = new SpinnerProgressDialog(this.screen);
			this.screen.progressDialog.setMessage(this.screen.getString(R.string.msg_please_wait));
			// Making the dialog non-cancelable stops the back key from closing the spinner while
			// records load.
			this.screen.progressDialog.setCancelable(false);
			this.screen.progressDialog.show();
		}
	}
}
