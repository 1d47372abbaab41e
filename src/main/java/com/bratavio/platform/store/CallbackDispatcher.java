package com.bratavio.platform.store;

import com.bratavio.core.filescan.Notifier;

/**
 * Single shared Notifier. Listeners register and unregister with the same value 1000.
 */
public final class CallbackDispatcher extends Notifier {

	private static final CallbackDispatcher instance = new CallbackDispatcher();

	public static final CallbackDispatcher getInstance() {
		return instance;
	}

}
