/*
 * Keeps fetching the restricted-sites categories on a background thread until they are non-null,
 * then posts the list filling to the UI thread. It returns without filling the list once the
 * screen reports destroyed.
 */
package com.bratavio.platform.components.activities;

final class CategoryLoader implements Runnable {
	final ScrRestrictedSitesCatList list;

	CategoryLoader(final ScrRestrictedSitesCatList scr) {
		this.list = scr;
	}

	@Override
	public final void run() {
		// Each failed fetch posts a wait message to the UI thread and sleeps 1000 ms before
		// retrying. An interrupt only prints its stack trace and the loop goes on.
		while (this.list.categories == null) {
			this.list.fetchCategories();
			if (this.list.destroyed)
				return;
			if (this.list.categories != null)
				break;
			this.list.runOnUiThread(new ShowWaitMessageRunnable(this));
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		this.list.runOnUiThread(new PopulateCategoriesRunnable(this));
		return;
	}

}
