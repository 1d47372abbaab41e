package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

/**
 * Texts, icons and read-state styles for one blocked call entry, taken from host.blockedCall when
 * the object is built.
 */
final class BlockedCallStrings {

	/**
	 * Parent Activity
	 */
	final ScrCbBlockedCall call;

	/** Screen title */
	final String titleText;

	/** Menu item label */
	final String deleteLabel;

	/** Menu item label */
	final String allowLabel;

	/** Menu item label */
	final String addLabel;

	/**
	 * Resource id for "remove" icon
	 */
	private final int removeIcon;

	/**
	 * Resource id for "allow" icon
	 */
	private final int allowIcon;

	/**
	 * Resource id for "add" icon
	 */
	private final int addIcon;

	/**
	 * Reason for blocking the call or message
	 */
	final String reasonText;

	/** Supplementary information about the call or message */
	final String extraText;

	/** Number of the blocked call entry as text */
	final String numberText;

	/** Style for the source address, depending on the read state */
	final int primaryStyle;

	/**
	 * Second style for the source address, depending on the read state
	 */
	final int secondaryStyle;

	/** Style for the show/hide details view, depending on the read state */
	final int showHideStyle;

	/** List item layout, depending on the read state */
	final int itemLayout;

	/**
	 * Constructor
	 * 
	 * @param host
	 *            Parent Activity
	 */
	BlockedCallStrings(final ScrCbBlockedCall host) {
		this.call = host;
		titleText = host.getString(R.string.title_blocked_call);
		deleteLabel = host.getString(R.string.menu_cb_blocked_call_delete);
		allowLabel = host.getString(R.string.menu_cb_blocked_call_allow);
		addLabel = host.getString(R.string.menu_cb_blocked_call_add);
		removeIcon = R.drawable.ic_menu_remove;
		allowIcon = R.drawable.ic_menu_allow;
		addIcon = R.drawable.ic_menu_add;
		// The same reason index selects from both the reasons and extras arrays. It must be in
		// range for both, or construction throws ArrayIndexOutOfBoundsException.
		reasonText = host.getResources().getStringArray(
				R.array.blocked_call_reasons)[host.blockedCall
				.getReason()];
		extraText = host.getResources().getStringArray(
				R.array.blocked_call_extras)[host.blockedCall
				.getReason()];
		numberText = Integer.toString(host.blockedCall.getType());

		// Read and unread entries get different styles and item layouts. Both source address
		// styles use the same value in each branch.
		if (host.blockedCall.isNotified()) {
			primaryStyle = R.style.ReadSourceAddress;
			secondaryStyle = R.style.ReadSourceAddress;
			showHideStyle = R.style.ReadShowHideDetails;
			itemLayout = R.layout.blocked_call_time_list_read_item;
		} else {
			primaryStyle = R.style.UnreadSourceAddress;
			secondaryStyle = R.style.UnreadSourceAddress;
			showHideStyle = R.style.UnreadShowHideDetails;
			itemLayout = R.layout.blocked_call_time_list_unread_item;
		}
	}
}
