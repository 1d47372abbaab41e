/*
 * Serializes BackupSettings to and from a JSON document holding the selection list and the
 * defaultsApplied value. read appends the parsed entries to the owner's selections and reports
 * success, while write rebuilds the document from the owner's current state. Errors are logged at
 * level 5 instead of thrown.
 */
package com.bratavio.platform.backup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;

final class BackupSettingsStore extends Settings2 {

	final BackupSettings owner;
	String selectedListKey;
	String daysKey;

	private BackupSettingsStore(BackupSettings backupsettings) {
		selectedListKey = "selectedBackupDataList";
		daysKey = "daysBackup";
		owner = backupsettings;
	}

	/**
	 * Returns false when no record exists, or when the list key, any entry or the daysBackup key
	 * fails to parse.
	 */
	public final boolean read() {
		boolean flag = false;
		Object selection;
		try {
			JSONObject jsondocument = openFile(1,
					BackupSettings.settingsFileName).readRecord();
			if (jsondocument == null) {
				flag = false;
			} else {
				selection = new JSONArray();
				JSONArray selectedList = jsondocument.getJSONArray(selectedListKey);
				if (selectedList != null)
					for (int i = 0; i < selectedList.length(); i++) {
						selection = new Boolean(false);
						Object value = selectedList.get(i);
						// Accepts a JSON boolean or the text true or false in any case; anything
						// else, such as 1, throws and makes read return false.
						if (value.equals(Boolean.FALSE)
								|| (value instanceof String)
								&& ((String) value)
										.equalsIgnoreCase("false"))
							selection = new Boolean(false);
						else if (value.equals(Boolean.TRUE)
								|| (value instanceof String)
								&& ((String) value)
										.equalsIgnoreCase("true"))
							selection = new Boolean(true);
						else
							throw new JSONException((new StringBuilder(
									"JSONArray[")).append(i).append(
									"] is not a Boolean.").toString());
						// Entries are appended, so this relies on selections being empty when read
						// runs.
						owner.selections.addElement(selection);
					}

				owner.defaultsApplied = jsondocument.getInt(daysKey);
				flag = true;
			}
		} catch (Exception exception) {
			Logger.log("SETTINGS", 5, "read()", exception);
			flag = false;
		}
		return flag;
	}

	public final void write() {
		try {
			JSONObject jsondocument = new JSONObject();
			JSONArray jsonarray = new JSONArray();
			for (int i = 0; i < owner.selections.size(); i++)
				jsonarray.put(i, (Boolean) owner.selections.elementAt(i));

			jsondocument.put(selectedListKey, jsonarray);
			jsondocument.put(daysKey, owner.defaultsApplied);
			try {
				openFile(2, BackupSettings.settingsFileName).writeRecord(jsondocument);
			} catch (Exception exception) {
				Logger.log("SETTINGS", 5, "write()", exception);
			}
		} catch (Exception exception) {
			Logger.log("SETTINGS", 5, "write()", exception);
		}
	}

	/**
	 * Package-visible entry point used by BackupSettings; the byte argument is ignored.
	 */
	BackupSettingsStore(BackupSettings backupsettings, byte byte0) {
		this(backupsettings);
	}
}
