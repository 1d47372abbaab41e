/*
 * Reads and writes the registration extras carried in intents, and adds a few license-related
 * helpers around them. The put and get methods share the EXTRA_* keys, so values round-trip only
 * when both sides use this class. getActivationMethod throws unless the extra is 1 or 2, and
 * getRegistrationType throws when the extra is missing. The other helpers find the first Google
 * account, reformat ddMMyy dates, show registration errors as a short toast, check product keys
 * and keep per-platform preference flags.
 */
package com.bratavio.platform.activation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.Toast;

import com.bratavio.filescan.Logger;
import com.bratavio.license.ActivationData;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.PrefsUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class RegistrationIntents {

    /**
     * Rebuilds the options from three parallel arrays and returns null when the intent has no
     * identifier array. The titles and descriptions are indexed up to the identifier count, so
     * they must be at least as long; putRegistrationOptions ensures this by filling all three from
     * the same array.
     */
    public static final RegistrationOption[] getRegistrationOptions(final Intent intent) {
	final String[] identifiers = intent.getStringArrayExtra(EXTRA_REGISTRATION_OPTIONS_IDENTIFIER);
	final String[] titles = intent.getStringArrayExtra(EXTRA_REGISTRATION_OPTIONS_TITLE);
	final String[] descriptions = intent.getStringArrayExtra(EXTRA_REGISTRATION_OPTIONS_DESCRIPTION);

	RegistrationOption[] options;
	if (identifiers == null) {
	    options = null;

	} else {
	    options = new RegistrationOption[identifiers.length];
	    for (int i = 0; i < options.length; i++) {
		options[i] = new RegistrationOption(identifiers[i], titles[i], descriptions[i]);
	    }
	}

	return options;
    }


    /**
     * options must not be null. An empty array stores three empty arrays, which
     * getRegistrationOptions reads back as an empty, non-null array.
     */
    public static final void putRegistrationOptions(final Intent intent, final RegistrationOption[] options) {
	final String[] identifiers = new String[options.length];
	final String[] titles = new String[options.length];
	final String[] descriptions = new String[options.length];
	for (int i = 0; i < options.length; i++) {
	    final RegistrationOption option = options[i];
	    identifiers[i] = option.getIdentifier();
	    titles[i] = option.getTitle();
	    descriptions[i] = option.getDescription();
	}

	intent.putExtra(EXTRA_REGISTRATION_OPTIONS_IDENTIFIER, identifiers);
	intent.putExtra(EXTRA_REGISTRATION_OPTIONS_TITLE, titles);
	intent.putExtra(EXTRA_REGISTRATION_OPTIONS_DESCRIPTION, descriptions);
    }


    /**
     * Returns the name of the first account of type com.google, or null when the device has none.
     */
    public static final String getGoogleAccountName() {
	final AccountManager accountManager = AccountManager.get(Main.appContext);
	final Account[] accounts = accountManager.getAccountsByType("com.google");
	final List<String> ids = new LinkedList<String>();
	for (final Account account : accounts) {
	    ids.add(account.name);
	}

	String accountName = null;
	if (!ids.isEmpty() && ids.get(0) != null) {
	    accountName = ids.get(0);
	}
	return accountName;
    }


    /**
     * Expects a six-digit ddMMyy string and returns it in the locale's short date form.
     * DateUtils reads unparseable input as time 0; a runtime failure returns the input unchanged.
     */
    public static final String reformatDate(final String activityDate) {
	String date;

	try {
	    final long expiryDate = DateUtils.parseDateTime(activityDate, DATE_FORMAT);
	    date = DateUtils.formatDate(expiryDate, DateFormat.SHORT);

	} catch (RuntimeException e) {
	    date = activityDate;
	}

	return date;
    }


    /**
     * A null error is treated as type 3, which falls to the default branch, so getDescription is
     * called only on a non-null error. Types 1, 5 and 6 show the error's own description. Every
     * other type shows getFailureMessage(eventType): event 106 shows the Play Store activation
     * failure text, and an unknown event shows an empty string.
     */
    public static final void showRegistrationError(final RegistrationError error, final int eventType) {
	int errorType = 3;
	if (error != null) {
	    errorType = error.getType();
	}

	String message;
	switch (errorType) {
	    case 1:// falls through
	    case 5:// falls through
	    case 6:
		message = error.getDescription();
		break;

	    default:
		message = RegistrationMessages.getFailureMessage(eventType);
		break;
	}

	UiHelper.showCenteredText(message, Toast.LENGTH_SHORT);
	Logger.log("LICENSE_MANAGER", 3, "RegistrationError: " + error);
    }


    /**
     * Both checks must pass, and checkSerial runs only if checkSerialWithType accepts the key for
     * that platform.
     */
    public static final boolean verifyRegistration(final String productKey, final int platform) {
	final LicenseManager manager = LicenseManager.getInstance();
	return manager.checkSerialWithType(productKey, platform) && manager.checkSerial(productKey);
    }


    /**
     * Only 1 (product key) and 2 (Play Store) are accepted. Any other value throws before the
     * intent is changed.
     */
    public static final void putActivationMethod(final Intent intent, final int activationMethod) {
	if (activationMethod != ACTIVATION_METHOD_PRODUCT_KEY && activationMethod != ACTIVATION_METHOD_PLAY_STORE) {
	    throw new IllegalArgumentException("Invalid activation method : " + activationMethod);
	}
	intent.putExtra(EXTRA_ACTIVATION_METHOD, activationMethod);
    }


    public static final int getActivationMethod(final Intent intent) {
	// A missing extra yields the default 0, which fails the check and throws, so a method must
	// have been stored first.
	final int activationMethod = intent.getIntExtra(EXTRA_ACTIVATION_METHOD, ACTIVATION_METHOD_DEFAULT);
	if (activationMethod != ACTIVATION_METHOD_PRODUCT_KEY && activationMethod != ACTIVATION_METHOD_PLAY_STORE) {
	    throw new IllegalArgumentException("Invalid activation method : " + activationMethod);
	}
	return activationMethod;
    }


    public static final void putRegistrationType(final Intent intent, final int registrationType) {
	// Accepts 1 through 101. Zero, negative values and anything from 102 up throw.
	if (registrationType <= 0 || registrationType > 101) {
	    throw new IllegalArgumentException("Invalid activation method : " + registrationType);
	}

	intent.putExtra(EXTRA_REGISTRATION_TYPE, registrationType);
    }


    public static final int getRegistrationType(final Intent intent) {
	// Only the missing-extra default of -1 is rejected here; the range check happens in
	// putRegistrationType.
	final int registrationType = intent.getIntExtra(EXTRA_REGISTRATION_TYPE, DEFAULT_REGISTRATION_TYPE);
	if (registrationType == DEFAULT_REGISTRATION_TYPE) {
	    throw new IllegalArgumentException("Invalid registration type : " + registrationType);
	}
	return registrationType;
    }


    /**
     * Writes four fields. The push-allowed value is not stored, because getRegistrationDetails
     * takes it from BuildInfo instead.
     */
    public static final void putRegistrationDetails(final Intent intent, final ActivationData details) {
	intent.putExtra(EXTRA_PRODUCT_KEY, details.getProductKey());
	intent.putExtra(EXTRA_USER_NAME, details.getUserName());
	intent.putExtra(EXTRA_MOBILE_NUMBER, details.getMobileNumber());
	intent.putExtra(EXTRA_EMAIL_ADDRESS, details.getEmailAddress());
    }


    public static final void putUserIdentifier(final Intent intent, final String identifier) {
	intent.putExtra(EXTRA_USER_IDENTIFIER, identifier);
    }


    public static final void putProductKey(final Intent intent, final String productKey) {
	intent.putExtra(EXTRA_PRODUCT_KEY, productKey);
    }


    public static final void putEmailAddress(final Intent intent, final String emailAddress) {
	intent.putExtra(EXTRA_EMAIL_ADDRESS, emailAddress);
    }


    public static final ActivationData getRegistrationDetails(final Intent intent) {
	// Any absent extra comes back as a null field in the ActivationData.
	final String productKey = intent.getStringExtra(EXTRA_PRODUCT_KEY);
	final String userName = intent.getStringExtra(EXTRA_USER_NAME);
	final String mobileNumber = intent.getStringExtra(EXTRA_MOBILE_NUMBER);
	final String emailAddress = intent.getStringExtra(EXTRA_EMAIL_ADDRESS);
	return new ActivationData(productKey, userName, mobileNumber, emailAddress, BuildInfo.isPushAllowed());
    }


    /**
     * The preference key is the constant followed by the platform number, so each platform has its
     * own flag; platform 2, for example, appends "2".
     */
    public static final boolean hasActivationFlag(final int platform) {
	return PrefsUtil.hasStoredValue(STORE_ACTIVATION + platform);
    }


    public static final boolean hasRegistrationFlag(final int platform) {
	return PrefsUtil.hasStoredValue(STORE_REGISTRATION + platform);
    }


    /**
     * Stores a newly generated UUID under the same per-platform key that hasActivationFlag checks.
     */
    public static final void clearActivationFlag(final int platform) {
	PrefsUtil.storeNewUuid(STORE_ACTIVATION + platform);
    }


    public static final void clearRegistrationFlag(final int platform) {
	PrefsUtil.storeNewUuid(STORE_REGISTRATION + platform);
    }

    public static final String EXTRA_REGISTRATION_TYPE = "registration_type";

    /**
     * Marks a missing registration type. putRegistrationType can never store this value, because
     * it rejects anything below 1.
     */
    private static final int DEFAULT_REGISTRATION_TYPE = -1;

    public static final String EXTRA_ACTIVATION_METHOD = "activation_method";

    public static final String EXTRA_PRODUCT_KEY = "product_key";

    public static final String EXTRA_USER_NAME = "user_name";

    public static final String EXTRA_MOBILE_NUMBER = "mobile_number";

    public static final String EXTRA_EMAIL_ADDRESS = "email_address";

    public static final String EXTRA_REGISTRATION_OPTIONS_IDENTIFIER = "registration_options_identifier";

    public static final String EXTRA_REGISTRATION_OPTIONS_TITLE = "registration_options_title";

    public static final String EXTRA_REGISTRATION_OPTIONS_DESCRIPTION = "registration_options_description";

    public static final String EXTRA_USER_IDENTIFIER = "user_identifier";

    private static final String STORE_REGISTRATION = "zMxxKGwHIRa5cgGl";

    private static final String STORE_ACTIVATION = "xopG2BKXyyFt8Adv";

    private static final int ACTIVATION_METHOD_PRODUCT_KEY = 1;

    private static final int ACTIVATION_METHOD_PLAY_STORE = 2;

    /**
     * Returned when the extra is missing. It is never a valid method, so getActivationMethod
     * throws on it.
     */
    private static final int ACTIVATION_METHOD_DEFAULT = 0;

    /**
     * Six digits with no separators, two each for day, month and year, as parsed by reformatDate.
     */
    private static final String DATE_FORMAT = "ddMMyy";
}
