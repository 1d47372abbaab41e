package com.bratavio.platform.store;

import com.android.vending.licensing.ILicenseResultListener;

final class LicenseResultListener extends ILicenseResultListener.Stub {

	/*
	 * Stores the licensing result and wakes the thread waiting on lock.
	 */

	public int responseCode;

	public String signedData;

	public String signature;

	public Object lock;

	public LicenseResultListener() {
		this.lock = new Object();
	}

	@Override
	public final void verifyLicense(int responseCode, String signedData, String signature) {
		// All three fields are written under the lock, so the waiting thread sees them once it
		// reacquires the lock.
		synchronized (this.lock) {

			this.responseCode = responseCode;
			this.signedData = signedData;
			this.signature = signature;

			/*
			 * Release blocking thread (if any) to return the response
			 */
			this.lock.notifyAll();
		}
	}
}
