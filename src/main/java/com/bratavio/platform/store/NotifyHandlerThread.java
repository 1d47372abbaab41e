/*
 * Processes one purchase notification on its own thread. It opens a BillingClient, fetches and
 * verifies the purchase details for the stored notification id, and renews the license through
 * LicenseManager when the order is purchased. The notification is confirmed to the billing service
 * only after checkJobFlag succeeds. Every failure path logs and returns, and the finally block
 * closes the client, which unbinds the service.
 */
package com.bratavio.platform.store;

import android.os.Bundle;
import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.activation.RegistrationMessages;

final class NotifyHandlerThread extends Thread {

	@Override
	public final void run() {
		BillingClient billingClient = null;

		try {
			billingClient = new BillingClient(Main.appContext);

			PurchaseInfo purchaseInfo = billingClient.queryPurchaseInfo(
					this.notificationId, ActivationKeys.getMarketPublicKey());

			ResponseCode retrievalResponseCode = purchaseInfo
					.getResponseCode();

			if (retrievalResponseCode != ResponseCode.RESULT_OK) {
				Logger.log("PLAY STORE", 5,
						"Information retrieval failed : "
								+ retrievalResponseCode.toString());

				return;
			}

			PurchaseState purchaseState = purchaseInfo.getPurchaseState();

			// CANCELED also covers unknown purchase-state values, because PurchaseState.fromValue
			// maps those to CANCELED; REFUNDED is stopped by the next check.
			if (purchaseState == PurchaseState.CANCELED) {
				Logger.log("PLAY STORE", 5, "Purchase not completed "
						+ purchaseState);
				return;
			}
			else if (purchaseState != PurchaseState.PURCHASED) {
				Logger.log("PLAY STORE", 5, "Purchase not completed "
						+ purchaseState);
				return;
			}

			LicenseManager licenseManager = LicenseManager.getInstance();

			final DeviceProfile deviceProfile = LicenseManager.createJob(6);
			deviceProfile.setType(2);
			deviceProfile.setOperatorCode(purchaseInfo.getOrderId());

			if (licenseManager.checkJobFlag(deviceProfile)) {
				/* Renewal successful, confirm information received */
				billingClient.confirmNotification(purchaseInfo);
				StatusNotifier.showNotification(14,
						RegistrationMessages.getSuccessMessage(deviceProfile
								.getType()));
			}
			else {
				Logger.log("PLAY STORE", 5,
						"NotifyHandler: Renewal failed "
								+ licenseManager.getLastStatus());
			}
		}
		catch (BillingException be) {
			Logger.log("PLAY STORE", 5, Log.getStackTraceString(be), be);
		}
		catch (InterruptedException ie) {
			Logger.log("PLAY STORE", 5, Log.getStackTraceString(ie), ie);
		}
		finally {
			// The early returns above still pass through here, so the service is unbound on every
			// path once the client has been created.
			if (billingClient != null) {
				billingClient.close();
			}
		}
	}

	public NotifyHandlerThread(Bundle notification) {
		super("InAppNotifyHandlerThread");
		this.notificationId = notification.getString("notification_id");
	}

	private String notificationId;

}
