/*
 * Binds to the licensing service and hands its binder interface to LicenseChecker. The constructor
 * blocks on lock until LicensingServiceConnection sets service and notifies. getService returns
 * that interface, or throws once it is null, and close unbinds and clears it, so getService fails
 * after close.
 */
package com.bratavio.platform.store;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.android.vending.licensing.ILicensingService;

public final class LicensingServiceClient implements LicensingConstants {

	private Context context;

	private ServiceConnection serviceConnection;

	Object lock;

	ILicensingService service;

	public LicensingServiceClient(Context context) throws LicensingException,
			InterruptedException {
		this.serviceConnection = new LicensingServiceConnection(this);
		this.lock = new Object();

		/*
		 * Binding waits on the lock until onServiceConnected or
		 * onServiceDisconnected notifies it, so it must not run on the main
		 * thread.
		 */
		if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
			throw new LicensingException(
					"LicensingService cannot be created from main thread");
		}

		this.context = context;

		// Taking the lock before bindService keeps the connection callback from notifying before
		// wait releases it; wait also returns on a disconnect, which leaves service null.
		synchronized (lock) {
			Intent licensingIntent = new Intent(bindAction);
			// Android 5 and later bind only explicit service intents.
			licensingIntent.setPackage("com.android.vending");

			if (!context.bindService(licensingIntent, serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				throw new LicensingException(
						"Could not connect to licensing service");
			}

			lock.wait();
		}
	}

	public final void close() {
		synchronized (lock) {
			if (service != null) {
				service = null;
				context.unbindService(serviceConnection);
			}

			context = null;
		}
	}

	public final ILicensingService getService() throws LicensingException {
		ILicensingService boundService = null;

		// The field is read under lock because the connection callbacks write it from another
		// thread; the returned reference can still be disconnected by the time it is called.
		synchronized (lock) {
			if (service == null) {
				throw new LicensingException(
						"Not connected to licensing service");
			}

			boundService = service;
		}

		return boundService;
	}
}
