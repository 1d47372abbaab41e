/*
 * Picks the rating result dialog's title and message head once, at construction, from the screen's
 * extensionType. Value 109 gets the free-trial pair and every other value gets the general pair.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class RateResultStrings {
	final ScrRateApplication screen;

	final String titleText;
	final String messageText;

	private RateResultStrings(final ScrRateApplication scrRateApplication) {
		this.screen = scrRateApplication;

		// extensionType is read only here, so a later change on the screen does not update these
		// strings.
		switch (this.screen.extensionType) {
		case 109:
			this.titleText = this.screen
					.getString(R.string.title_dlg_free_trial_extended);
			this.messageText = this.screen
					.getString(R.string.msg_dlg_free_trial_result_head);
			break;

		default:
			this.titleText = this.screen
					.getString(R.string.title_dlg_extended);
			this.messageText = this.screen
					.getString(R.string.msg_dlg_registration_result_head);
			break;
		}

		return;
	}

	/**
	 * The byte argument is unused and only selects this package-visible overload.
	 */
	RateResultStrings(final ScrRateApplication scrRateApplication,
			final byte ignored) {
		this(scrRateApplication);
	}
}
