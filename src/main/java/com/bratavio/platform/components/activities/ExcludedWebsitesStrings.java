/*
 * Caches the excluded-websites screen's texts and menu icon ids, reading each one once from the
 * activity's resources at construction.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ExcludedWebsitesStrings {

	final ScrExcludedWebsites activity;
	final String titleText;
	final String emptyText;
	final String addText;
	private final int addIconRes;
	final String removeText;
	private final int removeIconRes;
	final String maxReachedText;

	ExcludedWebsitesStrings(ScrExcludedWebsites value) {
		this.activity = value;
		this.titleText = value.getString(R.string.title_exclude_websites);
		// The empty-list text joins two resources directly, with no separator between them.
		this.emptyText = value.getString(R.string.msg_no_websites)
				+ value.getString(R.string.msg_tap_menu_to_add_items);
		this.addText = value.getString(R.string.menu_websites_add);
		this.addIconRes = R.drawable.ic_menu_add;
		this.removeText = value.getString(R.string.menu_websites_remove);
		this.removeIconRes = R.drawable.ic_menu_remove;
		this.maxReachedText = value.getString(R.string.msg_max_excluded_cnt_reached);
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the one-argument
	 * constructor.
	 */
	ExcludedWebsitesStrings(ScrExcludedWebsites websites, byte unused) {
		this(websites);
	}
}
