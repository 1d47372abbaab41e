/*
 * Holds the restricted-websites removal screen's title and button label, read once from the
 * screen, and a confirmation message rebuilt from the current selection count.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class RemoveRestrictedWebsitesStrings {
	final ScrRemoveFromRestrictedWebsites screen;

	final String titleText;
	final String buttonLabel;
	String message;

	private RemoveRestrictedWebsitesStrings(
			final ScrRemoveFromRestrictedWebsites removeRestrictedWebsites) {
		this.screen = removeRestrictedWebsites;
		this.titleText = this.screen
				.getString(R.string.title_restricted_websites);
		this.buttonLabel = this.screen.getString(R.string.btn_remove);

		return;
	}

	RemoveRestrictedWebsitesStrings(
			final ScrRemoveFromRestrictedWebsites removeRestrictedWebsites,
			final byte ignored) {
		this(removeRestrictedWebsites);
	}

	/**
	 * getSelectedCount is read each time, so the prompt matches the selection at the moment of the
	 * call. For example, 1 selected site formats it with 1 and the website quantity form for 1.
	 */
	void buildConfirmMessage() {
		final int count;

		count = this.screen.getSelectedCount();
		this.message = String.format(
				this.screen.getString(R.string.msg_dlg_rem_restrictwebsite_list),
				Integer.valueOf(count),
				this.screen.getResources().getQuantityString(R.plurals.website,
						count));
	}
}
