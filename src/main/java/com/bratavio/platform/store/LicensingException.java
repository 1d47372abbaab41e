/*
 * Checked exception for licensing failures; each constructor only forwards its message or cause to
 * Exception.
 */
package com.bratavio.platform.store;

public class LicensingException extends Exception {

	public LicensingException() {
		super();
	}

	public LicensingException(String message) {
		super(message);
	}

	public LicensingException(Throwable cause) {
		super(cause);
	}

}
