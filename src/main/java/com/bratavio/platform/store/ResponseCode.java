package com.bratavio.platform.store;

import com.bratavio.filescan.Logger;

public enum ResponseCode {

	/**
	 * Result code of a successful response
	 */
	RESULT_OK,
	/**
	 * User canceled transaction
	 */
	RESULT_USER_CANCELED,
	/**
	 * Service is not available
	 */
	RESULT_SERVICE_UNAVAILABLE,
	/**
	 * Billing is not available
	 */
	RESULT_BILLING_UNAVAILABLE,
	/**
	 * Requested item is not available
	 */
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	/**
	 * Unexpected errors
	 */
	RESULT_ERROR;

	/**
	 * Converts integer value to a ResponseCode
	 * 
	 * @param responseCode
	 * @return Mapped responseCode
	 */
	public static ResponseCode fromValue(int responseCode) {
		ResponseCode responseCodeValue = null;

		ResponseCode[] responseCodeValues = ResponseCode.values();

		// The ordinal is the wire value, so 0 is RESULT_OK and 5 is RESULT_DEVELOPER_ERROR.
		// Reordering or inserting constants changes this mapping. Negative or too-large values,
		// such as the -1 default for a missing key, fall back to RESULT_ERROR.
		if (responseCode >= 0 && responseCode < responseCodeValues.length) {
			responseCodeValue = responseCodeValues[responseCode];
		}
		else {
			// Default case is RESULT_ERROR
			Logger.log("PLAY STORE", 4,
					"Unknown BillingConstants.ResponseCode " + responseCode);

			responseCodeValue = ResponseCode.RESULT_ERROR;
		}

		return responseCodeValue;
	}
}
