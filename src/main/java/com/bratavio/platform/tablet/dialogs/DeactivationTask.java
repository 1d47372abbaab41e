package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgSmsBlockingMoveToInbox
 */
final class DeactivationTask implements View.OnClickListener {
	final DlgFrgSmsBlockingMoveToInbox	dialog;

	DeactivationTask(final DlgFrgSmsBlockingMoveToInbox dialog) {
		this.dialog = dialog;
	}

	/**
	 * Delete: the pane's clearSelection drops the shown message, then the dialog closes. The host must be a TabletActivity or the cast throws.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.dialog.getActivity()).stopFragmentScan(this.dialog.detailsLayoutId);
		this.dialog.getDialog().dismiss();
	}
}
