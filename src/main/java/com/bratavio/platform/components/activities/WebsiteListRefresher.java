/*
 * Runnable that calls populateList on its ScrExcludedWebsites, on whatever thread runs it.
 */
package com.bratavio.platform.components.activities;

final class WebsiteListRefresher implements Runnable {

	final ScrExcludedWebsites websites;

	WebsiteListRefresher(ScrExcludedWebsites websites) {
		super();
		this.websites = websites;
	}

	@Override
	public final void run() {
		this.websites.populateList();
	}
}
