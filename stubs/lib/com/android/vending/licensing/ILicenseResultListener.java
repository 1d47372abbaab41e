// Stand-in for the Market licensing AIDL callback com.android.vending.licensing.ILicenseResultListener (not in the SDK
// jar): a hand-made Binder interface shaped like generated AIDL code, serving binders of this process.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {

	void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

	abstract class Stub extends Binder implements ILicenseResultListener {

		private static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The listener behind the binder, or null when the binder holds none. */
		public static ILicenseResultListener asInterface(IBinder binder) {
			return binder == null ? null : (ILicenseResultListener) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
