// Stand-in for the Market licensing AIDL interface com.android.vending.licensing.ILicensingService (not in the SDK jar):
// a hand-made Binder interface shaped like generated AIDL code, serving binders of this process.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {

	void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

	abstract class Stub extends Binder implements ILicensingService {

		private static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder, or null when the binder holds none. */
		public static ILicensingService asInterface(IBinder binder) {
			return binder == null ? null : (ILicensingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
