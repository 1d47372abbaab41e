package com.bratavio.platform.store;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * <p>
 * Provides an abstraction to Google Play's LVL API.
 * </p>
 */
public final class LicenseChecker implements LicensingConstants {

	private LicensingServiceClient client;

	/**
	 * @param context
	 *            Context of the caller Activity or a Service
	 * @throws LicensingException
	 * @throws InterruptedException
	 */
	public LicenseChecker(Context context) throws LicensingException,
			InterruptedException {
		// Binds during construction, so this also must not run on the main thread.
		this.client = new LicensingServiceClient(context);
	}

	/**
	 * Closes this client and ends the connection.
	 */
	public final void close() {
		this.client.close();
	}

	/**
	 * Checks if the user is licensed to use the package identified by
	 * packageName.
	 * 
	 * @param packageName
	 *            Name of the package, must be same as the Application package
	 *            name
	 * @param publicKey
	 *            Key used to digitally verify the response
	 * @return Information about the license from Google Play
	 * @throws LicensingException
	 * @throws InterruptedException
	 */
	public final LicenseResponse checkLicense(String packageName,
			String publicKey) throws LicensingException, InterruptedException {
		LicenseResponse licenseResponse = null;
		// A fresh nonce per check. The signed body must repeat it below.
		long nonce = ActivationKeys.nextRandomLong();
		LicenseResultListener resultListener = new LicenseResultListener();

		// The call is made and waited on inside the lock so verifyLicense, which takes the same
		// lock, cannot notify before wait() starts.
		synchronized (resultListener.lock) {
			try {
				this.client.getService().checkLicense(nonce, packageName,
						resultListener);
			}
			catch (DeadObjectException doe) {
				throw new LicensingException(
						"Not connected to licensing service");
			}
			catch (RemoteException re) {
				throw new LicensingException(re);
			}
			resultListener.lock.wait();
		}

		int responseCode = resultListener.responseCode;
		String signature = resultListener.signature;
		String signedData = resultListener.signedData;

		/*
		 * Response codes other than 0, 1 and 2 are returned without
		 * verification.
		 */
		if (responseCode != 0 && responseCode != 1 && responseCode != 2) {
			return new LicenseResponse(responseCode);
		}

		// The body is parsed before the signature is checked, so a malformed body throws
		// LicensingException even when no signature is present.
		licenseResponse = new LicenseResponse(signedData);

		if (TextUtils.isEmpty(signature)) {
			throw new LicenseNotVerifiedException("No signature found");
		}

		if (!ActivationKeys.verifySignature(
				ActivationKeys.decodePublicKey(publicKey), signedData,
				signature)) {
			throw new LicenseNotVerifiedException("Signature does not match data");
		}

		// The signed body must repeat the requested package name, the nonce and the response code.
		// A mismatch on any of them throws.
		if (!packageName.equals(licenseResponse.packageName)) {
			throw new LicenseNotVerifiedException("Unknown package name");
		}
		else if (nonce != licenseResponse.nonce) {
			throw new LicenseNotVerifiedException("Unknown nonce");
		}
		else if (responseCode != licenseResponse.responseCode) {
			throw new LicenseNotVerifiedException("Unknown response"); 
		}

		return licenseResponse;
	}
}
