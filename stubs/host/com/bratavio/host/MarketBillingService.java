// Stand-in for the Market in-app billing service (v1), which cannot be had here: a Binder that tests register with
// ShadowApplication.setComponentNameAndServiceForBindServiceForIntent. Every order it reports is unpaid.
package com.bratavio.host;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarketBillingService extends IMarketBillingService.Stub {

	private static final String PURCHASE = "com.bratavio.host.MarketBillingService.PURCHASE";

	private final Context context;

	/** Orders not yet confirmed, by notification id. */
	private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

	private long lastRequestId;

	public MarketBillingService(Context context) {
		this.context = context;
		// The purchase intent comes back here when the app sends it: the "checkout" ends at once.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				String notificationId = intent.getStringExtra("notification_id");
				if (orders.containsKey(notificationId)) {
					notifyPurchase(intent.getLongExtra("request_id", 0), notificationId);
				}
			}
		}, new IntentFilter(PURCHASE));
	}

	@Override
	public synchronized Bundle sendBillingRequest(Bundle request) {
		String type = request.getString("BILLING_REQUEST");
		long requestId = ++lastRequestId;
		Bundle reply = new Bundle();
		reply.putLong("REQUEST_ID", requestId);
		reply.putInt("RESPONSE_CODE", 0);
		try {
			if ("REQUEST_PURCHASE".equals(type)) {
				String notificationId = "n" + requestId;
				orders.put(notificationId, new JSONObject().put("notificationId", notificationId)
						.put("orderId", "order-" + requestId).put("packageName", request.getString("PACKAGE_NAME"))
						.put("productId", request.getString("ITEM_ID")).put("purchaseTime", System.currentTimeMillis()));
				Intent purchase = new Intent(PURCHASE).putExtra("request_id", requestId)
						.putExtra("notification_id", notificationId);
				reply.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) requestId, purchase, PendingIntent.FLAG_UPDATE_CURRENT));
			}
			else if ("GET_PURCHASE_INFORMATION".equals(type)) {
				JSONArray found = new JSONArray();
				for (String id : request.getStringArray("NOTIFY_IDS")) {
					if (orders.containsKey(id)) {
						found.put(new JSONObject(orders.get(id).toString()).put("purchaseState", purchaseState()));
					}
				}
				String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", found).toString();
				// The signed data goes first: the client wakes on RESPONSE_CODE and reads what came before it.
				context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
						.putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", sign(signedData)));
				sendResponseCode(requestId);
			}
			else if ("CONFIRM_NOTIFICATIONS".equals(type)) {
				for (String id : request.getStringArray("NOTIFY_IDS")) {
					orders.remove(id);
				}
			}
			else if (!"CHECK_BILLING_SUPPORTED".equals(type)) {
				reply.putInt("RESPONSE_CODE", 5);
			}
		}
		catch (JSONException e) {
			reply.putInt("RESPONSE_CODE", 6);
		}
		return reply;
	}

	/** Purchase state of every order reported: 1, canceled. This service never reports a paid order. */
	protected int purchaseState() {
		return 1;
	}

	/** Base64 signature of the signed data. It holds no key of the app's, so its answers are unsigned. */
	protected String sign(String signedData) {
		return "";
	}

	private void notifyPurchase(long requestId, String notificationId) {
		context.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY")
				.putExtra("notification_id", notificationId));
		sendResponseCode(requestId);
	}

	private void sendResponseCode(long requestId) {
		context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
				.putExtra("request_id", requestId).putExtra("response_code", 0));
	}
}
