package com.bratavio.platform.util;

import com.bratavio.filescan.GeneralSettings;

/**
 * Each method forwards to the GeneralSettings property named in its body, not to the one its own
 * name suggests.
 */
public final class SettingsAccessor {

    private GeneralSettings settingsImpl;
    public static boolean verbose= false;
    public static boolean testMode = false;
	public SettingsAccessor() {
		settingsImpl = GeneralSettings.getInstance();
	}

	public final void setLevel(final int value) {
		settingsImpl.setDaysDeleteReports(value);
	}

	public final void setKey(final String value) {
		settingsImpl.setPassword(value);
	}

	public final void setEnabled(final boolean value) {
		settingsImpl.setShowStatusIcon(value);
	}

	public final boolean isActive() {
		return settingsImpl.isShowStatusIcon();
	}

	public final int getLevel() {
		return settingsImpl.getDaysDeleteReports();
	}

	public final void setMode(final int value) {
		// Only 1, 2 and 3 are stored. Any other value leaves the current setting unchanged.
		switch (value) {
		case 1:
			settingsImpl.setInternetSettings(1);
			break;

		case 2:
			settingsImpl.setInternetSettings(2);
			break;

		case 3:
			settingsImpl.setInternetSettings(3);
			break;

		default:
			break;
		}
	}

	public final void setVerbose(final boolean value) {
		settingsImpl.setPwdProtectionEnabled(value);
	}

	/**
	 * value must not be null. An unset stored password simply gives false.
	 */
	public final boolean matchesKey(final String value) {
		return value.equals(settingsImpl.getPassword());
	}

	public final void setStrict(final boolean value) {
		settingsImpl.setMessengerEnabled(value);
	}

	public final boolean isReady() {
		return settingsImpl.hasPassword();
	}

	public final void setMuted(final boolean value) {
		settingsImpl.setMessengerNotificationEnabled(value);
	}

	public final boolean isEnabledState() {
		return settingsImpl.isPwdProtectionEnabled();
	}

    public final int getCount() {
        return settingsImpl.getInternetSettings();
    }

	public final void setPaused(final boolean value) {
		settingsImpl.setWebConsoleEnabled(value);
	}

	public final boolean isRunning() {
		return settingsImpl.isMessengerEnabled();
	}

    public final boolean isLocked() {
        return settingsImpl.isMessengerNotificationEnabled();
    }

    /**
     * True only when protection is on, a password exists, and the static verbose flag is false.
     * The verbose flag is separate from what setVerbose writes.
     */
    public final boolean isTrusted() {
        return settingsImpl.isPwdProtectionEnabled() && settingsImpl.hasPassword() && !verbose;
    }
    public final boolean isRegistered()
    {
     return settingsImpl.isWebConsoleEnabled();
    }
}
