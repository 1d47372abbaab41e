// Stand-in for the Market licensing service (LVL), which cannot be had here: a Binder that tests register with
// ShadowApplication.setComponentNameAndServiceForBindServiceForIntent. It refuses every check.
package com.bratavio.host;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

public class MarketLicensingService extends ILicensingService.Stub {

	/** The only answer given: not licensed. */
	public static final int NOT_LICENSED = 1;

	/**
	 * Answers NOT_LICENSED with the nonce and package echoed in the signed data
	 * (code|nonce|package|user id|extra|timestamp). It holds no key of the app's, so the answer is unsigned.
	 * The call is one-way, as the Market's is: the answer comes later, on the main thread.
	 */
	@Override
	public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) {
		String signedData = NOT_LICENSED + "|" + nonce + "|" + packageName + "|||" + System.currentTimeMillis();
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				listener.verifyLicense(NOT_LICENSED, signedData, "");
			}
			catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
