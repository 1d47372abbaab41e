/*
 * Holds the app's general preferences as one lazily created instance that is loaded once from a
 * JSON settings file. If loading fails, defaults are used. Each setter changes one field and then
 * rewrites the whole record through GeneralSettingsStore. The store reads and writes the
 * package-private fields directly.
 */
package com.bratavio.filescan;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.ResourceUtil;

public final class GeneralSettings extends Settings2 {
	String password;
	boolean pwdProtectionEnabled;
	boolean messengerEnabled;
	boolean messengerNotificationEnabled;
	int daysDeleteReports;
	int internetSettings;

	/**
	 * The settings file name comes from a string resource, read once when the class is loaded.
	 */
	static final String settingsFileName;
	private static GeneralSettings instance;
	boolean showStatusIcon;
	boolean webConsoleEnabled;

	static {
		settingsFileName = ResourceUtil
				.getResourceString(R.string.GENERAL_SETTINGS_FILENAME);
	}

	private GeneralSettings() {
		// Defaults apply only when nothing loaded. In that case both messenger flags stay false,
		// unlike the true fallbacks that the store uses for missing keys.
		if (!loadSettings()) {
			password = "";
			pwdProtectionEnabled = false;
			daysDeleteReports = 30;
			internetSettings = 1;
			showStatusIcon = true;
			webConsoleEnabled = true;
		}
	}

	/**
	 * This is not synchronized, so two threads making the first call at the same time could each
	 * build and load an instance.
	 */
	public static GeneralSettings getInstance() {
		if (instance == null) {
			instance = new GeneralSettings();
		}
		return instance;
	}

	private boolean loadSettings() {
		boolean flag = false;
		try {
			flag = (new GeneralSettingsStore(this)).load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Save failures are printed and then ignored, so the value in memory can differ from the file.
	 */
	private void saveSettings() {
		try {
			(new GeneralSettingsStore(this)).save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setDaysDeleteReports(int i) {
		daysDeleteReports = i;
		saveSettings();
	}

	public final void setPassword(String s) {
		password = s;
		saveSettings();
	}

	public final void setPwdProtectionEnabled(boolean flag) {
		pwdProtectionEnabled = flag;
		saveSettings();
	}

	public final String getPassword() {
		return password;
	}

	public final void setInternetSettings(int i) {
		internetSettings = i;
		saveSettings();
	}

	/**
	 * Besides saving, this tells AppStateBroadcaster to toggle a flag and update, so the status
	 * icon reflects the change.
	 */
	public final void setShowStatusIcon(boolean flag) {
		showStatusIcon = flag;
		AppStateBroadcaster.toggleFlag(512L);
		AppStateBroadcaster.requestUpdate();
		saveSettings();
	}

	public final boolean isPwdProtectionEnabled() {
		return pwdProtectionEnabled;
	}

	public final void setMessengerEnabled(boolean flag) {
		messengerEnabled = flag;
		saveSettings();
	}

	public final int getDaysDeleteReports() {
		return daysDeleteReports;
	}

	public final void setMessengerNotificationEnabled(boolean flag) {
		messengerNotificationEnabled = flag;
		saveSettings();
	}

	/**
	 * Both null and the empty default count as having no password.
	 */
	public final boolean hasPassword() {
		return password != null && password.length() != 0;
	}

	public final int getInternetSettings() {
		return internetSettings;
	}

	public final boolean isShowStatusIcon() {
		return showStatusIcon;
	}

	public final boolean isMessengerEnabled() {
		return messengerEnabled;
	}

	public final boolean isMessengerNotificationEnabled() {
		return messengerNotificationEnabled;
	}

	public final void setWebConsoleEnabled(boolean flag) {
		webConsoleEnabled = flag;
		saveSettings();
	}

	public final boolean isWebConsoleEnabled() {
		return webConsoleEnabled;
	}
}
