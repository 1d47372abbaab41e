/*
 * Holds which of six backup categories are selected, persisted through BackupSettingsStore in a
 * file whose name comes from a resource string. The constructor loads the stored selections, and
 * when loading fails it falls back to six false entries with defaultsApplied set to 1. Every
 * setSelection saves the whole set and records a settings-change report.
 */
package com.bratavio.platform.backup;

import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.ResourceUtil;

import java.util.Vector;

public final class BackupSettings extends Settings2 {
	static final String settingsFileName;
	private static BackupSettings instance;
	/**
	 * Booleans indexed 0 to 5: Contacts, Calendar, SMS, Picture, Music and Videos, as labelled in
	 * setSelection.
	 */
	Vector selections;
	/**
	 * Saved and loaded under the daysBackup key.
	 */
	int defaultsApplied;

	public static BackupSettings getInstance() {
		if (instance == null)
			instance = new BackupSettings();
		return instance;
	}

	private BackupSettings() {
		selections = new Vector();
		if (!loadSettings()) {
			for (int i = 0; i < 6; i++)
				selections.addElement(new Boolean(false));
			defaultsApplied = 1;
		}
	}

	private boolean loadSettings() {
		boolean flag = false;
		try {
			BackupSettingsStore backupsettingsstore = new BackupSettingsStore(
					this, (byte) 0);
			flag = backupsettingsstore.read();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * An index outside the vector throws ArrayIndexOutOfBoundsException.
	 */
	public final Boolean getSelection(int i) {
		if (selections != null)
			return (Boolean) selections.elementAt(i);
		else
			return new Boolean(false);
	}

	/**
	 * The value is stored and written before the report is built, so a failed write is only
	 * printed. For index 3 and true, category becomes " Picture" and the detail becomes " Picture
	 * " followed by dataSelectedMsg.
	 */
	public final void setSelection(int index, Boolean selected) {
		String category = "";
		selections.setElementAt(selected, index);
		String changeMsg;
		try {
			BackupSettingsStore backupsettingsstore = new BackupSettingsStore(
					this, (byte) 0);
			backupsettingsstore.write();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		switch (index) {
		case 0:
			category = (new StringBuilder(String.valueOf(category))).append(" Contacts")
					.toString();
			break;

		case 1:
			category = (new StringBuilder(String.valueOf(category))).append(" Calendar")
					.toString();
			break;

		case 2:
			category = (new StringBuilder(String.valueOf(category))).append(" SMS")
					.toString();
			break;

		case 3:
			category = (new StringBuilder(String.valueOf(category))).append(" Picture")
					.toString();
			break;

		case 4:
			category = (new StringBuilder(String.valueOf(category))).append(" Music")
					.toString();
			break;

		case 5:
			category = (new StringBuilder(String.valueOf(category))).append(" Videos")
					.toString();
			break;
		}
		if (selected.booleanValue()) {
			changeMsg = BackupReport.dataSelectedMsg;
		} else {
			changeMsg = BackupReport.dataRemovedMsg;
		}
		// Report type 5 carries the settings-changed title, the detail text and the category
		// label.
		BackupReport backupreport = new BackupReport(5,
				System.currentTimeMillis(), BackupReport.settingsChangedMsg,
				(new StringBuilder(String.valueOf(category))).append(" ")
						.append(changeMsg).toString(), category, "", "", 0);
		BackupReportStore.getInstance();
		BackupReportStore.saveReport(backupreport);
	}

	public final Boolean getSelectionValue(int i) {
		Boolean defaultValue = new Boolean(false);
		if (selections != null)
			return (Boolean) selections.elementAt(i);
		else
			return defaultValue;
	}

	static {
		// Resolved once at class load; BackupSettingsStore reads and writes this file name.
		settingsFileName = ResourceUtil.getResourceString(R.string.BACKUP_SETTINGS_FILENAME);
	}
}
