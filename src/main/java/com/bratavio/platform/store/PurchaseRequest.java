/*
 * Holds the answer to a purchase request Bundle; BillingClient.sendPurchaseIntent reads
 * purchaseIntent to start the purchase flow.
 */
package com.bratavio.platform.store;

import android.app.PendingIntent;
import android.os.Bundle;

public final class PurchaseRequest {
	private String itemId;

	private long requestId;

	private ResponseCode responseCode;

	PendingIntent purchaseIntent;

	PurchaseRequest(String itemId, Bundle purchaseRequest) {
		this.itemId = itemId;
		// A missing RESPONSE_CODE defaults to -1, which fromValue maps to RESULT_ERROR. A missing
		// REQUEST_ID reads as 0, and a missing PURCHASE_INTENT reads as null.
		this.responseCode = ResponseCode.fromValue(purchaseRequest.getInt(
				"RESPONSE_CODE", -1));
		this.purchaseIntent = purchaseRequest.getParcelable("PURCHASE_INTENT");
		this.requestId = purchaseRequest.getLong("REQUEST_ID");
	}

	public final ResponseCode getResponseCode() {
		return this.responseCode;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PurchaseRequest { ");
		sb.append("itemId:" + itemId + " , ");
		sb.append("responseCode:" + responseCode.toString() + " , ");
		sb.append("purchaseIntent:" + purchaseIntent + " , ");
		sb.append("requestId:" + requestId);
		sb.append(" }");

		return sb.toString();
	}

}
