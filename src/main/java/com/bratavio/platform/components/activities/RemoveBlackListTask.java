/*
 * Removes the selected parties on the black-list screen off the UI thread, with showProgress
 * before and hideProgress after. It then closes the screen.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

final class RemoveBlackListTask extends AsyncTask {
	final ScrRemoveFromBlackList screen;

	private RemoveBlackListTask(final ScrRemoveFromBlackList scr) {
		this.screen = scr;
	}

	RemoveBlackListTask(final ScrRemoveFromBlackList scr, final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		this.screen.removeSelectedParties();
		return null;
	}

	@Override
	protected final void onPostExecute(final Object arg) {
		this.screen.hideProgress();
		// finish always follows hideProgress, so the screen closes after every completed run
		// without showing any result.
		this.screen.finish();
	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}

}
