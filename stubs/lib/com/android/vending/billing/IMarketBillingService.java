// Stand-in for the Market in-app billing (v1) AIDL interface com.android.vending.billing.IMarketBillingService (not in
// the SDK jar): a hand-made Binder interface shaped like generated AIDL code, serving binders of this process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder, or null when the binder holds none. */
		public static IMarketBillingService asInterface(IBinder binder) {
			return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
