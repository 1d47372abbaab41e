package com.bratavio.platform.store;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Provides an abstraction to Android Market Billing Service API.
 * </p>
 */
public final class BillingClient implements BillingApi {

	private Context context;

	private BillingService billingService;

	/**
	 * @param context
	 *            Context of the caller Activity or a Service
	 * @throws BillingException
	 * @throws InterruptedException
	 */
	public BillingClient(Context context) throws BillingException,
			InterruptedException {
		this.context = context;
		// Blocks until the billing service binds, so this cannot be built on the main thread.
		this.billingService = new BillingService(context);
	}

	/**
	 * Closes this client and ends the connection.
	 */
	public final void close() {
		billingService.disconnect();
		// After close the context is null, so any later request fails when building its request
		// bundle.
		this.context = null;
	}

	/**
	 * Checks whether the Android Market supports in-app billing.
	 * 
	 * @return Response from Market
	 * @throws BillingException
	 */
	public final ResponseCode checkBillingSupported() throws BillingException {
		ResponseCode responseCode = null;

		try {
			Bundle request = buildRequestBundle("CHECK_BILLING_SUPPORTED");

			Bundle response = billingService.sendRequest(request);

			// A missing RESPONSE_CODE reads as -1, which maps to RESULT_ERROR.
			responseCode = ResponseCode.fromValue(response.getInt(
					"RESPONSE_CODE", -1));
		}
		catch (BillingException e) {
			throw e;
		}

		return responseCode;
	}

	/**
	 * Requests a purchase of the given item.
	 * 
	 * @return Response from Market
	 * @throws BillingException
	 */
	public final PurchaseRequest requestPurchase(String itemId)
			throws BillingException {
		Bundle request = buildRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", itemId);

		Bundle response = billingService.sendRequest(request);

		PurchaseRequest purchaseRequest = new PurchaseRequest(itemId, response);

		return purchaseRequest;
	}

	/**
	 * Confirms the notification of a purchase.
	 * 
	 * @param purchaseInfo
	 *            whose confirmation is to be sent
	 * @return ResponseCode returned from Market
	 * @throws BillingException
	 */
	public final ResponseCode confirmNotification(PurchaseInfo purchaseInfo)
			throws BillingException {
		Bundle request = buildRequestBundle("CONFIRM_NOTIFICATIONS");
		// Acknowledges only this one purchase's notification.
		request.putStringArray("NOTIFY_IDS",
				new String[] { purchaseInfo.notificationId });

		Bundle response = billingService.sendRequest(request);

		return ResponseCode.fromValue(response.getInt("RESPONSE_CODE", -1));
	}

	/**
	 * Retrieves information about a purchase.
	 * 
	 * @param notificationId
	 *            Id of the purchase
	 * @param publicKey
	 *            Key used to verify the signed response
	 * @return PurchaseInfo Information about the purchase
	 * @throws BillingException
	 * @throws InterruptedException
	 */
	public final PurchaseInfo queryPurchaseInfo(String notificationId,
			String publicKey) throws BillingException, InterruptedException {
		PurchaseInfoListener responseListener = null;

		Bundle request = buildRequestBundle("GET_PURCHASE_INFORMATION");
		// A fresh nonce per query. The signed reply must echo it, so an older signed response does
		// not pass the check below.
		long nonce = ActivationKeys.nextRandomLong();

		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", new String[] { notificationId });

		responseListener = new PurchaseInfoListener();

		// Registering and sending while holding the listener's lock matters. The listener's handle
		// takes the same lock, so its notify cannot fire before wait() starts and be lost.
		synchronized (responseListener.lock) {
			CallbackDispatcher.getInstance().register(responseListener, 1000);
			billingService.sendRequest(request);

			try {
				// Woken when the type 2 reply arrives. Signed data and signature come from the
				// type 3 reply.
				responseListener.lock.wait();
			}
			catch (InterruptedException ie) {
				// The listener is unregistered on every exit path so the dispatcher keeps no stale
				// listener.
				CallbackDispatcher.getInstance().unregister(responseListener,
						1000);
				throw ie;
			}

			CallbackDispatcher.getInstance().unregister(responseListener, 1000);
		}

		String signature = responseListener.signature;
		String signedData = responseListener.signedData;

		// Checks run in order: signature present, signature valid over the signed data, then nonce
		// match. Any failure throws BillingSecurityException.
		if (TextUtils.isEmpty(signature)) {
			throw new BillingSecurityException("No signature found");
		}

		if (!ActivationKeys.verifySignature(
				ActivationKeys.decodePublicKey(publicKey), signedData,
				signature)) {
			throw new BillingSecurityException(
					"Signature does not match data");
		}

		long nonceFromResponse = -1L;

		try {
			JSONObject jsonResponse = new JSONObject(signedData);
			// A missing "nonce" reads as 0 and fails the comparison below unless the sent nonce
			// was also 0.
			nonceFromResponse = jsonResponse.optLong("nonce");
		}
		catch (JSONException je) {
			throw new BillingSecurityException("Could not parse signed data", je);
		}

		if (nonce != nonceFromResponse) {
			throw new BillingSecurityException("Unknown nonce");
		}

		// Order fields come from the verified signed data. The response code comes from the type 2
		// reply.
		return new PurchaseInfo(responseListener, notificationId);
	}

	/**
	 * Retrieves information about a purchase.
	 * 
	 * @param purchaseResponse
	 *            Response information for a purchase
	 * @param publicKey
	 *            Key used to verify the signed response
	 * @return PurchaseInfo Information about the purchase
	 * @throws BillingException
	 * @throws InterruptedException
	 */
	public final PurchaseInfo getPurchaseInfoFromResponse(
			PurchaseResponse purchaseResponse, String publicKey)
			throws BillingException, InterruptedException {
		return queryPurchaseInfo(purchaseResponse.getNotificationId(),
				publicKey);
	}

	/**
	 * Sends the purchase intent and waits for the response.
	 * 
	 * @param request
	 *            Purchase request whose intent is sent
	 * @return Response from Market
	 * @throws BillingException
	 * @throws InterruptedException
	 */
	public static PurchaseResponse sendPurchaseIntent(PurchaseRequest request)
			throws BillingException, InterruptedException {
		// Static because it needs only the request's pending intent and the shared dispatcher, not
		// a bound service.
		PurchaseResponseListener responseListener = null;

		responseListener = new PurchaseResponseListener();

		synchronized (responseListener.lock) {
			CallbackDispatcher.getInstance().register(responseListener, 1000);

			try {
				// Sent inside the lock so the listener cannot notify before wait() begins.
				request.purchaseIntent.send();
			}
			catch (PendingIntent.CanceledException ce) {
				CallbackDispatcher.getInstance().unregister(responseListener,
						1000);
				throw new BillingException(ce);
			}

			try {
				// Released once both the type 1 and type 2 replies arrive, or earlier on a non-OK
				// response code.
				responseListener.lock.wait();
			}
			catch (InterruptedException ie) {
				CallbackDispatcher.getInstance().unregister(responseListener,
						1000);
				throw ie;
			}

			CallbackDispatcher.getInstance().unregister(responseListener, 1000);
		}

		return new PurchaseResponse(responseListener);
	}

	/**
	 * Common header for every request: request type, API version 1 and this app's package name.
	 */
	private Bundle buildRequestBundle(String requestType) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", requestType);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", context.getPackageName());

		return request;
	}

}
