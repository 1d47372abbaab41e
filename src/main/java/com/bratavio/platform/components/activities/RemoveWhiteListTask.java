/*
 * Removes the selected parties on the white-list screen in the background, with progress shown
 * before and hidden after, then finishes the screen.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

final class RemoveWhiteListTask extends AsyncTask {
	final ScrRemoveFromWhiteList screen;

	private RemoveWhiteListTask(final ScrRemoveFromWhiteList scr) {
		this.screen = scr;
	}

	RemoveWhiteListTask(final ScrRemoveFromWhiteList scr, final byte ignored) {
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
		// finish follows hideProgress directly, so this screen reports no result here.
		this.screen.finish();
	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}

}
