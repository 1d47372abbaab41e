/*
 * Loads update reports for ScrUpdateReportList in the background and rebuilds the screen
 * afterward. onPreExecute shows a spinner only when reloading is set. doInBackground fills reports
 * and returns whether any exist. onPostExecute sets the empty view, builds plain or selectable
 * items depending on selectionMode, recreates the menu helper and dismisses the spinner.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.ui.MenuManager;

final class UpdateReportLoadTask extends AsyncTask {
	final ScrUpdateReportList screen;

	private UpdateReportLoadTask(ScrUpdateReportList caller) { this.screen = caller; }

	UpdateReportLoadTask(ScrUpdateReportList caller, byte ignored) {
		this(caller);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		UpdateReportStore.getInstance().handle(10, null);

		this.screen.reports = ScrUpdateReportList.loadReports();

		// Both null and a zero-length array give false, so either case shows the empty-list view.
		return Boolean.valueOf(this.screen.reports != null && this.screen.reports.length != 0);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean loadSucceeded = (Boolean) result;

		if(loadSucceeded) {
			this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
		} else {
			this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
		}

		if(!this.screen.selectionMode)
			this.screen.buildItems();
		else
			this.screen.buildSelectableItems();

		// A new MenuManager is built on every load, replacing the previous helper.
		this.screen.menuHelper = new MenuManager(this.screen, this.screen);

		if(MenuManager.isShown())
			this.screen.setupOptionsMenu();

		ScrUpdateReportList.onReportsLoaded(this.screen);

		// The dialog exists only when onPreExecute created it for a reload. It is cleared after
		// dismissal, so a later load without reloading finds none.
		if(this.screen.progressDialog != null && this.screen.progressDialog.isShowing()) {
			this.screen.progressDialog.dismiss();
			this.screen.progressDialog = null;
		}
	}

	@Override
	protected final void onPreExecute() {
		if(this.screen.reloading) {
			this.screen.progressDialog = new SpinnerProgressDialog(screen);
			this.screen.progressDialog.setMessage(this.screen.getString(R.string.msg_please_wait));
			this.screen.progressDialog.show();
		}
	}
}
