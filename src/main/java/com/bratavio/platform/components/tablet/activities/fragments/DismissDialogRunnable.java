package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * Runnable that dismisses the progress dialog and, while site restriction is
 * off, applies the edit lock to the website content
 * 
 */
final class DismissDialogRunnable implements Runnable {

	/**
	 * Reference to the Base loader
	 */
	final FrgWsBaseLoader loader;
	/**
	 * Progress dialog displayed until blocked website list is loaded
	 */
	final ProgressDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param loader
	 *            Reference to the Base loader
	 * @param dialog
	 *            Progress dialog displayed until blocked website list is loaded
	 */
	DismissDialogRunnable(FrgWsBaseLoader loader, ProgressDialog dialog) {
		this.loader = loader;
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// This touches a dialog and views, so it must run on the UI thread. The dialog is
		// dismissed whether or not the settings loaded.
		dialog.dismiss();

		// The content is locked against editing only while site restriction is still off.
		if (!loader.restrictSettings.isRestrictWebsites()) {
			ViewGroup content = (ViewGroup) loader.rootView
					.findViewById(R.id.rl_ws_content);
			UiHelper.setChildrenEnabled(content, false);
		}
	}
}
