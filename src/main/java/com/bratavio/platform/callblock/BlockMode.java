package com.bratavio.platform.callblock;

/**
 * Blocking Modes
 */
public enum BlockMode {
	/**
	 * Block Calls
	 */
	ENABLE,

	/**
	 * Block Calls from Non Contacts
	 */
	NON_CONTACTS,

	/**
	 * Block previously blocked numbers
	 */
	BLACK_LIST,

	/**
	 * Show notifications for blocked Calls
	 */
	NOTIFICATION;
}
