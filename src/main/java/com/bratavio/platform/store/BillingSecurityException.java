package com.bratavio.platform.store;

/**
 * Indicates that a response was received which could not be authenticated.
 */
public final class BillingSecurityException extends BillingException {

	/**
	 * Thrown for a missing or mismatched signature, unparsable signed data or a nonce that does
	 * not match.
	 */
	public BillingSecurityException() {
		super();
	}

	public BillingSecurityException(String message) {
		super(message);
	}

	public BillingSecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
