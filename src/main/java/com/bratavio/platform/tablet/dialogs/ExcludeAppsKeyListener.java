/*
 * Makes Back in the exclude-apps dialog act like its Cancel button.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExcludeAppsKeyListener implements DialogInterface.OnKeyListener {

	final DlgFrgAVExcludeApps dialog;

	ExcludeAppsKeyListener(DlgFrgAVExcludeApps dlg) {
		dialog = dlg;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acting only on the release means one press clicks once, and returning true consumes that
		// release.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			this.dialog.cancelButton.performClick();
			return true;
		}
		return false;
	}
}
