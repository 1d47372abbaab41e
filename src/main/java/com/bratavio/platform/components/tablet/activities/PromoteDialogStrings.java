/*
 * Picks the title and message shown in the promote screen's dialog from the screen's product code
 * and resolves both through the screen's string resources. Both fields are final and set once at
 * construction.
 */
package com.bratavio.platform.components.tablet.activities;

import com.bratavio.platform.market.R;

final class PromoteDialogStrings {
	
	final ScrPromoteApplication application;
	
	final String title;
	
	final String message;

	PromoteDialogStrings(ScrPromoteApplication application) {
		this.application = application;
		// Product code 109 selects the free-trial strings, and every other value falls to the
		// default registration strings.
		switch (application.productCode) {

		case 109:
			title = application.getString(R.string.title_dlg_free_trial_extended);
			message = application.getString(R.string.msg_dlg_free_trial_result_head);
			break;
		default:
			title = application.getString(R.string.title_dlg_extended);
			message = application.getString(R.string.msg_dlg_registration_result_head);
			break;
		}
	}

	/**
	 * The byte argument is ignored. This constructor only delegates to the single-argument one.
	 */
	PromoteDialogStrings(ScrPromoteApplication application, byte unused) {
		this(application);
	}

}
