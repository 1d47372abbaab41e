/*
 * Restores each selected quarantine entry in the background and counts successes and failures. It
 * then refreshes the screen's list, sets RESULT_OK and passes the counts on. Each entry's old file
 * path is excluded from the scan coordinator just before its restore and unexcluded right after.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.AsyncTask;

import com.bratavio.quarantine.OperationResult;
import com.bratavio.quarantine.QuarantineManager;
import com.bratavio.virusprotection.ScanCoordinator;
import com.bratavio.virusprotection.VirusProtection;

final class QntRestoreCountTask extends AsyncTask {
	private int failCount;
	private int successCount;
	final ScrQntRestore screen;

	private QntRestoreCountTask(final ScrQntRestore scr) {
		this.screen = scr;
	}

	QntRestoreCountTask(final ScrQntRestore scr, final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		final ScanCoordinator scanCoord;
		final QuarantineManager qmgr;
		OperationResult res;
		int i;
		boolean running;

		scanCoord = VirusProtection.getScanCoordinator();
		qmgr = QuarantineManager.getInstance();
		i = 0;
		// Cancellation is checked before the first index and after each one, so a cancel stops
		// between restores. AsyncTask then calls onCancelled instead of onPostExecute, so the
		// counts are not shown.
		running = !this.isCancelled();
		while (i < this.screen.selected.length && running) {
			if (this.screen.selected[i]) {
				// keep the scanner away from the file while it is restored
				scanCoord.exclude(this.screen.paths[i].getOldFilePath());
				res = qmgr.restore(this.screen.paths[i]);
				scanCoord.unexclude(this.screen.paths[i].getOldFilePath());
				// Only a result of exactly 1 counts as success. For example, two selected entries
				// returning 1 and 2 give one success and one failure.
				if (res.getResult() == 1)
					++this.successCount;
				else
					++this.failCount;
			}
			++i;
			running = !this.isCancelled();
		}
		return (null);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// Unlike the remove task, the list is refreshed before the result code is set and the
		// counts are reported.
		this.screen.refreshList();
		this.screen.setResult(Activity.RESULT_OK);
		this.screen.notify(this.successCount, this.failCount);
	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}
}
