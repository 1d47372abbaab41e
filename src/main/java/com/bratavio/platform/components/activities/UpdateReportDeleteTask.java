/*
 * Deletes the checked update reports in the background, then reloads ScrUpdateReportList. The id
 * of each report whose checkedStates entry is 1 goes to UpdateReportStore.onProgress, and
 * onReportsDeleted is called. onPostExecute then starts a fresh UpdateReportLoadTask.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.scan.UpdateReportStore;

final class UpdateReportDeleteTask extends AsyncTask
{
	final ScrUpdateReportList screen;

	private UpdateReportDeleteTask(ScrUpdateReportList caller) { this.screen = caller; }

	UpdateReportDeleteTask(ScrUpdateReportList caller, byte ignored)
	{
		this(caller);
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		if(this.screen.reports != null && this.screen.checkedStates != null) {
			UpdateReportStore updateReportStore = UpdateReportStore.getInstance();
			int arrayIndex = 0;

			for(int index = 0; index < this.screen.reports.length; index++) {
				// checkedStates is read by position against reports, so it needs at least
				// reports.length entries; arrayIndex always equals index.
				if(((Integer) this.screen.checkedStates.get(arrayIndex)) == 1)
					updateReportStore.onProgress(this.screen.reports[index].getId());
				
				arrayIndex++;
			}
			
			ScrUpdateReportList.onReportsDeleted(this.screen);
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		this.screen.hideProgress();
		// A new task object is needed because an AsyncTask instance can execute only once.
		this.screen.loadTask = new UpdateReportLoadTask(this.screen, (byte) 0);
		this.screen.loadTask.execute(new Void[0]);
	}
	
	@Override
	protected final void onPreExecute()
	{
		this.screen.showProgress();
	}
}
