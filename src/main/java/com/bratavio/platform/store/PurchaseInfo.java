/*
 * Builds the details of a single order from the signed purchase data that PurchaseInfoListener
 * collected, choosing the order whose notification id matches the one requested.
 */
package com.bratavio.platform.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseInfo {

	private long requestId;

	private ResponseCode responseCode;

	String notificationId;

	private String orderId;

	private String packageName;

	private long purchaseTime;

	private PurchaseState purchaseState;

	PurchaseInfo(PurchaseInfoListener purchaseInfoListener,
			String notificationId) throws BillingException {
		this.requestId = purchaseInfoListener.requestId;
		this.responseCode = purchaseInfoListener.responseCode;
		// This default is replaced when the matching order is found; if no order matches, the
		// constructor throws instead.
		this.purchaseState = PurchaseState.CANCELED;

		try {
			JSONObject receivedJSON = new JSONObject(
					purchaseInfoListener.signedData);

			JSONArray orders = receivedJSON.getJSONArray("orders");

			if (orders == null) {
				throw new BillingException("No orders");
			}

			int numOfOrders = orders.length();

			JSONObject currentOrder = null;

			if (numOfOrders <= 0) {
				throw new BillingException("No orders");
			}

			for (int iter = 0; iter < numOfOrders; ++iter) {

				currentOrder = orders.getJSONObject(iter);

				// The field doubles as a found flag. Each order's id is written here and cleared
				// after a mismatch, so it is non-null after the loop only on a match. Searching
				// for b among orders a and b: a is stored and then cleared, b is stored and the
				// loop breaks.
				this.notificationId = currentOrder.getString("notificationId");

				if (this.notificationId.equals(notificationId)) {
					this.orderId = currentOrder.getString("orderId");
					this.packageName = currentOrder.getString("packageName");
					this.purchaseTime = currentOrder.getLong("purchaseTime");
					this.purchaseState = PurchaseState
							.fromValue(currentOrder.getInt("purchaseState"));
					break;
				}

				this.notificationId = null;
			}

			if (this.notificationId == null) {
				throw new BillingException("Order not found");
			}
		}
		catch (JSONException je) {
			// A missing key or a value of the wrong type raises JSONException, which is reported
			// as a parse failure.
			throw new BillingException("Could not parse order", je);
		}
	}

	public final ResponseCode getResponseCode() {
		return responseCode;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final PurchaseState getPurchaseState() {
		return purchaseState;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PurchaseInfo { ");
		sb.append("requestId:" + requestId + " , ");
		sb.append("responseCode:" + responseCode.toString() + " , ");
		sb.append("notificationId:" + notificationId + " , ");
		sb.append("itemId:" + orderId + " , ");
		sb.append("_packageName:" + packageName + " , ");
		sb.append("purchaseTime:" + purchaseTime + " , ");
		sb.append("purchaseState:" + purchaseState);
		sb.append(" }");

		return sb.toString();
	}
}
