/*
 * Loads the invalid-information dialog's title, message and two button labels from the owning
 * activity's resources once, at construction, and keeps that activity as owner.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.platform.market.R;

final class InvalidInfoStrings {
	final InvalidAnswersActivity owner; // parent
	String title;
	String message;
	String forgotText;
	String okText;
	
	public InvalidInfoStrings(InvalidAnswersActivity dlg) {
		owner = dlg;
		
		title = dlg.getString(R.string.title_dlg_at_invalid_information);
		message = dlg.getString(R.string.msg_dlg_invalid_information);
		forgotText = dlg.getString(R.string.btn_forgot_answers);
		okText = dlg.getString(R.string.btn_ok);
	}
}
