package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgSmsBlockingMoveToInbox
 */
final class MoveToInboxForwardListener implements View.OnClickListener {
	final DlgFrgSmsBlockingMoveToInbox	dialog;

	MoveToInboxForwardListener(final DlgFrgSmsBlockingMoveToInbox dialog) {
		this.dialog = dialog;
	}

	/**
	 * Forward: the pane's updateTabs opens the forward dialog, then this one closes. The host must be a TabletActivity or the cast throws.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.dialog.getActivity()).hideFragment(this.dialog.detailsLayoutId);
		this.dialog.getDialog().dismiss();
	}
}
