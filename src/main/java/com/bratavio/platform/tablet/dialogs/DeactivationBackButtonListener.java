package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

/**
 * Réaction à l'appui sur le bouton retour lorsque le dialogue de succès de
 * désactivation est affiché.
 * 
 * @see DlgFrgDeactivationSuccess
 */
final class DeactivationBackButtonListener implements DialogInterface.OnKeyListener {
	final DlgFrgDeactivationSuccess	deactivationDialog;
	final Button					button;

	DeactivationBackButtonListener(final DlgFrgDeactivationSuccess deactivationDialog, final Button button) {
		this.deactivationDialog = deactivationDialog;
		this.button = button;
	}

	@Override
	public final boolean onKey(final DialogInterface arg0, final int keyCode, final KeyEvent arg2) {
		// Back clicks the button on both key down and key up. Every key, Back or not, is consumed,
		// so the dialog acts on no key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.button.performClick();
		return true;
	}
}
