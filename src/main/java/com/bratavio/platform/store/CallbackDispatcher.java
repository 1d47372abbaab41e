/*
 * Single shared Notifier with which BillingClient registers and unregisters its response
 * listeners.
 */
package com.bratavio.platform.store;

import com.bratavio.filescan.Notifier;

public final class CallbackDispatcher extends Notifier {

	private static final CallbackDispatcher instance = new CallbackDispatcher();

	public static final CallbackDispatcher getInstance() {
		return instance;
	}

}
