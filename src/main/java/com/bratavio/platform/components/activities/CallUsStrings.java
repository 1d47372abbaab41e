package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

/**
 * Texts and renewal phone numbers for the call-us screen, read from resources when the object is
 * built.
 */
final class CallUsStrings {

	/** Parent Activity */
	final ScrCallUs callUs;

	/** Screen title */
	String titleText;

	/**
	 * User messages for the phone numbers dialog
	 */
	String renewalMessage, renewalMainMessage;

	/** Phone numbers for renewal */
	String[] renewalNumbers;

	/**
	 * Constructor
	 * 
	 * @param parentActivity
	 *            Parent Activity
	 */
	CallUsStrings(final ScrCallUs parentActivity) {
		this.callUs = parentActivity;
		this.titleText = parentActivity.getString(R.string.title_call_us);
		this.renewalMessage = parentActivity
				.getString(R.string.msg_call_us_renewal);
		this.renewalMainMessage = parentActivity
				.getString(R.string.msg_call_us_renewal_main);
		// The numbers come from a string array resource, one entry per number.
		this.renewalNumbers = parentActivity.getResources().getStringArray(
				R.array.renew_callus_numbers);
	}
}
