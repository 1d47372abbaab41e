/*
 * Reads the title, message, don't-show-again prompt and button labels for
 * ScrWSOtherBrowserSelectedDialg once, from its string resources.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class OtherBrowserDialogStrings {
	final String title;
	final String message;
	final String showAgainPrompt;
	final String okLabel;
	private final String cancelLabel;
	final ScrWSOtherBrowserSelectedDialg dialog;

	private OtherBrowserDialogStrings(ScrWSOtherBrowserSelectedDialg caller) {
		this.dialog = caller;

		title = dialog.getString(R.string.title_dlg_alert);
		message = dialog.getString(R.string.msg_other_browser_selected);
		showAgainPrompt = dialog.getString(R.string.msg_dnt_show_prompt_again);
		okLabel = dialog.getString(R.string.btn_ok);
		cancelLabel = dialog.getString(R.string.btn_cancel);
	}

	/**
	 * The byte argument is ignored and only opens the private constructor to package callers.
	 */
	OtherBrowserDialogStrings(ScrWSOtherBrowserSelectedDialg caller, byte ignored) { this(caller); }
}
