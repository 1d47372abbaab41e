/*
 * Collects the two billing messages that answer a purchase information request and wakes the
 * thread waiting on lock.
 */
package com.bratavio.platform.store;

import android.os.Bundle;

import com.bratavio.filescan.MessageHandler;

final class PurchaseInfoListener implements MessageHandler {

	public long requestId;

	public ResponseCode responseCode;

	public String signedData = null;

	public String signature = null;

	public Object lock = new Object();

	@Override
	public final int handle(int messageType, Object param) {
		int status = 3;

		synchronized (lock) {
			Bundle response = (Bundle) param;
			switch (messageType) {
				// Type 3 only stores the signed data and does not notify. The waiter wakes on type
				// 2, so a type 3 arriving after it is not seen, and queryPurchaseInfo then reports
				// that no signature was found.
				case 3:
					signedData = response.getString("inapp_signed_data");
					signature = response.getString("inapp_signature");
					status = 1;
					break;
				case 2:
					requestId = response.getLong("request_id");
					responseCode = ResponseCode.fromValue(response.getInt(
							"response_code", -1));

					/*
					 * Release blocking thread (if any) to return the
					 * information retrieved.
					 */
					lock.notifyAll();

					status = 1;
					break;
				default:
					break;
			}
		}

		return status;
	}

}
