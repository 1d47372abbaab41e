/*
 * Holds the firewall settings screen's fixed headings and on/off subheadings, read once from the
 * activity's resources, plus three flags copied from the static firewallPrefs. The flags are
 * snapshots that change only when refresh re-reads the preferences, so a caller sees a preference
 * change only after calling refresh.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class SettingsModel {

	//Static strings
	final String titleText;
	final String fwEnableHeading;
	final String fwEnabledSubheading;
	final String fwDisabledSubheading;
	final String blockAllHeading;
	final String blockAllEnabledSubheading;
	final String blockAllDisabledSubheading;
	final String notificationHeading;
	final String notificationEnabledSubheading;
	final String notificationDisabledSubheading;
	final String appCtrlHeading;
	final String appCtrlSubheading;

	final ScrFWSettings settings;
	boolean fwEnabled;
	boolean blockAllEnabled;
	boolean notificationEnabled;

	/**
	 * This private constructor is reached only through the byte overload below, whose second
	 * argument is ignored.
	 */
	private SettingsModel(ScrFWSettings value) {
		settings = value;
		titleText = value.getString(R.string.FW_title);
		fwEnableHeading = value.getString(R.string.FW_enablefw_heading);
		fwEnabledSubheading = value.getString(R.string.FW_enablefw_on_subheading);
		fwDisabledSubheading = value.getString(R.string.FW_enablefw_off_subheading);
		blockAllHeading = value.getString(R.string.FW_blockall_heading);
		blockAllEnabledSubheading = value.getString(R.string.FW_blockall_on_subheading);
		blockAllDisabledSubheading = value.getString(R.string.FW_blockall_off_subheading);
		notificationHeading = value.getString(R.string.FW_notification_heading);
		notificationEnabledSubheading = value.getString(R.string.FW_notification_on_subheading);
		notificationDisabledSubheading = value.getString(R.string.FW_notification_off_subheading);
		appCtrlHeading = value.getString(R.string.FW_appctrl_heading);
		appCtrlSubheading = value.getString(R.string.FW_appctrl_subheading);

		// ScrFWSettings.firewallPrefs must be non-null here, since it is dereferenced directly.
		fwEnabled = ScrFWSettings.firewallPrefs.isEnabled();
		blockAllEnabled = ScrFWSettings.firewallPrefs.isBlockAll();
		notificationEnabled = ScrFWSettings.firewallPrefs.isNotifyEnabled();
	}

	SettingsModel(ScrFWSettings settings, byte unused) {
		this(settings);
	}

	/**
	 * Re-reads the same three preferences as the constructor; the strings are not reloaded.
	 */
	public final void refresh() {
		this.fwEnabled = ScrFWSettings.firewallPrefs.isEnabled();
		this.blockAllEnabled = ScrFWSettings.firewallPrefs.isBlockAll();
		this.notificationEnabled = ScrFWSettings.firewallPrefs.isNotifyEnabled();
	}
}
