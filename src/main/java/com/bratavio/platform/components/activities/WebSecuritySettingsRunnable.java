/*
 * Replaces the screen's WebSecurityItems with a new instance and then redraws, so refreshView sees
 * the new items.
 */
package com.bratavio.platform.components.activities;

final class WebSecuritySettingsRunnable implements Runnable {
	final ScrWebsecuritySettings screen;

	WebSecuritySettingsRunnable(ScrWebsecuritySettings caller) { this.screen = caller; }

	@Override
	public final void run() {
		this.screen.items = new WebSecurityItems(this.screen);
		this.screen.refreshView();
	}
}
