package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgSmsBlockingMoveToInbox
 */
final class MoveToInboxShareListener implements View.OnClickListener {
	final DlgFrgSmsBlockingMoveToInbox	dialog;

	MoveToInboxShareListener(final DlgFrgSmsBlockingMoveToInbox dialog) {
		this.dialog = dialog;
	}

	/**
	 * Share: the pane's save shares the shown message, then the dialog closes. The host must be a TabletActivity or the cast throws.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.dialog.getActivity()).startFragmentScan(this.dialog.detailsLayoutId);
		this.dialog.getDialog().dismiss();
	}
}
