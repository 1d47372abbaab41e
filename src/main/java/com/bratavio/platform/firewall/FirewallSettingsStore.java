package com.bratavio.platform.firewall;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;
import a.a.a.c;

/**
 * Maps FirewallSettings fields to keys of one JSON record. readSettings and writeSettings must use
 * the same key strings, or stored values are lost on load.
 */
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
	 * Returns false when there is no record or on any exception. An exception partway through can
	 * leave some fields already overwritten.
	 */
	public final boolean readSettings() {
		boolean result = false;
		
		try {
			LogFile logFile = FirewallSettings.openForRead(FirewallSettings.settingsFileName);
			c doc = logFile.readRecord();
			
			if (doc != null) {
				settings.enabled = doc.b(keyEnabled);
				settings.rootDetected = doc.b(keyHasRoot);
				settings.blockAll = doc.b(keyBlockAll);
				settings.blockedUidsWifi = doc.g(keyBlockedUidsWifi);
				settings.blockedUids2g = doc.g(keyBlockedUids2g);
				settings.blockedUids3g = doc.g(keyBlockedUids3g);
				settings.networkType = doc.c(keyNetworkType);
				settings.blockedUidsAll = doc.g(keyBlockedUidsAll);
				settings.block3g = doc.b(keyBlock3g);
				settings.blockGprs = doc.b(keyBlockGprs);
				settings.blockWifi = doc.b(keyBlockWifi);
				
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "read()", e);
		}
		
		return result;
	}
	
	/**
	 * The whole record is built before the file is opened, so a failure while building leaves the
	 * file untouched. notifyEnabled is not stored.
	 */
	public final void writeSettings() {
		try {
			c doc = new c();
			doc.a(keyEnabled, settings.enabled);
			doc.a(keyBlockAll, settings.blockAll);
			doc.a(keyHasRoot, settings.rootDetected);
			doc.a(keyBlockedUidsWifi, settings.blockedUidsWifi);
			doc.a(keyBlockedUids2g, settings.blockedUids2g);
			doc.a(keyBlockedUids3g, settings.blockedUids3g);
			doc.a(keyNetworkType, settings.networkType);
			doc.a(keyBlockedUidsAll, settings.blockedUidsAll);
			doc.a(keyBlock3g, settings.block3g);
			doc.a(keyBlockWifi, settings.blockWifi);
			doc.a(keyBlockGprs, settings.blockGprs);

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
