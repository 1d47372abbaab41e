/*
 * Receives bind callbacks for a LicensingServiceClient and writes the binder interface into its
 * service field under its lock.
 */
package com.bratavio.platform.store;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.licensing.ILicensingService;

final class LicensingServiceConnection implements ServiceConnection {

	final LicensingServiceClient client;

	LicensingServiceConnection(LicensingServiceClient licensingService) {
		this.client = licensingService;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder serviceBinder) {
		synchronized (this.client.lock) {
			this.client.service = ILicensingService.Stub
					.asInterface(serviceBinder);

			/* Client was waiting till service bound successfully to proceed */
			this.client.lock.notifyAll();
		}
	}

	/**
	 * On disconnect the field is cleared so that getService throws, and waiters are woken; a
	 * constructor still waiting then returns with no service bound.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		synchronized (this.client.lock) {
			this.client.service = null;
			this.client.lock.notifyAll();
		}
	}

}
