/*
 * Click handler for the confirmation dialog's second action. It asks the hosting TabletActivity to
 * reload the fragment at the dialog's position, then dismisses the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgConfirmation
 */

final class ConfirmationSecondActionListener implements View.OnClickListener {
	final DlgFrgConfirmation	confirmationDialog;

	ConfirmationSecondActionListener(final DlgFrgConfirmation confirmationDialog) {
		this.confirmationDialog = confirmationDialog;
	}

	/**
	 * The activity is reached before dismissal, while the fragment is still attached.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.confirmationDialog
				.getActivity())
				.reloadFragment(this.confirmationDialog.position);
		this.confirmationDialog
				.getDialog()
				.dismiss();
	}
}
