/*
 * Deletes each selected quarantine entry in the background and counts successes and failures. It
 * then sets RESULT_OK, passes the counts to the screen and refreshes its list. selected and paths
 * are parallel arrays read by the same index.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.AsyncTask;

import com.bratavio.quarantine.QuarantineManager;

final class QntRemoveCountTask extends AsyncTask {
	private int failCount;
	private int successCount;
	final ScrQntRemove screen;

	private QntRemoveCountTask(final ScrQntRemove scr) {
		this.screen = scr;
	}

	QntRemoveCountTask(final ScrQntRemove scr, final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		final QuarantineManager qmgr;
		int i, res;
		boolean running;

		qmgr = QuarantineManager.getInstance();
		i = 0;
		// Cancellation is checked before the first index and after each one, so a cancel stops
		// between deletions. On cancel, AsyncTask runs onCancelled instead of onPostExecute, so
		// the counts are not reported.
		running = !this.isCancelled();
		while (i < this.screen.selected.length && running) {
			if (this.screen.selected[i]) {
				res = qmgr.delete(this.screen.paths[i]).getResult();
				// Only a result of exactly 1 counts as success. For example, three selected
				// entries returning 1, 1 and 0 give successCount 2 and failCount 1.
				if (res == 1)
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
		// RESULT_OK is set even when every deletion failed.
		this.screen.setResult(Activity.RESULT_OK);
		this.screen.notify(this.successCount, this.failCount);
		this.screen.refreshList();

	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}
}
