package com.bratavio.platform.components.activities;

import android.os.SystemClock;
import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.virusprotection.ThreatRecord;

/**
 * Adds one new threat record at the top of the report list on the UI thread.
 */
final class VirusReportInsertRunnable implements Runnable {
	final ScrVirusProtectionReportList list;
	final ThreatRecord entry;
	final MenuRow item;

	VirusReportInsertRunnable(ScrVirusProtectionReportList listArg, ThreatRecord entryArg, MenuRow itemArg) {
		this.list = listArg;
		this.entry = entryArg;
		this.item = itemArg;
	}

	@Override
	public final void run()
	{
		// While the screen is paused, the record is dropped here rather than queued.
		if(!this.list.paused) {
			// The empty view is hidden only when the first record goes into an empty list.
			if(this.list.reports.size() == 0)
				this.list.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);

			this.list.reports.add(0, this.entry);

			if(this.list.adapter != null) {
				ScrVirusProtectionReportList.onEntryAdded(this.list);
				this.list.adapter.insert(this.item, 0);

				// Refresh the list at most every 500 ms
				if(SystemClock.elapsedRealtime() - ScrVirusProtectionReportList.startTime >= 500L) {
					this.list.adapter.notifyDataSetChanged();
					// startTime is static, so all instances share one 500 ms window; inserts
					// inside that window are shown only at a later notify.
					ScrVirusProtectionReportList.startTime = SystemClock.elapsedRealtime();
				}
			}
		}
	}	
}
