/*
 * Holds the quarantine-restore screen's title, button label and done-dialog title, read once from
 * the screen. It also holds a confirmation message and a result message filled later by the two
 * build methods.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class QntRestoreStrings {
	final ScrQntRestore screen;

	final String titleText;
	final String buttonLabel;
	final String doneTitle;
	String message;
	String resultMessage;
	final int iconId;

	private QntRestoreStrings(final ScrQntRestore qntrestore) {
		this.screen = qntrestore;

		this.titleText = this.screen.getString(R.string.title_qnt_restore);
		this.buttonLabel = this.screen.getString(R.string.btn_restore);
		this.doneTitle = this.screen.getString(R.string.title_dlg_qnt_restored);

		this.iconId = R.drawable.ic_block;

		return;
	}

	QntRestoreStrings(final ScrQntRestore qntrestore, final byte ignored) {
		this(qntrestore);
	}

	/**
	 * Builds up to two formatted sentences joined by one space, which is added only when both are
	 * present. For example, restored 2 and failed 0 gives just the success text with 2 and the
	 * file plural for 2. Restored 0 and failed 0 leaves resultMessage empty.
	 */
	void buildResultMessage(final int restored, final int failed) {
		final StringBuilder builder;

		builder = new StringBuilder();
		if (restored > 0) {
			builder.append(String.format(
					this.screen.getString(R.string.msg_scr_qnt_restored_success),
					Integer.valueOf(restored),
					this.screen.getResources().getQuantityString(R.plurals.file,
							restored)));
			if (failed > 0)
				builder.append(' ');
		}
		if (failed > 0) {
			builder.append(String.format(
					this.screen.getString(R.string.msg_scr_qnt_restored_fail),
					Integer.valueOf(failed),
					this.screen.getResources().getQuantityString(R.plurals.file,
							failed)));
		}
		this.resultMessage = builder.toString();
	}

	/**
	 * Uses the screen's getSelectedCount at call time for both the number and the file plural. For
	 * example, 1 selected entry formats the restore prompt with 1 and the quantity form for 1.
	 */
	void buildConfirmMessage() {
		final int count;

		count = this.screen.getSelectedCount();
		this.message = String.format(
				this.screen.getString(R.string.msg_scr_qnt_restore),
				Integer.valueOf(count),
				this.screen.getResources().getQuantityString(R.plurals.file,
						count));
	}
}
