/*
 * Picks the four texts of an activation dialog pair by the screen's activationType, once at
 * construction: a request title and body, and a result title and message.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ActivationDialogTexts {
	final ScrActivation2 activation;
	final String requestTitle;
	final String requestBody;
	final String resultTitle;
	final String resultMessage;
	private ActivationDialogTexts(final ScrActivation2 screen) {
		this.activation = screen;

		// Types 1 and 5 share the activation texts, type 3 gets the free-trial texts, and any
		// other type leaves all four as empty strings; every branch assigns all four final fields.
		switch (this.activation.activationType) {
			case 1:
			case 5:
				// title
				requestTitle = this.activation
						.getString(R.string.title_dlg_activation_request);

				requestBody = this.activation
						.getString(R.string.msg_dlg_activation_request_body1);

				resultTitle = this.activation
						.getString(R.string.title_dlg_actvation_result);

				resultMessage = this.activation
						.getString(R.string.msg_dlg_registration_result_head);
				break;

			case 3:

				requestTitle = this.activation
						.getString(R.string.title_dlg_free_trial_request);

				requestBody = this.activation
						.getString(R.string.msg_dlg_free_trial_request_body1);

				resultTitle = this.activation
						.getString(R.string.title_dlg_free_trial_result);

				resultMessage = this.activation
						.getString(R.string.msg_dlg_free_trial_result_head);
				break;

			default:
				requestTitle = "";
				requestBody = "";
				resultTitle = "";
				resultMessage = "";
				break;
		}
	}

	/**
	 * The byte argument is ignored; this constructor only opens the private one to the package.
	 */
	ActivationDialogTexts(final ScrActivation2 screen, final byte unused) {
		this(screen);
	}
}
