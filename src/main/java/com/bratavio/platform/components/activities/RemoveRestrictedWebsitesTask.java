/*
 * Removes the selected restricted-website entries in the background, with the screen's progress
 * shown before and hidden after, then closes the screen.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

final class RemoveRestrictedWebsitesTask extends AsyncTask {
	final ScrRemoveFromRestrictedWebsites screen;

	private RemoveRestrictedWebsitesTask(
			final ScrRemoveFromRestrictedWebsites scr) {
		this.screen = scr;
	}

	RemoveRestrictedWebsitesTask(final ScrRemoveFromRestrictedWebsites scr,
			final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		this.screen.removeSelectedEntries();
		return null;
	}

	@Override
	protected final void onPostExecute(final Object arg) {
		this.screen.hideProgress();
		// The screen is finished right after progress is hidden, so no result is shown to the user
		// here.
		this.screen.finish();
	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}

}
