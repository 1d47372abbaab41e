/*
 * Cancel-button handler that dismisses the dialog it was given, with no confirmation and no call
 * back into the chooser.
 */
package com.bratavio.platform.dialogs;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final ContactChooser owner;
	private Dialog dialog;
	
	public DismissClickListener(ContactChooser owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
