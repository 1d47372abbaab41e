/*
 * Click handler for the contact selector's alternate action. It asks the hosting TabletActivity to
 * reset the fragment for detailsLayoutId, then dismisses the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgContactSelector
 */
final class ContactSelectorAltActionListener implements View.OnClickListener {
	final DlgFrgContactSelector	selectorDialog;

	ContactSelectorAltActionListener(final DlgFrgContactSelector selectorDialog) {
		this.selectorDialog = selectorDialog;
	}

	/**
	 * The cast requires a TabletActivity host; any other host throws ClassCastException.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.selectorDialog
				.getActivity())
				.resetFragment(this.selectorDialog.detailsLayoutId);
		this.selectorDialog
				.getDialog()
				.dismiss();
	}
}
