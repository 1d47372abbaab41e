/*
 * Runs the screen's removeFile in the background and shows progress while it runs. Afterwards it
 * hides progress, sends the removal notification and refreshes the list, in that order. The true
 * that doInBackground returns is not read.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

final class QntRemoveTask extends AsyncTask {
	final ScrQntRemove screen;

	private QntRemoveTask(final ScrQntRemove scr) {
		this.screen = scr;
	}

	QntRemoveTask(final ScrQntRemove scr, final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		this.screen.removeFile();
		return (true);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		this.screen.hideProgress();
		this.screen.notifyAfterRemoval();
		this.screen.refreshList();
	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}
}
