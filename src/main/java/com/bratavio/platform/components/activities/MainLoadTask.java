/*
 * Loads the main screen's entries in the background, between the screen's showProgress and
 * hideProgress calls.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.ui.MenuManager;

final class MainLoadTask extends AsyncTask {
	final ScrQntMainScreen screen;

	private MainLoadTask(final ScrQntMainScreen scr) {
		this.screen = scr;
	}

	MainLoadTask(final ScrQntMainScreen scr, final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		return (this.screen.loadEntries());
	}

	@Override
	protected final void onPostExecute(final Object arg) {
		// loadEntries must return a Boolean because the result is cast here. The menu is redrawn
		// only while MenuManager reports it shown, and progress is hidden last.
		this.screen.onFinishLoading(((Boolean) arg).booleanValue());
		if (MenuManager.isShown())
			this.screen.updateMenu();
		this.screen.hideProgress();
	}

	@Override
	protected final void onPreExecute() {
		this.screen.showProgress();
	}
}
