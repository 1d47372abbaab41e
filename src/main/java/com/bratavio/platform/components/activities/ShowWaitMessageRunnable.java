/*
 * Posted to the UI thread by CategoryLoader after each fetch that leaves categories null. It shows
 * the category wait message through the list screen's showProgress.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ShowWaitMessageRunnable implements Runnable {
	final CategoryLoader owner;

	ShowWaitMessageRunnable(final CategoryLoader ownerLoader) {
		this.owner = ownerLoader;
	}

	@Override
	public final void run() {
		this.owner.list.showProgress(this.owner.list
				.getString(R.string.msg_wscat_please_wait));
	}
}
