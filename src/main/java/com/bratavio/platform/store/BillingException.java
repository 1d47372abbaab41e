/*
 * Checked exception for billing failures such as a missing service binding, remote errors and
 * unparsable orders; each constructor only forwards its message and cause to Exception.
 */
package com.bratavio.platform.store;

public class BillingException extends Exception {

	public BillingException() {
		super();
	}

	public BillingException(String message) {
		super(message);
	}

	public BillingException(String message, Throwable cause) {
		super(message, cause);
	}

	public BillingException(Throwable cause) {
		super(cause);
	}

}
