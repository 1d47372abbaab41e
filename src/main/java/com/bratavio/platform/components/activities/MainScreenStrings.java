/*
 * Caches the main screen's title, two menu labels, empty-list message and three drawable ids, all
 * read once from the screen when it is built.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class MainScreenStrings {

	final String titleText;
	final String restoreLabel;
	final String removeLabel;
	final String emptyMessage;
	final int inboxIconId;
	final int removeIconId;
	final int blockIconId;
	final ScrQntMainScreen screen;

	/**
	 * Every getString call goes through the given screen, so the screen must already be able to
	 * resolve resources. The icon fields hold resource ids, not loaded drawables.
	 */
	private MainScreenStrings(final ScrQntMainScreen mainScreen) {
		this.screen = mainScreen;

		this.titleText = mainScreen.getString(R.string.title_qnt_main);
		this.restoreLabel = mainScreen.getString(R.string.menu_qnt_restore);
		this.removeLabel = mainScreen.getString(R.string.menu_qnt_remove);
		this.emptyMessage = mainScreen.getString(R.string.msg_no_entries);

		this.inboxIconId = R.drawable.ic_menu_inbox;
		this.removeIconId = R.drawable.ic_menu_remove;
		this.blockIconId = R.drawable.ic_block;

		return;
	}

	/**
	 * The byte argument is unused and only selects this package-visible overload.
	 */
	MainScreenStrings(final ScrQntMainScreen mainScreen, final byte ignored) {
		this(mainScreen);
	}
}
