/*
 * Polls the foreground app every ten seconds on its own thread and posts a message to the
 * service's handler when that app's uid is blocked on the current network.
 */
package com.bratavio.platform.firewall;

import android.os.Looper;
import android.os.Message;

final class MonitorRunnable implements Runnable {
	final ServiceControl service;

	MonitorRunnable(ServiceControl cp) {
		service = cp;
	}

	@Override
	public final void run() {
		Looper.prepare();
		
		// polls the foreground app and notifies when its internet access is blocked
		// paused is read before each pass, so the loop ends once stopMonitor sets it.
		while (!service.paused) {
			// getRunningTasks(1) returns the top task first, so index 0 is the foreground app.
			String packageName = service.activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
			service.activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
			
			String uid = service.getUid(packageName);
			
			// A message is sent only when the foreground uid differs from the one seen on the
			// previous pass.
			if (!ServiceControl.lastPackage.equals(uid)) {
				if (service.settings.isBlockAll()) {
					Message msg = service.handler.obtainMessage();
					msg.obj = "All";
					service.handler.sendMessage(msg);
					ServiceControl.lastPackage = "";
				} else {
					int networkType = service.settings.getNetworkType();
					String uids = service.settings.getBlockedUidsAll();
					
					// Network type 0 adds the Wi-Fi list, 1 the 3G list and 2 the 2G list; any
					// other value checks only the all list.
					switch (networkType) {
					case 0:
						uids = uids.concat(service.settings.getBlockedUidsWifi());
						break;
					case 1:
						uids = uids.concat(service.settings.getBlockedUids3g());
						break;
					case 2:
						uids = uids.concat(service.settings.getBlockedUids2g());
						break;
					}
					
					if (FirewallSettings.isListed(uids, uid)) {
						Message msg = service.handler.obtainMessage();
						msg.obj = ServiceControl.getAppLabel(Integer.parseInt(uid));
						service.handler.sendMessage(msg);
					}
				}
			}
			
			ServiceControl.lastPackage = uid;
			
			try {
				Thread.sleep(10000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
