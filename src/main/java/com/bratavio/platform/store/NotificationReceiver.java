/*
 * Single shared handler for billing messages; it answers 2 for message types 1 to 3 and 3 for any
 * other type.
 */
package com.bratavio.platform.store;

import android.os.Bundle;

import com.bratavio.filescan.MessageHandler;

public final class NotificationReceiver implements MessageHandler, BillingApi {

	private static final NotificationReceiver instance = new NotificationReceiver();

	public static final NotificationReceiver getInstance() {
		return instance;
	}

	@Override
	public final int handle(int messageType, Object param) {
		int status = 3;

		switch (messageType) {
			// Type 1 carries the notification Bundle. A new NotifyHandlerThread makes the blocking
			// billing calls, so handle returns at once.
			case 1:
				status = 2;
				Bundle intent = (Bundle) param;
				NotifyHandlerThread notifyHandlerThread = new NotifyHandlerThread(
						intent);
				notifyHandlerThread.start();
				break;
			case 2:
				status = 2;
				break;
			case 3:
				status = 2;
				break;
			default:
				break;
		}

		return status;
	}

}
