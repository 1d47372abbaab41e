// Stand-in for com.commtouch.sdk.CturlfException of the URL-filter SDK (not available here): any other error of the SDK (bad configuration, not initialised, storage failure).
package com.commtouch.sdk;

public class CturlfException extends Exception {

	public CturlfException(String message) {
		super(message);
	}
}
