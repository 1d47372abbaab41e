/*
 * Moves the FirewallSettings fields to and from one JSON record in the settings file. readSettings
 * fills the fields straight from the record and reports whether it got one; writeSettings builds
 * the same keys and writes the record. The key names set in the constructor must stay identical
 * for both directions, or saved values are not read back.
 */
package com.bratavio.platform.firewall;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;
import org.json.JSONObject;

final class FirewallSettingsStore {
	final FirewallSettings settings;
	private String keyEnabled;
	private String keyBlockAll;
	private String keyHasRoot;
	private String keyBlockedUidsWifi;
	private String keyBlockedUids3g;
	private String keyBlockedUids2g;
	private String keyNetworkType;
	private String keyBlockedUidsAll;
	private String keyBlock3g;
	private String keyBlockGprs;
	private String keyBlockWifi;
	
	FirewallSettingsStore(FirewallSettings fs) {
		settings = fs;
		keyEnabled = "isenabled";
		keyBlockAll = "isblockall";
		keyHasRoot = "hasroot";
		keyBlockedUidsWifi = "blockuid_wifi";
		keyBlockedUids3g = "blockuid_3g";
		keyBlockedUids2g = "blockuid_2g";
		keyNetworkType = "network_type";
		keyBlockedUidsAll = "blockuid_all";
		keyBlock3g = "isblock3g";
		keyBlockGprs = "isblockgprs";
		keyBlockWifi = "isblockwifi";
	}
	
	/**
	 * A missing key or a value of the wrong type makes a getter throw; the error is logged and
	 * false is returned, but fields assigned before that key keep their new values.
	 */
	public final boolean readSettings() {
		boolean result = false;
		
		try {
			LogFile logFile = FirewallSettings.openForRead(FirewallSettings.settingsFileName);
			JSONObject doc = logFile.readRecord();
			
			// A null record leaves every field unchanged and returns false.
			if (doc != null) {
				settings.enabled = doc.getBoolean(keyEnabled);
				settings.rootDetected = doc.getBoolean(keyHasRoot);
				settings.blockAll = doc.getBoolean(keyBlockAll);
				settings.blockedUidsWifi = doc.getString(keyBlockedUidsWifi);
				settings.blockedUids2g = doc.getString(keyBlockedUids2g);
				settings.blockedUids3g = doc.getString(keyBlockedUids3g);
				settings.networkType = doc.getInt(keyNetworkType);
				settings.blockedUidsAll = doc.getString(keyBlockedUidsAll);
				settings.block3g = doc.getBoolean(keyBlock3g);
				settings.blockGprs = doc.getBoolean(keyBlockGprs);
				settings.blockWifi = doc.getBoolean(keyBlockWifi);
				
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "read()", e);
		}
		
		return result;
	}
	
	public final void writeSettings() {
		try {
			JSONObject doc = new JSONObject();
			doc.put(keyEnabled, settings.enabled);
			doc.put(keyBlockAll, settings.blockAll);
			doc.put(keyHasRoot, settings.rootDetected);
			doc.put(keyBlockedUidsWifi, settings.blockedUidsWifi);
			doc.put(keyBlockedUids2g, settings.blockedUids2g);
			doc.put(keyBlockedUids3g, settings.blockedUids3g);
			doc.put(keyNetworkType, settings.networkType);
			doc.put(keyBlockedUidsAll, settings.blockedUidsAll);
			doc.put(keyBlock3g, settings.block3g);
			doc.put(keyBlockWifi, settings.blockWifi);
			doc.put(keyBlockGprs, settings.blockGprs);

			// The inner try logs file failures separately from the JSON build. Either way the
			// method returns normally, so callers cannot tell that a write failed.
			try {
				LogFile logFile = FirewallSettings.openForWrite(FirewallSettings.settingsFileName);
				logFile.writeRecord(doc);
			} catch (Exception e) {
				Logger.log("SETTINGS", 5, "write()", e);
			}
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "write()", e);
		}
	}
	
}
