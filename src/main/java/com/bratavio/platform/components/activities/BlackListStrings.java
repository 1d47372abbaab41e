package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

/**
 * Resolves the black list screen's texts and icon ids once, when the object is built.
 */
final class BlackListStrings {

	/** Parent Activity */
	final ScrBlackList list;

	/** Screen title */
	final String titleText;

	/** Text to display when the list is empty */
	final String emptyText;

	/** Resource id of the block icon */
	private final int blockIcon;

	/** Add menu item label */
	final String addLabel;

	/** Resource id of the menu item icon for the add command */
	private final int addIcon;

	/** Remove menu item label */
	final String removeLabel;

	/** Resource id of the menu item icon for the remove command */
	private final int removeIcon;

	/**
	 * Constructor
	 * 
	 * @param parentList
	 *            Parent Activity
	 */
	BlackListStrings(final ScrBlackList parentList) {
		this.list = parentList;
		titleText = parentList.getString(R.string.title_black_list);
		// The two messages are joined with no separator, so any spacing must come from the
		// resources.
		emptyText = parentList.getString(R.string.msg_no_entries)
				+ parentList.getString(R.string.msg_tap_menu_to_add_items);
		blockIcon = R.drawable.ic_block;
		addLabel = parentList.getString(R.string.menu_black_list_add);
		addIcon = R.drawable.ic_menu_add;
		removeLabel = parentList.getString(R.string.menu_black_list_remove);
		removeIcon = R.drawable.ic_menu_remove;
	}
}
