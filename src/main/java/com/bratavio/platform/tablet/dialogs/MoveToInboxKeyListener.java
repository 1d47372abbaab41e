package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgSmsBlockingMoveToInbox
 */
final class MoveToInboxKeyListener implements DialogInterface.OnKeyListener {
	final DlgFrgSmsBlockingMoveToInbox	dialog;

	MoveToInboxKeyListener(final DlgFrgSmsBlockingMoveToInbox dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Back release redraws the pane (the opened message is no longer shown as new). The key is
		// not consumed, so the dialog still closes on Back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			((TabletActivity) this.dialog.getActivity()).reloadFragment(this.dialog.detailsLayoutId);
		return false;
	}
}
