/*
 * Runs the screen's restoreFile in the background with progress shown. Afterwards it hides
 * progress, sends the restoration notification and refreshes the list, in that order. The true
 * that doInBackground returns is never read.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

final class QntRestoreTask extends AsyncTask {
	final ScrQntRestore screen;

	private QntRestoreTask(final ScrQntRestore scr) {
		this.screen = scr;
	}

	QntRestoreTask(final ScrQntRestore scr, final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		this.screen.restoreFile();
		return (true);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		this.screen.hideProgress();
		this.screen.notifyAfterRestoration();
		this.screen.refreshList();
	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}
}
