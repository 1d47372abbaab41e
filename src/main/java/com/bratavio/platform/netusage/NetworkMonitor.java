/*
 * Singleton that turns numbered platform events into data usage bookkeeping, mostly by forwarding
 * to the database-level NetworkMonitor. On a network change it stores the usage of the last known
 * network and notifies the settings store with task 46. It then checks the new network's limits,
 * which may post notifications, refresh the widget or switch Wi-Fi or mobile data off. start()
 * registers the instance with seven event sources and must run before network events arrive;
 * stop() unregisters it with the same priorities.
 */
package com.bratavio.platform.netusage;

import android.widget.Toast;

import com.bratavio.core.AlphaListModule;
import com.bratavio.core.BetaListModule;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.performance.ResourceMonitor;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.TextUtil;

import java.util.Calendar;

public final class NetworkMonitor implements MessageHandler
{
	private static NetworkMonitor instance = null;
	/**
	 * Network type read at the last network change or alarm; shared by handle() and
	 * handleNetworkChange() and overwritten on each pass.
	 */
	private String networkState = null;
	/**
	 * Null until start() and again after stop(); handleNetworkChange and handleUsageLimits
	 * dereference it without a check, so tasks 35, 38 and 40 must arrive after start().
	 */
	private NetworkMonitorSettings settings = null;
	/**
	 * Set by the shutdown task; once true, network change events (task 35) no longer record usage.
	 */
	private boolean shutDown = false;
	public static String lastNetworkType = null;
	
	public static NetworkMonitor getInstance()
	{
		if (instance == null)
		{
			instance = new NetworkMonitor();
		}
		
		return instance;
	}
	
	/**
	 * This method handles Network Change events. The usage of the last connected
	 * network is written to the database and the usage limits of the current network
	 * are checked. If the current network is monitored and marked as disconnected,
	 * it is turned off again and a message is shown.
	 *  
	 * @return 2
	 */
	private int handleNetworkChange()
	{
		NetworkUsageManager nm;
		Logger.log("NETWORK_MONITOR", 3, "Inside: handleNetworkChange");
		
		networkState = CommunicationManager.getNetworkType();
		
		nm = new NetworkUsageManager();
		boolean networkEnabled = settings.isMonitorEnabled(networkState);
		
		// Usage is recorded when the current network is not connected, unknown, not monitored, or
		// not flagged as disconnected (isNetworkEnabled returns the disconnected setting).
		// Otherwise the network is connected, monitored and marked disconnected, and the else
		// branch switches it off.
		if((networkState.equals("NETWORK_NOT_CONNECTED") || networkState.equals("NETWORK_UNKNOWN")) || (!networkEnabled) || (!nm.isNetworkEnabled(networkState)))
		{
			if(settings.getLastConnectedNetwork().equals("NETWORK_NOT_CONNECTED"))
			{
				// no network was connected before, remember the current one
				String network = CommunicationManager.getNetworkType();
				// The type is read again here, and on this path the not-connected value is never
				// stored as the last network.
				if(!network.equals("NETWORK_NOT_CONNECTED"))
				{
					settings.setLastConnectedNetwork(network);
				}
			}
			else
			{
				Logger.log("NETWORK_MONITOR", 3, "Inside: updateDB");
				String lastKnownNetwork = settings.getLastConnectedNetwork();
				boolean firstEntryAfterOn = settings.isFirstEntryFromBoot();
				
				// Only the first pass after boot uses updateUsage; clearing the flag sends every
				// later pass to refreshUsage.
				if(firstEntryAfterOn)
				{
					// first update after boot
					com.bratavio.platform.database.NetworkMonitor.getInstance().updateUsage(lastKnownNetwork);
					settings.setFirstEntryFromBoot(false);
				}
				else
				{	
					com.bratavio.platform.database.NetworkMonitor.getInstance().refreshUsage(lastKnownNetwork);
				}	
				
				Main.settingsStore.handle(46, null);
				
				// The current network, possibly the not-connected value, becomes the last network
				// for the next pass, and its limits are checked right away.
				lastKnownNetwork = networkState;
				settings.setLastConnectedNetwork(lastKnownNetwork);
				handleUsageLimits(lastKnownNetwork);
			}
		}
		else
		{
			// Any type other than Wi-Fi is treated as mobile data.
			if(networkState.equals("NETWORK_Wifi")) 
			{
				ResourceMonitor rm = new ResourceMonitor();
				rm.disableWifi();
			}
			else
			{
				ResourceMonitor rm = new ResourceMonitor();
				rm.disableMobileData();
			}
			
			String message = String.format(Main.appContext.getString(R.string.msg_nm_networkDisconnected), TextUtil.getNetworkTypeLabel(networkState));
			
			// shown twice to keep the message on screen longer
			UiHelper.showCenteredText(message, Toast.LENGTH_LONG);
			UiHelper.showCenteredText(message, Toast.LENGTH_LONG);
		}
		
		return 2;
	}
	
	@Override
	public final int handle(int task, Object data)
	{
		switch(task)
		{
			case 39: // boot completed
				Logger.log("NETWORK_MONITOR", 3, "Boot Completed");
				com.bratavio.platform.database.NetworkMonitor.getInstance().clearOnBoot();
				break;
				
			case 10: // system time changed
				Logger.log("NETWORK_MONITOR", 3, "Time Changed");
				com.bratavio.platform.database.NetworkMonitor.getInstance().cleanupOldData();
				break;
				
			case 35: // network changed
				Logger.log("NETWORK_MONITOR", 3, "Network Changed");
				
				if(!shutDown)
				{
					handleNetworkChange();
				}
				
				break;
				
			case 40: // network monitor alarm
				Logger.log("NETWORK_MONITOR", 3, "Alarm went Off");
				
				// only handled while a network is connected
				Logger.log("NETWORK_MONITOR", 3, "Inside: handleAlarmEvent");
				networkState = CommunicationManager.getNetworkType();
				// Unlike task 35, the alarm ignores shutDown but skips the pass entirely when
				// nothing is connected.
				if (!networkState.equals("NETWORK_NOT_CONNECTED"))
				{
					handleNetworkChange();
				}
				
				break;
				
			case 38: // device shut down
				Logger.log("NETWORK_MONITOR", 3, "Device Shut Down");
				
				// record the usage before shutting down
				handleNetworkChange();
				
				// With the boot flag false, later passes of handleNetworkChange use refreshUsage
				// rather than updateUsage.
				NetworkMonitorSettings s = NetworkMonitorSettings.getInstance();
				s.setFirstEntryFromBoot(false);
				shutDown = true;
				
				break;
				
			case 24: // new application added
				Logger.log("NETWORK_MONITOR", 3, "New application added");
				
				// data must be an AppInfo for this task, or the cast throws ClassCastException.
				AppInfo addedApp = (AppInfo) data;
				com.bratavio.platform.database.NetworkMonitor.getInstance().ensureAppRecords(addedApp);
				
				break;
			
			case 28:
				// hasUidStats is static, so this instance only serves as the receiver; the task
				// runs only where per-uid traffic stats exist.
				if(new NetworkUsageManager().hasUidStats())
				{
					NetworkUsageManager usage = new NetworkUsageManager();
					BillingCycleCalculator calc = new BillingCycleCalculator();
					
					for(String network : CommunicationManager.NETWORK_TYPES)
					{
						// The stored bill date is the start day of each network's billing period.
						int billDate = usage.getNetworkIntValue(network);
						BillingCycle cycle = calc.getBillingCycle(billDate);
						
						Calendar cal = Calendar.getInstance();
						int date = cal.get(Calendar.DATE);
						
						// Clears the warning-notified and max-alert-notified flags for every
						// network type, so the next limit check can notify again.
						usage.setNetworkFlag(false, network);
						usage.setNetworkLimitFlag(false, network);
						
						// date is today's day of month and cycle.startDay is the bill date itself,
						// so the disconnected flag is cleared only on a network's bill day, such
						// as the 5th for bill date 5.
						if(date == cycle.startDay)
						{
							usage.setNetworkAlertFlag(false, network);
						}
					}

					String message = Main.appContext.getString(R.string.msg_nm_systemTimeOverrideRecommendation);
					
					// shown twice to keep the message on screen longer
					UiHelper.showCenteredText(message, Toast.LENGTH_LONG);
					UiHelper.showCenteredText(message, Toast.LENGTH_LONG);
				}
				
				break;
				
			default:
				break;
		}
    	
		return 2;
	}
	
	public final void start()
	{
		settings = NetworkMonitorSettings.getInstance();
		
		// become a listener for events
    	Main.settingsStore.register(this, 950);
    	// Each source gets priority 950 except ListenerScheduler at 0; stop() must unregister with
    	// the same pairs.
    	Main.notifier.register(this, 950);
    	Main.taskScheduler.register(this, 950);
    	BetaListModule.getInstance().register(this, 950);
    	Main.updateChecker.register(this, 950);
    	ListenerScheduler.getInstance().register(this, 0);
    	AlphaListModule.getInstance().register(this, 950);
    	
    	boolean clear_db = com.bratavio.platform.database.NetworkMonitor.getInstance().hasOverallRows();
    	
    	// updateUsage runs for the all-networks total when either database check is true,
    	// refreshUsage otherwise.
    	if(clear_db || com.bratavio.platform.database.NetworkMonitor.getInstance().hasLatestNonOverall())
    	{
    		com.bratavio.platform.database.NetworkMonitor.getInstance().updateUsage("NETWORK_ALL");
    	}
    	else
    	{
    		com.bratavio.platform.database.NetworkMonitor.getInstance().refreshUsage("NETWORK_ALL");
    	}
	}
	
	public final void stop()
	{
		// stop listening for events
    	Main.settingsStore.unregister(this, 950);
    	Main.notifier.unregister(this, 950);
    	Main.taskScheduler.unregister(this, 950);
    	BetaListModule.getInstance().unregister(this, 950);
    	Main.updateChecker.unregister(this, 950);
    	ListenerScheduler.getInstance().unregister(this, 0);
    	AlphaListModule.getInstance().unregister(this, 950);
		
		settings = null;
	}
	
	private void handleUsageLimits(String network)
	{
		Logger.log("NETWORK_MONITOR", 3, "Inside: handleUsageLimits");
		NetworkUsageManager nm = new NetworkUsageManager();
		
		// setFlag is the warning-notified flag and setMaxAlertFlag the max-alert-notified flag,
		// both read through NetworkUsageManager.
		boolean setFlag = nm.isUsageLimitSet(network);
		boolean setMaxAlertFlag = nm.isUsageWarningSet(network);
		boolean networkEnabled = settings.isMonitorEnabled(network);
		boolean alertEnabled = settings.isDataUsageLimitEnabled(network);
		// Both stored values are megabyte counts kept as strings; Long.parseLong throws
		// NumberFormatException if either is not a whole number.
		long usageLimit = Long.parseLong(settings.getDataUsageMaxAlertValue(network)); 
		long threshold = Long.parseLong(settings.getDataUsageAlertValue(network));
		
		// Do checks to handle alerts
		if(networkEnabled)
		{
			if(alertEnabled)
			{
				// Checks run only when both values are positive and the max alert for this network
				// has not yet been notified, so a crossed limit is reported once until task 28
				// clears the flag.
				if(usageLimit > 0 && threshold > 0 && !setMaxAlertFlag)
				{
					int billCycleEnd = settings.getBillDate(network);
					// For example, a threshold of 500 gives 500 * 1024 * 1024 = 524,288,000 bytes.
					long thresholdInBytes = threshold * 1024 * 1024;
					
					BillingCycleCalculator bc = new BillingCycleCalculator();
					BillingCycle calc = bc.getBillingCycle(billCycleEnd);
					
					// Usage is summed over the current billing period for this network, from the
					// cycle's start day and month to its end day and month.
					long usage = com.bratavio.platform.database.NetworkMonitor.getInstance().getRangeUsage(calc.startMonth, calc.startDay, calc.endMonth, calc.endDay, network);
					
					long limitInBytes = usageLimit * 1024 * 1024;
					
					// The limit is checked before the warning threshold, so usage past both
					// produces only the limit notification.
					if(usage >= limitInBytes)
					{
						NetworkUsageManager.setLimitCrossed(true);
						WidgetBroadcastReceiver.updateNetworkMonitorView();
						boolean disconnectNetworkAlertEnabled = settings.isStopOnMaxLimitEnabled(network);
						
						// Setting the disconnected flag makes every later network change that
						// finds this network connected and monitored switch it off again.
						if(disconnectNetworkAlertEnabled)
						{
							if(network.equals("NETWORK_Wifi")) 
							{
								ResourceMonitor rm = new ResourceMonitor();
								rm.disableWifi();
							}
							else
							{
								ResourceMonitor rm = new ResourceMonitor();
								rm.disableMobileData();
							}
							
							nm.setNetworkAlertFlag(true, network);
							
							String limitCrossed = String.format(Main.appContext.getString(R.string.msg_nm_maxLimitCrossedNetworkDisconnected), TextUtil.getNetworkTypeLabel(network));
							
							// Codes 24 to 27, or 0 for other types, are passed to
							// StatusNotifier.showNotification alongside the message.
							int code = NetworkUsageManager.getNetworkCode(network);
							StatusNotifier.setNetworkMonitorText(limitCrossed);
							StatusNotifier.showNotification(code, limitCrossed);
							
							nm.setNetworkLimitFlag(true, network);
							
							// Both limit branches return early, skipping the task 46 call at the
							// end of the method.
							return;
						}
						else
						{
							NetworkUsageManager.setLimitCrossed(true);
							WidgetBroadcastReceiver.updateNetworkMonitorView();
							
							String limitCrossed = String.format(Main.appContext.getString(R.string.msg_nm_maxLimitCrossed), TextUtil.getNetworkTypeLabel(network));
							
							int code = NetworkUsageManager.getNetworkCode(network);
							StatusNotifier.setNetworkMonitorText(limitCrossed);
							StatusNotifier.showNotification(code, limitCrossed);
							
							nm.setNetworkLimitFlag(true, network);
							return;
						}
					}
					else if(usage >= thresholdInBytes && !setFlag)
					{
						// Reached when usage is under the limit but at or past the threshold and
						// no warning was sent yet; setNetworkFlag then stops repeats.
						String limitCrossed = String.format(Main.appContext.getString(R.string.msg_nm_usageLimitCrossed), TextUtil.getNetworkTypeLabel(network));
						
						int code = NetworkUsageManager.getNetworkCode(network);
						
						StatusNotifier.setNetworkMonitorText(limitCrossed);
						StatusNotifier.showNotification(code, limitCrossed);
						
						nm.setNetworkFlag(true, network);
					}
					else
					{
						// Usage under the threshold, or a warning already sent, clears the shared
						// crossed flag and refreshes the widget.
						NetworkUsageManager.setLimitCrossed(false);
						WidgetBroadcastReceiver.updateNetworkMonitorView();
					}
				}
			}
		}
		// Reached when a check is off or no limit was crossed, and notifies the settings store
		// with task 46 as handleNetworkChange does.
		Main.settingsStore.handle(46, null);
		return;
	}
}
