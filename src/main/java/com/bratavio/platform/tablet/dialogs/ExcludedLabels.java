package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * OK of {@link DlgFrgSmsBlockingMoveToInboxSubOptions}: hands the checkbox state and the offered
 * list change to the pane's setTabState, which moves the message to the inbox, then closes.
 */
final class ExcludedLabels implements View.OnClickListener {
	final DlgFrgSmsBlockingMoveToInboxSubOptions	dialog;

	ExcludedLabels(final DlgFrgSmsBlockingMoveToInboxSubOptions dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.dialog.getActivity()).setFragmentFlags(this.dialog.detailsLayoutId,
				this.dialog.checked, this.dialog.pendingAction);
		this.dialog.getDialog().dismiss();
	}
}
