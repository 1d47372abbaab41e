package com.bratavio.platform.netusage;

import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

/**
 * Process-wide network monitor settings, kept as one record in "NetworkMonitorSettings.properties".
 * Per network (NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_Wifi) the keys are "<network>_<name>":
 * bill date (default 1), warning and maximum usage in MB as strings (default "0"), the monitor,
 * limit and stop-at-maximum switches and the alert, max-alert and disconnected flags (default
 * false). Every setter rewrites the whole record.
 */
public final class NetworkMonitorSettings extends Settings2 {
	private static final String FILE_NAME = "NetworkMonitorSettings.properties";
	private static NetworkMonitorSettings instance = null;
	private JSONObject record;

	/** A missing or unreadable record leaves every value at its default. */
	private NetworkMonitorSettings() {
		try {
			LogFile file = openFile(1, FILE_NAME);
			try {
				record = file.readRecord();
			} finally {
				file.close();
			}
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "NetworkMonitorSettings read()", e);
		}
		if (record == null)
			record = new JSONObject();
	}

	public static NetworkMonitorSettings getInstance() {
		if (instance == null)
			instance = new NetworkMonitorSettings();
		return instance;
	}

	private Object get(String key, Object dflt) {
		try {
			return record.get(key);
		} catch (Exception e) {
			return dflt;
		}
	}

	private synchronized void set(String key, Object value) {
		try {
			record.put(key, value);
			LogFile file = openFile(2, FILE_NAME);
			try {
				file.writeRecord(record);
			} finally {
				file.close();
			}
		} catch (Exception e) {
			Logger.log("SETTINGS", 5, "NetworkMonitorSettings write()", e);
		}
	}

	private boolean getFlag(String key) {
		return (Boolean) get(key, Boolean.FALSE);
	}

	public int getBillDate(String network) {
		return ((Number) get(network + "_billDate", 1)).intValue();
	}

	public void setBillDate(String network, int day) {
		set(network + "_billDate", day);
	}

	public String getDataUsageAlertValue(String network) {
		return (String) get(network + "_dataUsageAlertValue", "0");
	}

	public void setDataUsageAlertValue(String network, String megabytes) {
		set(network + "_dataUsageAlertValue", megabytes);
	}

	public String getDataUsageMaxAlertValue(String network) {
		return (String) get(network + "_dataUsageMaxAlertValue", "0");
	}

	public void setDataUsageMaxAlertValue(String network, String megabytes) {
		set(network + "_dataUsageMaxAlertValue", megabytes);
	}

	public boolean isMonitorEnabled(String network) {
		return getFlag(network + "_monitorEnabled");
	}

	public void setMonitorEnabled(String network, boolean enabled) {
		set(network + "_monitorEnabled", enabled);
	}

	public boolean isDataUsageLimitEnabled(String network) {
		return getFlag(network + "_dataUsageLimitEnabled");
	}

	public void setDataUsageLimitEnabled(String network, boolean enabled) {
		set(network + "_dataUsageLimitEnabled", enabled);
	}

	public boolean isStopOnMaxLimitEnabled(String network) {
		return getFlag(network + "_stopOnMaxLimitEnabled");
	}

	public void setStopOnMaxLimitEnabled(String network, boolean enabled) {
		set(network + "_stopOnMaxLimitEnabled", enabled);
	}

	public boolean isAlertNotified(String network) {
		return getFlag(network + "_alertNotified");
	}

	public void setAlertNotified(boolean notified, String network) {
		set(network + "_alertNotified", notified);
	}

	public boolean isMaxAlertNotified(String network) {
		return getFlag(network + "_maxAlertNotified");
	}

	public void setMaxAlertNotified(boolean notified, String network) {
		set(network + "_maxAlertNotified", notified);
	}

	public boolean isDisconnected(String network) {
		return getFlag(network + "_disconnected");
	}

	public void setDisconnected(boolean disconnected, String network) {
		set(network + "_disconnected", disconnected);
	}

	public boolean isDeviceNetworkMonitorEnabled() {
		return getFlag("deviceNetworkMonitorEnabled");
	}

	public void setDeviceNetworkMonitorEnabled(boolean enabled) {
		set("deviceNetworkMonitorEnabled", enabled);
	}

	/** -1 until the monitor was first started. */
	public long getMonitorFirstStart() {
		return ((Number) get("monitorFirstStart", -1L)).longValue();
	}

	public void setMonitorFirstStart(long time) {
		set("monitorFirstStart", time);
	}

	public String getLastConnectedNetwork() {
		return (String) get("lastConnectedNetwork", "NETWORK_NOT_CONNECTED");
	}

	public void setLastConnectedNetwork(String network) {
		set("lastConnectedNetwork", network);
	}

	/** True until the first usage update after a start or a reset. */
	public boolean isFirstEntryFromBoot() {
		return (Boolean) get("firstEntryFromBoot", Boolean.TRUE);
	}

	public void setFirstEntryFromBoot(boolean first) {
		set("firstEntryFromBoot", first);
	}
}
