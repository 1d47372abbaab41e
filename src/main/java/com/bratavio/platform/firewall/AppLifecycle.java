package com.bratavio.platform.firewall;

import android.content.Context;
import android.widget.Toast;

import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.receivers.BlockedAppsNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The firewall engine. Rules live in the iptables chain "firewall", hooked into OUTPUT, and run
 * through a RootShell (su unless setRootShell installed another). A rule's packet counter tells
 * how often its app was blocked.
 */
public final class AppLifecycle {

	static final String CHAIN = "firewall";
	static final String[] WIFI_INTERFACES = { "wlan+", "tiwlan+", "eth+" };
	static final String[] MOBILE_INTERFACES = { "rmnet+", "pdp+", "ppp+" };
	/** A line of "iptables -L -n -v -x": packets first, the uid in the owner match. */
	private static final Pattern COUNTER = Pattern.compile("^\\s*(\\d+)\\s.*owner UID match (\\d+)");
	private static RootShell shell = new RootShell.Su();

	private AppLifecycle() {
	}

	public static void setRootShell(RootShell rootShell) {
		shell = rootShell;
	}

	/** Adds one REJECT per interface: for every app when all is set, else per uid of "uid|" list. */
	static void addRules(List<String> rules, String[] interfaces, boolean all, String uids) {
		for (String iface : interfaces) {
			if (all) {
				rules.add("iptables -A " + CHAIN + " -o " + iface + " -j REJECT");
				continue;
			}
			for (String uid : uids.split("\\|"))
				if (uid.length() > 0)
					rules.add("iptables -A " + CHAIN + " -o " + iface + " -m owner --uid-owner " + uid + " -j REJECT");
		}
	}

	/** True when the shell runs as root (id answers uid 0). */
	public static boolean checkRootAccess(Context context) {
		String out = shell.run(Arrays.asList("id"));
		return out != null && out.contains("uid=0");
	}

	/**
	 * Replaces the chain's rules with those of FirewallSettings and hooks the chain into OUTPUT.
	 * Creating the chain and unhooking it may fail harmlessly; the hook, run last, decides. On
	 * success the settings are marked rooted; on failure showErrors shows a toast.
	 */
	public static boolean applyRules(Context context, boolean showErrors) {
		FirewallSettings settings = FirewallSettings.getInstance();
		settings.prepareRules();
		List<String> script = new ArrayList<String>(Arrays.asList("iptables -N " + CHAIN,
				"iptables -D OUTPUT -j " + CHAIN, "iptables -F " + CHAIN));
		script.addAll(settings.rules);
		script.add("iptables -I OUTPUT -j " + CHAIN);

		boolean applied = shell.run(script) != null;
		if (applied)
			settings.markRooted();
		else if (showErrors)
			Toast.makeText(context, " Requires Root Access. Please check that device is rooted.", Toast.LENGTH_SHORT).show();
		return applied;
	}

	/** Applies the rules while the firewall is enabled, else clears them. */
	public static boolean applyFirewallState(Context context, boolean showErrors) {
		if (FirewallSettings.getInstance().isEnabled())
			return applyRules(context, showErrors);
		return clearRules(context);
	}

	/** Unhooks the chain and empties it. */
	public static boolean clearRules(Context context) {
		return shell.run(Arrays.asList("iptables -D OUTPUT -j " + CHAIN, "iptables -F " + CHAIN)) != null;
	}

	/** Clears the rules and stops the blocked-apps notices. */
	public static boolean disableFirewall(Context context) {
		setMonitoring(context, true);
		return clearRules(context);
	}

	/** Shows now the notice of the apps blocked since the last one. */
	public static void updateNotification(Context context) {
		BlockedAppsNotifier.getInstance().handle(0, null);
	}

	/** The blocked-apps report was left: its notice goes. */
	public static void notifyStopped(Context context) {
		StatusNotifier.cancelNotification(23);
	}

	/**
	 * {uid, packets} of each app whose rules rejected packets since the last reset, in rule
	 * order; empty when the counters cannot be read.
	 */
	public static List<int[]> getBlockedApps(Context context) {
		Map<Integer, int[]> apps = new LinkedHashMap<Integer, int[]>();
		String listing = shell.run(Arrays.asList("iptables -L " + CHAIN + " -n -v -x"));
		if (listing != null) {
			for (String line : listing.split("\n")) {
				Matcher m = COUNTER.matcher(line);
				int packets = m.find() ? Integer.parseInt(m.group(1)) : 0;
				if (packets > 0) {
					int uid = Integer.parseInt(m.group(2));
					if (!apps.containsKey(uid))
						apps.put(uid, new int[] { uid, 0 });
					apps.get(uid)[1] += packets;
				}
			}
		}
		return new ArrayList<int[]>(apps.values());
	}

	/** Zeroes the chain's counters. */
	public static void resetBlockedApps(Context context) {
		shell.run(Arrays.asList("iptables -Z " + CHAIN));
	}

	/**
	 * The firewall monitor pauses (true) or runs (false): the blocked-apps notices stop with it,
	 * and start with it when notifications are on.
	 */
	public static void setMonitoring(Context context, boolean paused) {
		BlockedAppsNotifier notifier = BlockedAppsNotifier.getInstance();
		if (paused) {
			notifier.unregisterCallback();
			StatusNotifier.cancelNotification(23);
		} else if (FirewallSettings.getInstance().isNotifyEnabled()) {
			notifier.registerCallback();
		}
	}
}
