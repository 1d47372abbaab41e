package com.bratavio.callblock;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;

import org.json.JSONObject;

/**
 * Performs all file operations for the settings file. No other 
 * classes must perform any operations concerning this file, and
 * must do so only through this class or its methods.
 */
final class SettingsFile {
	/** Containing object. */
	final CallBlockSettings owner;
	/** Field name for call block enabled field. */
	String enableKey;
	/** Field name for blocking calls from non contacts. */
	String blockCallsKey;
	/** Field name for whether to show block notifications. */
	String notificationsKey;
	
	/**
	 * Instantiate the settings file.
	 * 
	 * @param owner	Settings owner.
	 */
	SettingsFile(CallBlockSettings owner) {
		// These are the keys stored in the file. Renaming them means values saved under the old
		// names are no longer read back.
		this.owner = owner;
		
		// initialize fixed key names.
		enableKey = "enableCallBlock";
		blockCallsKey = "blockCallsFromNonContacts";
		notificationsKey = "notificationsEnabled";
	}
	
	/**
	 * Read settings from file into memory. 
	 * 
	 * @return	<tt>true</tt> if settings were found, 
	 * 			<tt>false</tt> otherwise.
	 */
	public final boolean read3() {
		boolean ret_val;
		
		try {
			// Mode 1 opens for reading; write() uses mode 2.
			LogFile read = CallBlockSettings.openSettingsFile(1, CallBlockSettings.settingsFileName);
			JSONObject jRecord;
			try {
				jRecord = read.readRecord();
			} finally {
				read.close();
			}
			
			// Returns true only when a record exists. All three fields are then overwritten
			// together.
			if (ret_val = (jRecord != null)) {
				owner.enableCallBlock = jRecord.getBoolean(enableKey);
				owner.blockCallsFromNonContacts = jRecord.getBoolean(blockCallsKey);
				owner.notificationsEnabled = jRecord.getBoolean(notificationsKey);
			}				
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "read()", e);
			ret_val = false;
		}
		
		return ret_val;
	}
	
	/**
	 * Write settings to file from memory. 
	 */
	public final void write() {
		try {
			// The record is built outside the lock; only the file write is serialized.
			JSONObject jRecord = new JSONObject();

			jRecord.put(enableKey, owner.enableCallBlock);
			jRecord.put(blockCallsKey, owner.blockCallsFromNonContacts);
			jRecord.put(notificationsKey, owner.notificationsEnabled);
				
			// Each save creates a new SettingsFile, so locking on the shared owner is what keeps
			// two writes from overlapping.
			synchronized(owner) {
				LogFile write = CallBlockSettings.openSettingsFile(2, CallBlockSettings.settingsFileName);
				try {
					write.writeRecord(jRecord);
				} finally {
					write.close();
				}
			}
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "write()", e);
		}
	}

}
