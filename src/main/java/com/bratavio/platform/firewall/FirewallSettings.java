package com.bratavio.platform.firewall;

import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.LogFile;
import com.bratavio.platform.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton of firewall flags and "uid|" block lists. It is loaded from the settings
 * file on first getInstance and written only by saveSettings.
 */
public final class FirewallSettings extends Settings2 {

	private static FirewallSettings instance;
	final static String settingsFileName = ResourceUtil.getResourceString(R.string.FIREWALL_SETTINGS_FILENAME);
	
	boolean enabled;
	boolean blockAll;
	boolean block3g;
	boolean blockWifi;
	boolean blockGprs;
	boolean rootDetected;
	String blockedUidsWifi;
	String blockedUids3g;
	String blockedUids2g;
	int networkType;
	
	/**
	 * FirewallSettingsStore neither reads nor writes this flag, so each new instance starts with
	 * it true.
	 */
	public boolean notifyEnabled; 
	
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
	/**
	 * Takes a Boolean, so passing null throws NullPointerException on unboxing.
	 */
	public void setNotifyEnabled(Boolean enabled) {
		this.notifyEnabled = enabled;
	}

	
	public void setBlockedUidsAll(String blockedUidsAll) {
		this.blockedUidsAll = blockedUidsAll;
	}
	
	String blockedUidsAll;
	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getBlockedUidsAll() {
		return blockedUidsAll;
	}
	
	public void setBlockedUidsWifi(String blockedUidsWifi) {
		this.blockedUidsWifi = blockedUidsWifi;
	}
	
	public void setBlockAll(boolean blockAll) {
		this.blockAll = blockAll;
	}
	
	
	public void setBlockedUids2g(String blockedUids) {
		blockedUids2g = blockedUids;
	}
	
	public void setBlock3g(boolean blockAll) {
		this.block3g = blockAll;
	}
	
	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}
	
	public int getNetworkType() {
		return networkType;
	}
	
	public void setBlockedUids3g(String blockedUids) {
		blockedUids3g = blockedUids;
	}
	
	public void setBlockWifi(boolean blockAll) {
		this.blockWifi = blockAll;
	}
	
	public void markRooted() {
		rootDetected = true;
	}
	
	public void setBlockGprs(boolean blockAll) {
		this.blockGprs = blockAll;
	}
		
	public boolean isEnabled() {
		return enabled;
	}

	public boolean isBlock3g() {
		return block3g;
	}

	public boolean isBlockGprs() {
		return blockGprs;
	}

	public boolean isBlockWifi() {
		return blockWifi;
	}
	
	public boolean isBlockAll() {
		return blockAll;
	}
	
	public boolean hasRoot() {
		return rootDetected;
	}
	
	public String getBlockedUidsWifi() {
		return blockedUidsWifi;
	}

	public String getBlockedUids2g() {
		return blockedUids2g;
	}
	public String getBlockedUids3g() {
		return blockedUids3g;
	}

	/** The iptables commands prepareRules built last; AppLifecycle.applyRules runs them. */
	List<String> rules = new ArrayList<String>();

	/**
	 * Builds and keeps the rules for the current flags, lists and network type (0 Wi-Fi, 1 3G,
	 * 2 2G, as MonitorRunnable reads it): a REJECT per listed uid on the interfaces its list
	 * covers, or for every app where block-all or a network flag is set.
	 */
	public void prepareRules() {
		boolean mobile2g = networkType == 2;
		rules = new ArrayList<String>();
		AppLifecycle.addRules(rules, AppLifecycle.WIFI_INTERFACES, blockAll || blockWifi, blockedUidsAll + blockedUidsWifi);
		AppLifecycle.addRules(rules, AppLifecycle.MOBILE_INTERFACES, blockAll || (mobile2g ? blockGprs : block3g),
				blockedUidsAll + (mobile2g ? blockedUids2g : blockedUids3g));
	}

	/** True when block-all, a network flag or any "uid|" list asks for a rule. */
	public boolean hasActiveRules() {
		return blockAll || blockWifi || block3g || blockGprs
				|| (blockedUidsAll + blockedUidsWifi + blockedUids3g + blockedUids2g).length() > 0;
	}

	// gives the settings store access to the inherited log file opener
	static LogFile openForRead(String fileName) {
		return openFile(1, fileName);
	}

	static LogFile openForWrite(String fileName) {
		return openFile(2, fileName);
	}
		
	/**
	 * Defaults are set before loading so they remain when the file has no record: disabled,
	 * notifications on, empty lists, network type 0.
	 */
	private FirewallSettings() {
		this.enabled = false;
		this.blockAll = false;
		this.block3g = false;
		this.blockWifi = false;
		this.blockGprs = false;
		this.rootDetected = false;
		blockedUidsWifi = "";
		blockedUids3g = "";
		blockedUids2g = "";
		networkType = 0;
		blockedUidsAll = "";
		this.notifyEnabled = true;
		
		loadSettings();
	}

	public static FirewallSettings getInstance() {
		if (instance == null) {
			instance = new FirewallSettings();
		}

		return instance;
	}

	/** True when a whole entry of the "id|" list equals id, so 1000 does not match "11000|". */
	public static boolean isListed(String list, String id) {
		return ("|" + list).contains("|" + id + "|");
	}

	/** Drops every whole entry equal to id from the "id|" list. */
	public static String unlist(String list, String id) {
		return ("|" + list).replace("|" + id + "|", "|").substring(1);
	}

	/**
	 * Errors never reach the caller. The store logs its own read and write failures.
	 */
	public void saveSettings() {
		try {
			new FirewallSettingsStore(this).writeSettings();
		} catch (Exception e) {
		}
	}

	/**
	 * True only when a record was read. The constructor ignores the result.
	 */
	private boolean loadSettings() {
		boolean result = false;
				
		try {
			result = new FirewallSettingsStore(this).readSettings();
		} catch (Exception e) {
		}
	
		return result;
	}
}
