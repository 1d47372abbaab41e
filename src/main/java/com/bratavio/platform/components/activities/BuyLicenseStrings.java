package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

/**
 * Texts for the buy-new-license dialog, read from resources once when the object is built.
 */
final class BuyLicenseStrings {

	/**
	 * Parent Dialog
	 */
	final ScrBuyNewLicenseDialog dialog;

	/** Dialog title */
	final String titleText;

	/** Dialog message body */
	final String messageText;

	/**
	 * Label for the 'OK' button
	 */
	final String okLabel;

	/**
	 * Constructor
	 * 
	 * @param parentDialog
	 *            Parent Dialog
	 */
	BuyLicenseStrings(final ScrBuyNewLicenseDialog parentDialog) {
		this.dialog = parentDialog;
		titleText = parentDialog.getString(R.string.title_buy_new_license);
		messageText = parentDialog.getString(R.string.msg_buy_new_license);
		okLabel = parentDialog.getString(R.string.alert_dialog_ok);
	}
}
