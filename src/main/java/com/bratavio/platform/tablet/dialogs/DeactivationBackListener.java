package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Réaction à l'appui sur le bouton retour lorsque le dialogue de succès de
 * désactivation est affiché.
 * 
 * @see DlgFrgDeactivationSuccess
 */
final class DeactivationBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgDeactivationSuccess	deactivationDialog;

	DeactivationBackListener(final DlgFrgDeactivationSuccess deactivationDialog) {
		this.deactivationDialog = deactivationDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface arg0, final int keyCode, final KeyEvent event) {
		// Only the Back release reaches uninstallAndClose, whose result decides whether the key is
		// consumed. Every other key passes through.
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) ? DlgFrgDeactivationSuccess.uninstallAndClose(this.deactivationDialog) : false;
	}
}
