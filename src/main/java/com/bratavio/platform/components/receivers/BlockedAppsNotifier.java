package com.bratavio.platform.components.receivers;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.market.R;

import java.util.List;

/**
 * Displays the blocked app (by firewall) count.
 */
public final class BlockedAppsNotifier implements MessageHandler {

	/** Singleton instance. */
	private static BlockedAppsNotifier instance = null;
	
	/** Blocked apps list.*/
	public static List blockedApps;
	
	/**
	 * Constructor.
	 */
	private BlockedAppsNotifier() {
		// no code goes here
	}

	/**
	 * Gets singleton instance.
	 *
	 * @return instance of singleton BlockedAppsNotifier.
	 */
	public static BlockedAppsNotifier getInstance() {

		if (instance == null) {
			instance = new BlockedAppsNotifier();
		}

		return instance;
	}

	
	/**
	 * This method get the list of blocked apps and show notification count of those applications 
	 * it is used by firewall
	 */
	@Override
	public final int handle(final int messageId, final Object info) {
		// Cancelled first, so an old count never stays visible when the firewall is off or nothing
		// was blocked.
		StatusNotifier.cancelNotification(23);
		if (FirewallSettings.getInstance().isEnabled()) {
			blockedApps = AppLifecycle.getBlockedApps(Main.appContext);			
			// Reset right after reading, so each run reports only the apps blocked since the
			// previous run.
			AppLifecycle.resetBlockedApps(Main.appContext);
			if (blockedApps != null && blockedApps.size() != 0)
				StatusNotifier.showNotification(23,blockedApps.size() +"  blocked apps tried to connect Internet");
		}
		return 0;
	}

	/**
	 * This function register the BlockedAppsNotification with created instances 
	 * using listener scheduler.
	 */
	public final void registerCallback() {

		// The interval comes from a string resource; text that is not a number makes parseInt
		// throw. The id 975 must match the one used in unregisterCallback.
		ListenerScheduler.getInstance().addListener(this, 975, Integer.parseInt(Main.appContext.getString(R.string.FW_notification_timeout)));
	}

	/**
	 * This function unregister the BlockedAppsNotification with created instances. 
	 */
	public final void unregisterCallback() {
		ListenerScheduler.getInstance().unregister(this, 975);
	}
	
}
