package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a ready-built Dialog as a fragment, so ProgressDialogs can find and dismiss it by tag.
 */
public class DialogFragmentBase extends DialogFragment {

	private Dialog dialog;

	public DialogFragmentBase() {
	}

	public DialogFragmentBase(Dialog dialog) {
		this.dialog = dialog;
	}

	/** Rebuilt by the system (no Dialog given), the fragment shows nothing until it is dismissed by tag. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (dialog == null) {
			setShowsDialog(false);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}
}
