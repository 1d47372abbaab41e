/*
 * Shows a long toast naming the app, or "All", sent by the monitor thread, but only if the
 * firewall is enabled when the message is handled.
 */
package com.bratavio.platform.firewall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bratavio.platform.Main;

final class FirewallToastHandler extends Handler {
	final ServiceControl service;
	
	FirewallToastHandler(ServiceControl cp) {
		service = cp;
	}

	@Override
	public final void handleMessage(Message msg) {
		FirewallSettings settings = FirewallSettings.getInstance();
		
		if (settings.isEnabled()) {
			Toast toast = Toast.makeText(Main.appContext, msg.obj + " apps Internet access is blocked by Acme Firewall.",
					Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
