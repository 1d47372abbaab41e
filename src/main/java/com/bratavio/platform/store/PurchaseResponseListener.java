/*
 * Gathers the notification id and response code that follow a purchase intent, and wakes
 * sendPurchaseIntent once both have arrived or an error code is seen.
 */
package com.bratavio.platform.store;

import android.os.Bundle;

import com.bratavio.filescan.MessageHandler;

final class PurchaseResponseListener implements MessageHandler {

	public long requestId;

	public ResponseCode responseCode;

	public String notificationId;

	private int receivedCount;

	public Object lock = new Object();

	@Override
	public final int handle(int messageType, Object param) {
		int status = 3;

		synchronized (lock) {
			Bundle response = (Bundle) param;
			switch (messageType) {
				case 1:
					++receivedCount;

					this.notificationId = response.getString("notification_id");

					if (this.receivedCount == 2) {
						// Release the lock
						lock.notifyAll();
					}

					status = 1;
					break;
				case 2:
					++receivedCount;
					this.requestId = response.getLong("request_id");
					this.responseCode = ResponseCode.fromValue(response.getInt(
							"response_code", -1));

					// For example, an OK type 2 message arriving first sets the count to 1 and
					// wakes no one; a later type 1 message raises it to 2 and wakes the waiter. A
					// non-OK code such as RESULT_USER_CANCELED wakes the waiter immediately.
					if (this.receivedCount == 2
							|| this.responseCode != ResponseCode.RESULT_OK) {
						/*
						 * Release the lock if both the responses are received
						 * from service or there is some error
						 */
						lock.notifyAll();
					}

					status = 1;
					break;
				default:
					break;
			}
		}

		return status;
	}

}
