package com.bratavio.platform.tablet.dialogs;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;

/**
 * Hands the typed website to the fragment in fl_detailsLayout (FrgWsBaseLoader.setContactNumber)
 * and closes the add-URL dialog.
 */
final class DialogUiAction implements Runnable {
	final DialogUiRunnable runnable;

	DialogUiAction(DialogUiRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		final AddUrlDialogFragment fragment = runnable.task.fragment;
		((TabletActivity) fragment.getActivity()).setFragmentText(R.id.fl_detailsLayout,
				fragment.urlInput.getText().toString().trim());
		fragment.dismiss();
	}
}
