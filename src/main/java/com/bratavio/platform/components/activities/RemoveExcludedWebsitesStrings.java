/*
 * Holds the excluded-websites removal screen's title and button label, read once at construction,
 * and a confirmation message rebuilt from the current selection count.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class RemoveExcludedWebsitesStrings {
	final ScrRemoveFromExcludedWebsites screen;

	final String titleText;
	final String buttonLabel;
	String message;

	private RemoveExcludedWebsitesStrings(
			final ScrRemoveFromExcludedWebsites removeExcludedWebsites) {
		this.screen = removeExcludedWebsites;

		this.titleText = this.screen.getString(R.string.title_exclude_websites);
		this.buttonLabel = this.screen.getString(R.string.btn_remove);

		return;
	}

	RemoveExcludedWebsitesStrings(
			final ScrRemoveFromExcludedWebsites removeExcludedWebsites,
			final byte ignored) {
		this(removeExcludedWebsites);
	}

	/**
	 * The count is read from the screen at call time and drives both the number and the website
	 * plural. For example, 3 selected sites formats the prompt with 3 and the website form for 3.
	 */
	void buildConfirmMessage() {
		final int count;

		count = this.screen.getSelectedCount();
		this.message = String.format(
				this.screen.getString(R.string.msg_dlg_rem_exwebsite_list),
				Integer.valueOf(count),
				this.screen.getResources().getQuantityString(R.plurals.website,
						count));
	}
}
