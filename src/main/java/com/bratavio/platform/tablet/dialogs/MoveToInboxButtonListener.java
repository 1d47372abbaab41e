package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgSmsBlockingMoveToInbox
 */
final class MoveToInboxButtonListener implements View.OnClickListener {
	final DlgFrgSmsBlockingMoveToInbox	dialog;

	MoveToInboxButtonListener(final DlgFrgSmsBlockingMoveToInbox dialog) {
		this.dialog = dialog;
	}

	/**
	 * Move to inbox: the pane's showDetails opens the sub-options dialog, then this one closes. The host must be a TabletActivity or the cast throws.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.dialog.getActivity()).resumeFragment(this.dialog.detailsLayoutId);
		this.dialog.getDialog().dismiss();
	}
}
