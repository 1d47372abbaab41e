/*
 * Thin facade over NetworkMonitorSettings, the settings store and the usage database, used by
 * NetworkMonitor to read and write per-network monitoring settings and flags. Several method names
 * do not match the setting they touch, so check each body before relying on a name. A static
 * limitCrossed flag is shared by every instance, and getNetworkCode maps network type strings to
 * small integer codes.
 */
package com.bratavio.platform.netusage;

import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;

import com.bratavio.core.SettingsStore;

import java.util.HashMap;

public final class NetworkUsageManager
{
	private SettingsStore settings = null;
	private NetworkMonitorSettings usageStore = null;
	private com.bratavio.platform.database.NetworkMonitor platformStore = null;
	/**
	 * Shared across instances; NetworkMonitor sets it when a usage limit is crossed or cleared,
	 * and isLimitCrossed reads it.
	 */
	private static boolean limitCrossed = false;
	
	public NetworkUsageManager()
	{	
		settings = SettingsStore.getInstance();
		usageStore = NetworkMonitorSettings.getInstance();
		platformStore = com.bratavio.platform.database.NetworkMonitor.getInstance();
	}
	
	/**
	 * Per-uid stats come from TrafficStats and need API level 8 or later.
	 */
	public static boolean hasUidStats()
	{
		if(Build.VERSION.SDK_INT < 8)
			return false;
		
		// The app's own uid serves as the probe; TrafficStats reports UNSUPPORTED where per-uid
		// counters are missing.
		return TrafficStats.getUidRxBytes(Process.myUid()) != TrafficStats.UNSUPPORTED;
	}
	
	public static void setLimitCrossed(boolean value)
	{
		limitCrossed = value;
	}
	
	public static boolean isLimitCrossed()
	{
		return limitCrossed;
	}
	
	public static int getNetworkCode(String network)
	{
		// Unknown types, such as NETWORK_ALL, keep code 0.
		int code = 0;
		if(network.equals("NETWORK_2G"))
		{
			code = 24;
		}
		else if(network.equals("NETWORK_3G"))
		{
			code = 25;
		}
		else if(network.equals("NETWORK_4G"))
		{
			code = 26;
		}
		else if(network.equals("NETWORK_Wifi"))
		{
			code = 27;
		}
		
		return code;
	}


	public final void setTimestamp(long currentDate)
	{
		usageStore.setMonitorFirstStart(currentDate);
	}
	
	/**
	 * Stores the bill date, the start day of the network's billing period.
	 */
	public final void setIntValue(String network_type, int value)
	{
		usageStore.setBillDate(network_type, value);
	}
	
	/**
	 * Stores the warning threshold as a megabyte count in text, parsed by
	 * NetworkMonitor.handleUsageLimits.
	 */
	public final void setStringValue(String keyName, String value)
	{
		usageStore.setDataUsageAlertValue(keyName, value);
	}
	
	public final void setBooleanValue(String param, boolean value)
	{
		usageStore.setMonitorEnabled(param, value);
	}
	
	public final void setMonitoringEnabled(boolean enabled)
	{
		usageStore.setDeviceNetworkMonitorEnabled(enabled);
		
		if(enabled)
		{
			// Service 13 is enabled or disabled in step with the stored monitoring switch.
			settings.enableService(13);
		}
		else 
		{
			settings.disableService(13);		
		}
	}
	
	/**
	 * Writes the warning-notified flag, which isUsageLimitSet reads back.
	 */
	public final void setNetworkFlag(boolean status, String network)
	{
		usageStore.setAlertNotified(status, network);
	}
	
	/**
	 * Returns whether monitoring is enabled for the network, not a notified flag.
	 */
	public final boolean isNetworkFlagSet(String network)
	{
		return usageStore.isMonitorEnabled(network);
	}
	
	public final int getNetworkIntValue(String keyName)
	{
		return usageStore.getBillDate(keyName);
	}
	
	/**
	 * Stores the usage limit as a megabyte count in text.
	 */
	public final void setNetworkStringValue(String keyName, String value)
	{
		usageStore.setDataUsageMaxAlertValue(keyName, value);
	}
	
	public final void setNetworkBooleanValue(String keyName, boolean value)
	{
		usageStore.setDataUsageLimitEnabled(keyName, value);
	}
	
	/**
	 * Writes the max-alert-notified flag, which isUsageWarningSet reads back.
	 */
	public final void setNetworkLimitFlag(boolean status, String network)
	{
		usageStore.setMaxAlertNotified(status, network);
	}
	
	public final boolean isMonitoringEnabled()
	{
		return usageStore.isDeviceNetworkMonitorEnabled();
	}
	
	public final HashMap getUsageMap()
	{
		return platformStore.getMonthlyUsage();
	}
	
	public final void setNetworkFlagBoolean(String keyName, boolean value)
	{
		usageStore.setStopOnMaxLimitEnabled(keyName, value);
	}
	
	/**
	 * Writes the disconnected flag, which isNetworkEnabled reads back.
	 */
	public final void setNetworkAlertFlag(boolean status, String network)
	{
		usageStore.setDisconnected(status, network);
	}
	
	/**
	 * Returns whether the data usage limit is enabled for the network.
	 */
	public final boolean isNetworkAlertSet(String network)
	{
		return usageStore.isDataUsageLimitEnabled(network);
	}
	
	public final String getNetworkStringValue(String keyName)
	{
		return usageStore.getDataUsageAlertValue(keyName);
	}
	
	public final long getTimestamp()
	{
		return usageStore.getMonitorFirstStart();
	}
	
	public final String getNetworkLongValue(String keyName)
	{
		return usageStore.getDataUsageMaxAlertValue(keyName);
	}
	
	public final boolean isNetworkFlagTrue(String keyName)
	{
		return usageStore.isStopOnMaxLimitEnabled(keyName);
	}
	
	/**
	 * Reads the warning-notified flag set by setNetworkFlag.
	 */
	public final boolean isUsageLimitSet(String network)
	{
		return usageStore.isAlertNotified(network);
	}
	
	/**
	 * Reads the max-alert-notified flag set by setNetworkLimitFlag.
	 */
	public final boolean isUsageWarningSet(String network)
	{
		return usageStore.isMaxAlertNotified(network);
	}
	
	/**
	 * Returns the disconnected flag; true makes NetworkMonitor switch that network off whenever it
	 * is connected and monitored.
	 */
	public final boolean isNetworkEnabled(String network)
	{
		return usageStore.isDisconnected(network);
	}
}
