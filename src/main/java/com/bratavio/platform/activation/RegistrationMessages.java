package com.bratavio.platform.activation;

import android.telephony.PhoneNumberUtils;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class RegistrationMessages {

    /**
     * This field is static, so one value is shared by every caller in the process.
     */
    private static String registrationNumber;


    /**
     * Maps an event action code to a localized failure text, or an empty string for unknown codes.
     * Codes 5 and 106 share one text, and so do 101 and 108.
     */
    public static final String getFailureMessage(final int eventAction) {
	String message = "";
	switch (eventAction) {
	    case 109:
		message = Main.appContext.getString(R.string.msg_failure_extend_free_trial);
		break;

	    case 110:
		message = Main.appContext.getString(R.string.msg_failure_extend);
		break;

	    case 104:
		message = Main.appContext.getString(R.string.msg_failure_renew_online);
		break;

	    case 1:
		message = Main.appContext.getString(R.string.msg_failure_activation);
		break;

	    case 5:
		message = Main.appContext.getString(R.string.msg_failure_playstore_activation);
		break;

	    case 2:
		message = Main.appContext.getString(R.string.msg_failure_renewal);
		break;

	    case 101:// falls through
	    case 108:
		message = Main.appContext.getString(R.string.msg_failure_deactivation);
		break;

	    case 3:
		message = Main.appContext.getString(R.string.msg_failure_free_trial);
		break;

	    case 6:
		message = Main.appContext.getString(R.string.msg_failure_playstore_renewal);
		break;

	    case 105:
		message = Main.appContext.getString(R.string.msg_no_change_update_license);
		break;

	    case 107:
		message = Main.appContext.getString(R.string.msg_failure_playstore_renewal_check);
		break;

            case 106:
                message = Main.appContext.getString(R.string.msg_failure_playstore_activation);
                break;

	    default:
		message = "";
		break;
	}
	return message;
    }


    /**
     * Gets the success message.
     *
     * @param eventAction
     *            the event action
     * 
     * @return the success message
     */
    public static final String getSuccessMessage(final int eventAction) {
	String message = "";
	switch (eventAction) {
	    case 104:
		message = Main.appContext.getString(R.string.msg_success_renew_online);
		break;

	    case 1:// falls through
	    case 5:
		message = Main.appContext.getString(R.string.msg_success_activation);
		break;

	    case 2:// falls through
	    case 6:
		message = Main.appContext.getString(R.string.msg_success_renewal);
		break;

	    case 101:// falls through
	    case 108:
		message = Main.appContext.getString(R.string.msg_success_deactivation);
		break;

	    case 3:
		message = Main.appContext.getString(R.string.msg_success_free_trial);
		break;

	    default:
		message = "";
		break;
	}
	return message;
    }


    /**
     * Sets the registration number.
     * 
     * @param number
     *            the new registration number
     */
    public static final void setRegistrationNumber(final String number) {
	registrationNumber = number;
    }


    /**
     * Gets the registration number. If no valid number is set, the contact number from strings.xml
     * is returned.
     * 
     * @return the registration number
     */
    public static final String getRegistrationNumber() {
	String message = registrationNumber;
	// A null number, or one that PhoneNumberUtils does not accept as global, falls back to the
	// resource number.
	if (registrationNumber == null || !PhoneNumberUtils.isGlobalPhoneNumber(registrationNumber)) {
	    message = Main.appContext.getString(R.string.number_registration);
	}
	return message;
    }


    /**
     * Get waiting dialog timeout for registration from strings.xml If no valid timeout is found, it
     * returns default value of 30 min.
     * 
     * @return the registration timeout value in milliseconds
     */
    public static final long getRegistrationTimeout() {
	// 30 * 60 * 1000 = 1,800,000 ms; the product fits in an int before widening.
	final long DEFAULT_TIMEOUT = 30 * 60 * 1000;
	long timeout = DEFAULT_TIMEOUT;
	try {
	    timeout = Long.parseLong(Main.appContext.getString(R.string.timeout_registration_async));
	} catch (NumberFormatException e) {
	    // Only a non-numeric resource falls back. Zero or negative values parse and are returned
	    // unchanged.
	    timeout = DEFAULT_TIMEOUT;
	}
	return timeout;
    }
}
