package com.bratavio.platform.firewall;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.ScrFWSettings;
import com.bratavio.platform.util.AppInfo;

/**
 * Singleton that owns the foreground monitor thread and, on package messages, strips an app's uid
 * from every block list.
 */
public final class ServiceControl implements MessageHandler {

	public static Thread monitorThread;
	static PackageManager packageManager;
	final ActivityManager activityManager = (ActivityManager)Main.appContext.getSystemService("activity");
	Handler handler;
	FirewallSettings settings;
	FirewallManager blockStore;
	static ServiceControl instance;
	static String lastPackage = "";
	public static boolean paused = false;

	/**
	 * packageManager must be set before anything calls the static getUid helper; getAppLabel
	 * takes the app's own. The network type loaded here is persisted right away.
	 */
	private ServiceControl() {
		handler = new FirewallToastHandler(this);
		packageManager = Main.appContext.getPackageManager();
		settings = FirewallSettings.getInstance();
		settings.setNetworkType(ScrFWSettings.getNetworkType());//when firewall is started, default network type is loaded
		blockStore = FirewallManager.getInstance(Main.appContext);
		settings.saveSettings();
		monitorThread = new Thread(new MonitorRunnable(this));
		
	}

	public static ServiceControl getInstance() {
		if (instance == null)
			instance = new ServiceControl();
	
		return instance;
	}

	/**
	 * Uses the first package that shares the uid. Returns "" when that package cannot be found.
	 */
	public static String getAppLabel(int uid) {
		String packageName = "";
		String result = "";

		packageManager = Main.appContext.getPackageManager();
		String[] parts = packageManager.getPackagesForUid(uid);
		if (parts == null)
			return result;
		packageName = parts[0];

		try {
			result = "" + packageManager.getPackageInfo(packageName, 64).applicationInfo.loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Gives the uid as a decimal string, or "" when the package is not installed.
	 */
	public static String getUid(String packageName) {
		String result = "";

		try {
			result = "" + packageManager.getApplicationInfo(packageName, 0).uid;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return result;
	}

	/**
	 * paused is cleared before start so run() does not return at once. The isAlive check avoids
	 * starting a running thread twice; a thread that has ended after stopMonitor is replaced,
	 * because a Thread can be started only once.
	 */
	public static void startMonitor() {	
		AppLifecycle.setMonitoring(Main.appContext,false);
		paused = false;
		if (!monitorThread.isAlive()) {
			monitorThread = new Thread(new MonitorRunnable(instance));
			monitorThread.start();
		}
	}
	
	public static void stopMonitor() {
		AppLifecycle.setMonitoring(Main.appContext, true);
		paused = true;
	}

	/**
	 * args must be an AppInfo. It is copied before use.
	 */
	@Override
	public final int handle(int signal, Object args) {
		AppInfo appInfo = new AppInfo((AppInfo)args);
		String uid = getUid(appInfo.getPackageName());
		FirewallSettings fwSettings = FirewallSettings.getInstance();
		
		if (fwSettings.isEnabled() && appInfo.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// remove the uninstalled app from every block list
			String a = fwSettings.getBlockedUidsAll();
			String b = fwSettings.getBlockedUids2g();
			String c = fwSettings.getBlockedUids3g();
			String d = fwSettings.getBlockedUidsWifi();
			
			// Lists are runs of "uid|" tokens, e.g. "10012|10045|". Removing "10045|" leaves
			// "10012|".
			if (a.contains(uid + "|"))
				a = a.replace(uid + "|", "");
			if (d.contains(uid + "|"))
				d = d.replace(uid + "|", "");
			if (b.contains(uid + "|"))
				b = b.replace(uid + "|", "");
			if (c.contains(uid + "|"))
				c = c.replace(uid + "|", "");
			
			fwSettings.setBlockedUids2g(b);
			fwSettings.setBlockedUids3g(c);
			fwSettings.setBlockedUidsWifi(d);
			fwSettings.setBlockedUidsAll(a);
			
			fwSettings.saveSettings();
			
			ScrFWSettings.applyFirewallRules();
		}
		return 1;
	}
}
