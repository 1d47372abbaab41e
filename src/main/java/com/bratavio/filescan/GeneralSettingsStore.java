/*
 * Maps GeneralSettings fields to and from a single JSON record in the settings file, one key per
 * field. load reads the record and copies the values into the owner. save builds the record from
 * the owner's fields and writes it. The owner creates a new store for every load or save.
 */
package com.bratavio.filescan;

import org.json.JSONObject;
import com.bratavio.platform.util.LogFile;

final class GeneralSettingsStore {
	final GeneralSettings owner;
	String passwordKey;
	String pwdProtectionKey;
	String daysDeleteReportsKey;
	String internetSettingsKey;

	String showStatusIconKey;
	String messengerEnabledKey;
	String messengerNotificationKey;
	private String webConsoleEnabledKey;

	GeneralSettingsStore(GeneralSettings owner) {
		this.owner = owner;
		passwordKey = "password";
		pwdProtectionKey = "pwdProtectionEnabled";
		daysDeleteReportsKey = "daysDeleteReports";
		internetSettingsKey = "internetSettings";
		showStatusIconKey = "showStatusIcon";
		messengerEnabledKey = "messengerEnabled";
		messengerNotificationKey = "messengerNotificationEnabled";
		// The key differs from the field name, but load and save use the same key, so the two stay
		// consistent.
		webConsoleEnabledKey = "isWebConsoleEnabled";
	}

	public final boolean load() {
		boolean flag = false;
		try {
			LogFile logfile = GeneralSettings.openFile(1,
					GeneralSettings.settingsFileName);
			JSONObject jsondocument;
			try {
				// The file is closed in finally before any parsing, so a read error does not leave
				// it open.
				jsondocument = logfile.readRecord();
			} finally {
				logfile.close();
			}
			if (jsondocument != null) {
				// These five keys are required. A missing one throws and load returns false,
				// though fields already copied keep their loaded values. For example, if only
				// internetSettings is missing, the password and daysDeleteReports values have
				// already been changed.
				owner.password = jsondocument.getString(passwordKey);
				owner.pwdProtectionEnabled = jsondocument
						.getBoolean(pwdProtectionKey);
				owner.daysDeleteReports = jsondocument
						.getInt(daysDeleteReportsKey);
				owner.internetSettings = jsondocument
						.getInt(internetSettingsKey);
				owner.webConsoleEnabled = jsondocument
						.getBoolean(webConsoleEnabledKey);
				// These three keys are optional, so records written without them still load. Each
				// missing key falls back to true on its own.
				try {
					owner.showStatusIcon = jsondocument
							.getBoolean(showStatusIconKey);
				} catch (Exception e) {
					owner.showStatusIcon = true;
				}
				try {
					owner.messengerEnabled = jsondocument
							.getBoolean(messengerEnabledKey);
				} catch (Exception e) {
					owner.messengerEnabled = true;
				}
				try {
					owner.messengerNotificationEnabled = jsondocument
							.getBoolean(messengerNotificationKey);
				} catch (Exception e) {
					owner.messengerNotificationEnabled = true;
				}
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public final void save() {
		try {
			JSONObject jsondocument = new JSONObject();
			jsondocument.put(passwordKey, owner.password);
			jsondocument.put(pwdProtectionKey, owner.pwdProtectionEnabled);
			jsondocument.put(daysDeleteReportsKey, owner.daysDeleteReports);
			jsondocument.put(internetSettingsKey, owner.internetSettings);

			jsondocument.put(showStatusIconKey, owner.showStatusIcon);
			jsondocument.put(messengerEnabledKey, owner.messengerEnabled);
			jsondocument.put(messengerNotificationKey,
					owner.messengerNotificationEnabled);
			jsondocument.put(webConsoleEnabledKey, owner.webConsoleEnabled);
			try {
				// Locking on the owner keeps two saves of the same settings from writing to the
				// file at once.
				synchronized (owner) {
					LogFile logfile = GeneralSettings.openFile(2,
							GeneralSettings.settingsFileName);
					try {
						logfile.writeRecord(jsondocument);
					} finally {
						logfile.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception exception) {
			// A failure while building the JSON drops the save without any output.
			return;
		}
	}

}
