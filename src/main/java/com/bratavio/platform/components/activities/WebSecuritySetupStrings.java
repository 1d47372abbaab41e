/*
 * Prepares the setup prompt texts for ScrWebSecuritySetup and chooses the message from the browser
 * type that BrowserGuard reports.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;
import com.bratavio.platform.websec.BrowserGuard;

final class WebSecuritySetupStrings {
	String message;
	final String appName;
	final String okLabel;
	final String cancelLabel;
	final ScrWebSecuritySetup activity;

	private WebSecuritySetupStrings(ScrWebSecuritySetup caller) {
		this.activity = caller;
		this.appName = this.activity.getString(R.string.app_name);
		this.okLabel = this.activity.getString(R.string.btn_ok);
		this.cancelLabel = this.activity.getString(R.string.btn_cancel);

		int browserType = BrowserGuard.getBrowserType();
		
		// Type 0 loads the select-default message, and type 2 formats the clear-default message
		// with the default browser's name. Any other value finishes the caller and leaves message
		// null.
		if(browserType == 0)
			this.message = caller.getString(R.string.msg_ws_select_default);
		else if(browserType == 2)
			this.message = String.format(caller.getString(R.string.msg_ws_clear_default), ScrWebSecuritySetup.getDefaultBrowserName());
		else
			caller.finish();
	}

	/**
	 * The byte argument is ignored; it only exposes the private constructor to the package.
	 */
	WebSecuritySetupStrings(ScrWebSecuritySetup caller, byte ignored) {
		this(caller);
	}
}
