/*
 * Holds the quarantine-remove screen's title, button label and done-dialog title, read once at
 * construction. It also holds a confirmation message and a result message that are rebuilt on
 * demand.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class QntRemoveStrings {
	final ScrQntRemove screen;

	final String titleText;
	final String buttonLabel;
	final String doneTitle;
	String message;
	String resultMessage;
	final int iconId;

	private QntRemoveStrings(final ScrQntRemove qntremove) {
		this.screen = qntremove;

		this.titleText = this.screen.getString(R.string.title_qnt_remove);
		this.buttonLabel = this.screen.getString(R.string.btn_remove);
		this.doneTitle = this.screen.getString(R.string.title_dlg_qnt_removed);

		this.iconId = R.drawable.ic_block;

		return;
	}

	QntRemoveStrings(final ScrQntRemove qntremove, final byte ignored) {
		this(qntremove);
	}

	/**
	 * Builds up to two formatted sentences, with a space between them only when both are present.
	 * For example, removed 3 and failed 1 gives the success text with 3 and the file plural for 3,
	 * a space, then the failure text with 1 and its quantity form. With both zero the message is
	 * empty.
	 */
	void buildResultMessage(final int removed, final int failed) {
		final StringBuilder builder;

		builder = new StringBuilder();
		if (removed > 0) {
			builder.append(String.format(
					this.screen.getString(R.string.msg_scr_qnt_removed_success),
					Integer.valueOf(removed),
					this.screen.getResources().getQuantityString(R.plurals.file,
							removed)));
			if (failed > 0)
				builder.append(' ');
		}
		if (failed > 0) {
			builder.append(String.format(
					this.screen.getString(R.string.msg_scr_qnt_removed_fail),
					Integer.valueOf(failed),
					this.screen.getResources().getQuantityString(R.plurals.file,
							failed)));
		}
		this.resultMessage = builder.toString();
	}

	/**
	 * The count is read from the screen each time this is called, so call it after the selection
	 * changes. The number and the plural word both use that same count.
	 */
	void buildConfirmMessage() {
		final int count;

		count = this.screen.getSelectedCount();
		this.message = String.format(
				this.screen.getString(R.string.msg_scr_qnt_remove),
				Integer.valueOf(count),
				this.screen.getResources().getQuantityString(R.plurals.file,
						count));
	}
}
