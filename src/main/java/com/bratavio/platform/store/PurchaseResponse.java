/*
 * Copies the fields of a PurchaseResponseListener after sendPurchaseIntent wakes, giving
 * getPurchaseInfoFromResponse the notification id to query.
 */
package com.bratavio.platform.store;

public final class PurchaseResponse {

	private long requestId;

	private ResponseCode responseCode;

	private String notificationId;

	PurchaseResponse(PurchaseResponseListener PurchaseResponseListener) {
		this.requestId = PurchaseResponseListener.requestId;
		this.responseCode = PurchaseResponseListener.responseCode;
		// notificationId is null when the listener was woken by a non-OK type 2 message before any
		// type 1 message arrived.
		this.notificationId = PurchaseResponseListener.notificationId;
	}

	public final ResponseCode getResponseCode() {
		return responseCode;
	}

	public final String getNotificationId() {
		return notificationId;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PurchaseResponse { ");
		sb.append("requestId:" + requestId + " , ");
		sb.append("responseCode:" + responseCode.toString() + " , ");
		sb.append("notificationId:" + notificationId);
		sb.append(" }");

		return sb.toString();
	}

}
