package com.bratavio.callblock;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.LogFile;
import com.bratavio.platform.util.ResourceUtil;

/**
 * Hold settings for the {@link com.bratavio.callblock.CallBlocker}
 * service.
 */
public final class CallBlockSettings extends Settings2 {
	/** File name in which settings are saved. */
	final static String settingsFileName = 
		ResourceUtil.getResourceString(R.string.CALL_BLOACKER_SETTINGS_FILENAME);
	
	/** Singleton instance. */
	private static CallBlockSettings instance = null;
	
	//
	// General settings.
	//
	
	/** <tt>true</tt> if call blocking is configured to be on. */
	boolean enableCallBlock;
	/** <tt>true</tt> if calls from non-contacts are to be blocked. */
	boolean blockCallsFromNonContacts;
	/** <tt>true</tt> if popup notifications to be shown about blocked calls. */
	boolean notificationsEnabled;
	
	/**
	 * Get the singleton instance.
	 * 
	 * @return	Singleton instance of this class.
	 */
	public static CallBlockSettings getInstance() {
		// Created on first call and reused afterwards.
		if (instance == null) instance = new CallBlockSettings();
		return instance;
		
	}
	
	/**
	 * Private constructor. Try to read settings from file.
	 * If unable to do so, set defaults.
	 */
	private CallBlockSettings() {
		// Defaults apply only when no settings could be read. Notifications then stay off, since
		// the field is never set here. A successful read takes all three values from the file.
		if (loadSettings() == false) {
			// setup defaults
			this.enableCallBlock = true;
			this.blockCallsFromNonContacts = true;
		}
	}
	
	/**
	 * Opens the settings file on behalf of {@link SettingsFile}.
	 * 
	 * @param mode		File mode.
	 * @param fileName	File name.
	 * @return	The opened file.
	 */
	static LogFile openSettingsFile(int mode, String fileName) {
		// Lets SettingsFile reach openFile from Settings2, so all file access stays in that class.
		return openFile(mode, fileName);
	}
	
	/**
	 * Load settings from storage.
	 * @return true if settings loaded successfully.
	 */
	private boolean loadSettings() {
		// Any failure, including one thrown while building SettingsFile, yields false so the
		// constructor uses defaults.
		try {
			SettingsFile sf = new SettingsFile(this);
			return sf.read3();
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "read()", e);
			return false;
		}
	}
	
	/**
	 * Save settings to storage.
	 */
	private void saveSettings() {
		// Write errors are only logged. The new value remains in memory but may not survive a
		// restart.
		try {
			SettingsFile sf = new SettingsFile(this);
			sf.write();
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "write()", e);
		}
	}

	//
	// Accessors
	//
	
	/**
	 * Enable or disable call block.
	 * @param enableCallBlock
	 */
	public final void setEnableCallBlock(boolean enableCallBlock) {
		// Every setter saves at once and rewrites all three values, not just the changed one.
		this.enableCallBlock = enableCallBlock;
		saveSettings();
	}
	
	/**
	 * Enable or disable block from non contacts. 
	 * 
	 * @param blockCallsFromNonContacts
	 */
	public final void setBlockCallsFromNonContacts(boolean blockCallsFromNonContacts) {
		this.blockCallsFromNonContacts = blockCallsFromNonContacts;
		saveSettings();
	}
	
	/**
	 * Check if calls from non-contacts are to be blocked.
	 * 
	 * @return <tt>true</tt> if calls are to be blocked.
	 */
	public final boolean isBlockCallsFromNonContacts() {
		return this.blockCallsFromNonContacts;
	}
	
	/**
	 * Set call-blocked notifications enabled or not.
	 * @param notificationsEnabled
	 */
	public final void setNotificationsEnabled(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
		saveSettings();
	}
	
	/**
	 * Check whether call-blocked notifications are to be shown.
	 * 
	 * @return <tt>true</tt> if notifications are to be shown.
	 */
	public final boolean isNotificationsEnabled() {
		return this.notificationsEnabled;
	}

}
