package com.bratavio.platform.store;

import com.bratavio.filescan.Logger;

public enum PurchaseState {
	/**
	 * Purchase transaction is successful
	 */
	PURCHASED,
	/**
	 * Purchase transaction was canceled
	 */
	CANCELED,
	/**
	 * Purchase transaction was refunded
	 */
	REFUNDED;

	/**
	 * Converts integer value to a PurchaseState.
	 * 
	 * @param purchaseState
	 * @return Mapped constant
	 */
	public static PurchaseState fromValue(int purchaseState) {
		PurchaseState purchaseStateValue = null;

		PurchaseState[] responseCodeValues = PurchaseState.values();

		// The ordinal is the wire value, so 0 is PURCHASED and 2 is REFUNDED. Reordering the
		// constants changes this mapping. Any value outside the range becomes CANCELED.
		if (purchaseState >= 0 && purchaseState < responseCodeValues.length) {
			purchaseStateValue = responseCodeValues[purchaseState];
		}
		else {
			// Default case is CANCELED
			Logger.log("PLAY STORE", 4,
					"Unknown BillingConstants.PurchaseState " + purchaseState);

			purchaseStateValue = PurchaseState.CANCELED;
		}

		return purchaseStateValue;
	}
}
