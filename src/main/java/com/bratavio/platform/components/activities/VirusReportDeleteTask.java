/*
 * Deletes the selected virus protection reports in the background, then reloads
 * ScrVirusProtectionReportList. onPreExecute shows progress and copies reports and selections into
 * private snapshots. doInBackground passes each selected record's id to ReportDatabase.onProgress
 * and calls onEntriesDeleted. onPostExecute hides the progress, menu, delete layouts and list,
 * then starts a new VirusReportRefreshTask.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;

import java.util.ArrayList;
import java.util.List;

final class VirusReportDeleteTask extends AsyncTask
{
	final ScrVirusProtectionReportList screen;
	
	private List reportSnapshot;
	private List selectionSnapshot;
	
	private VirusReportDeleteTask(ScrVirusProtectionReportList caller) { this.screen = caller; }

	VirusReportDeleteTask(ScrVirusProtectionReportList caller, byte ignored)
	{
		this(caller);
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// The snapshots stay null when either screen list was null at start, and then nothing is
		// deleted.
		if(this.reportSnapshot != null && this.selectionSnapshot != null) {
			ReportDatabase reportDatabase = ReportDatabase.getInstance();
			
			// selections is read at the same position as reports, so it needs at least
			// reports.size() items; a value of 1 marks a report for deletion.
			for(int index = 0; index < this.reportSnapshot.size(); index++)
				if((Integer) this.selectionSnapshot.get(index) == 1)
					reportDatabase.onProgress(((ThreatRecord) this.reportSnapshot.get(index)).getId());
			
			Log.i("MarkedArraySize", "MarkedArraySize>>" + this.selectionSnapshot.size());
			Log.i("EntrySize", "EntrySize>>" +this.reportSnapshot.size());
			ScrVirusProtectionReportList.onEntriesDeleted(this.screen);
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		this.screen.hideProgress();
		
		if(this.screen.menu.isVisible())
			this.screen.hideMenu();
		
		this.screen.hideDeleteLayouts();
		this.screen.findViewById(R.id.custom_items_list).setVisibility(View.INVISIBLE);
		ScrVirusProtectionReportList.onBeforeReload(this.screen);
		// A new task object is required because an AsyncTask instance executes only once.
		this.screen.loadTask = new VirusReportRefreshTask(this.screen, (byte) 0);
		this.screen.loadTask.execute(new Void[0]);
	}
	
	@Override
	protected final void onPreExecute()
	{
		this.screen.showProgress();
		
		if(this.screen.reports != null && this.screen.selections != null) {
			// The copies are taken on the UI thread before doInBackground starts, so later changes
			// to the screen's lists do not affect the loop; for example, a report added during
			// deletion is not in reportSnapshot.
			this.reportSnapshot = new ArrayList(this.screen.reports);
			this.selectionSnapshot = new ArrayList(this.screen.selections);
		}
	}
}
