/*
 * Licensing failure raised when a license response fails its signature, package, nonce or
 * response-code checks.
 */
package com.bratavio.platform.store;

public final class LicenseNotVerifiedException extends LicensingException {

	public LicenseNotVerifiedException() {
		super();
	}

	public LicenseNotVerifiedException(String message) {
		super(message);
	}

}
