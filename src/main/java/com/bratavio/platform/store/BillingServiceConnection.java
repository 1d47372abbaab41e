/*
 * Receives bind callbacks for a BillingService and writes the binder interface into its service
 * field under its lock. Both callbacks call notifyAll, so the blocked BillingService constructor
 * wakes on either connection or disconnection; after a disconnect service is null and requests
 * fail.
 */
package com.bratavio.platform.store;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

final class BillingServiceConnection implements ServiceConnection {

	/* package */final BillingService billingService;

	/* package */BillingServiceConnection(BillingService billingService) {
		this.billingService = billingService;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder serviceBinder) {
		synchronized (billingService.lock) {
			billingService.service = IMarketBillingService.Stub
					.asInterface(serviceBinder);
			billingService.lock.notifyAll();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		synchronized (billingService.lock) {
			billingService.service = null;
			billingService.lock.notifyAll();
		}
	}
}
