/*
 * Binds to the Market billing service and forwards request Bundles through its binder interface.
 * The constructor blocks on lock until BillingServiceConnection sets service and notifies.
 * sendRequest then reads service through getConnectedService, and disconnect nulls it and unbinds,
 * so later requests throw BillingException.
 */
package com.bratavio.platform.store;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

public final class BillingService implements BillingApi {

	private Context context;

	private ServiceConnection serviceConnection;

	/* package */Object lock;

	/* package */IMarketBillingService service;

	public BillingService(Context context) throws BillingException,
			InterruptedException {
		this.serviceConnection = new BillingServiceConnection(this);
		this.lock = new Object();

		// ServiceConnection callbacks arrive on the main thread, so waiting on that thread would
		// block the very callback that ends the wait.
		if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
			throw new BillingException(
					"BillingService cannot be created from main thread");
		}

		this.context = context;

		// The lock is taken before binding so the connection callback cannot notify before wait
		// releases it; wait also returns on a disconnect, which leaves service null.
		synchronized (lock) {
			Intent billingIntent = new Intent(
					"com.android.vending.billing.MarketBillingService.BIND");
			// Android 5 and later bind only explicit service intents.
			billingIntent.setPackage("com.android.vending");

			if (!context.bindService(billingIntent, serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				throw new BillingException(
						"Could not connect to billing service");
			}

			lock.wait();
		}
	}

	private IMarketBillingService getConnectedService() throws BillingException {
		IMarketBillingService boundService = null;

		synchronized (lock) {
			if (service == null) {
				throw new BillingException("Not connected to billing service");
			}

			boundService = service;
		}

		return boundService;
	}

	public final Bundle sendRequest(Bundle request) throws BillingException {
		Bundle result = null;

		try {
			// DeadObjectException is a subclass of RemoteException, so it must be caught first to
			// get its own message.
			result = getConnectedService().sendBillingRequest(request);
		}
		catch (DeadObjectException doe) {
			throw new BillingException("Not connected to billing service");
		}
		catch (RemoteException re) {
			throw new BillingException(re);
		}

		return result;
	}

	public final void disconnect() {
		synchronized (lock) {
			if (service != null) {
				service = null;
				context.unbindService(serviceConnection);
			}

			context = null;
		}
	}

}
