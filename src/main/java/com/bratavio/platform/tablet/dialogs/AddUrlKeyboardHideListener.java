/*
 * Click handler for the add-URL dialog. It hides the soft keyboard from the fragment's urlInput
 * window, then posts a DialogUiRunnable to run 150 ms later on a Handler for the calling thread.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class AddUrlKeyboardHideListener implements View.OnClickListener {
	final AddUrlDialogFragment	fragment;

	AddUrlKeyboardHideListener(final AddUrlDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View view) {
		final InputMethodManager inputMethodManager = ((InputMethodManager) this.fragment
				.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// When the input method is not active, the hide call is skipped, but the delayed runnable
		// is still posted.
		if (inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(this.fragment.urlInput.getWindowToken(), 0);
		new Handler().postDelayed(new DialogUiRunnable(
					this),
					150);
	}
}
