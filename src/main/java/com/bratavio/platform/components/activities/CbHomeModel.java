package com.bratavio.platform.components.activities;

import com.bratavio.core.SettingsStore;
import com.bratavio.callblock.CallBlockSettings;
import com.bratavio.platform.market.R;

/**
 * Labels and settings state for the call blocking home screen.
 */
final class CbHomeModel {

	public String primaryText;

	public String secondaryText;

	final ScrCbHome home;

	/**
	 * Title label
	 */
	final String titleText;

	/**
	 * "Enable Call Blocking" label
	 */
	final String enableLabel;

	/**
	 * "Block calls from non-contacts" label
	 */
	final String nonContactsLabel;

	/**
	 * "Manage Blacklist" label
	 */
	final String blackListLabel;

	/**
	 * "Manage Blacklist" description
	 */
	final String blackListDesc;

	/**
	 * "Enable Notification" label
	 */
	final String notificationLabel;

	/** Description of the notification row, depending on its state */
	String notificationDesc;

	/** Flag that enables/disables call blocking feature as a whole */
	boolean enabled;

	/** Flag that enables/disables blocking of calls from non-contacts */
	boolean sourceEnabled;

	/**
	 * Flag that enables/disables call notification feature
	 */
	boolean notificationEnabled;

	/**
	 * A state for a row that adjusts its properties depending on whether
	 * {@link #enabled} is <code>true</code> or not.
	 */
	ListItemType toggleState;

	/** A state for a text row, depending on {@link #enabled} */
	ListItemType textState;

	CbHomeModel(final ScrCbHome homeScreen) {
		this.home = homeScreen;
		this.titleText = homeScreen.getString(R.string.title_cbhome);
		this.enableLabel = homeScreen.getString(R.string.list_cbhome_enable);
		this.nonContactsLabel = homeScreen
				.getString(R.string.list_cbhome_non_contacts);
		this.blackListLabel = homeScreen
				.getString(R.string.list_cbhome_black_list);
		this.blackListDesc = homeScreen
				.getString(R.string.list_cbhome_black_list_desc);
		this.notificationLabel = homeScreen
				.getString(R.string.list_cbhome_notification);

		// Called here so the flags and row types are set before first use.
		refreshSettings();
	}

	/**
	 * Rereads the settings on each call, so callers run it again after a setting changes.
	 */
	final void refreshSettings() {
		final CallBlockSettings cbSettings = CallBlockSettings.getInstance();
		enabled = SettingsStore.getInstance().isServiceEnabled(4);
		sourceEnabled = cbSettings.isBlockCallsFromNonContacts();
		notificationEnabled = cbSettings.isNotificationsEnabled();
		// When call blocking as a whole is off, the toggle and text rows switch to their disabled
		// row types.
		toggleState = (enabled ? ListItemType.DOUBLETEXT_ON_OFF_BUTTON
				: ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED);
		textState = (enabled ? ListItemType.DOUBLE_TEXT
				: ListItemType.DOUBLE_TEXT_DISABLED);
		// The notification description follows the notification flag, not the overall enabled
		// flag.
		if (notificationEnabled) {
			notificationDesc = home
					.getString(R.string.list_cbhome_notification_desc);
		} else {
			notificationDesc = home
					.getString(R.string.list_cbhome_notification_disable_desc);
		}
	}
}
