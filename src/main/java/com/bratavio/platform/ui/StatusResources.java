/*
 * Holds display strings and drawable or string resource ids for the security status UI as static
 * fields. The strings are read from Main.appContext once, when the class is first initialized.
 * Main.appContext must be set before any field is first read, or class initialization fails.
 * Because the strings are resolved only once, they keep the locale in effect at that moment unless
 * they are reassigned. UiHelper.buildStatus and showStatusToast choose from these fields to fill a
 * StatusInfo or a toast.
 */
package com.bratavio.platform.ui;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Localized string and drawable resources for security status messages.
 */
final class StatusResources {

	// --- Status messages ---
	public static String phoneSecureMessage = Main.appContext.getString(R.string.lbl_phone_is_secure);
	/**
	 * Paired with virusProtectionOffMessage for the service-off codes 2005 and 2014 in
	 * buildStatus.
	 */
	public static String phoneNotSecureMessage = Main.appContext.getString(R.string.lbl_phone_not_secure);
	public static String virusDbNotUpdatedMessage = Main.appContext.getString(R.string.lbl_virus_database_not_updated);
	public static String registerNowLabel = Main.appContext.getString(R.string.lbl_register_now);
	public static String welcomeMessage = Main.appContext.getString(R.string.lbl_welcome);

	// --- Trial messages ---
	public static String trialExpiringMessage = Main.appContext.getString(R.string.lbl_trial_period_to_expire);
	/**
	 * Used instead of trialExpiringMessage when the remaining days are zero or fewer.
	 * trialExpiringMessage is a format string that takes a count and a plural word.
	 */
	public static String trialExpiringTodayMessage = Main.appContext.getString(R.string.lbl_trial_period_to_expire_today);

	// --- License messages ---
	public static String licenseExpiredMessage = Main.appContext.getString(R.string.lbl_license_expired);
	/**
	 * The license expiry branches of buildStatus use licenseExpiresInMessage, not this field.
	 */
	public static String licenseExpiringMessage = Main.appContext.getString(R.string.lbl_license_about_to_expire);
	public static String buyNowLabel = Main.appContext.getString(R.string.lbl_buy_now);
	public static String renewalRequiredMessage = Main.appContext.getString(R.string.lbl_renewal_is_required);
	/**
	 * Chosen over renewalRequiredMessage when BuildInfo.getBuildPack() returns 1.
	 */
	public static String newLicenseRequiredMessage = Main.appContext.getString(R.string.lbl_new_license_is_required);

	// --- Protection status ---
	public static String protectionOutOfDateMessage = Main.appContext.getString(R.string.lbl_protection_out_of_date);
	/**
	 * Label paired with protectionOutOfDateMessage when the stored timestamp is more than 7 days
	 * old.
	 */
	public static String updateNowLabel = Main.appContext.getString(R.string.lbl_update_now);

	// --- Status icons ---
	public static int secureIcon = R.drawable.ic_secure;
	/**
	 * Each widget id is passed as the second icon argument of StatusInfo.set, next to the matching
	 * main icon.
	 */
	public static int secureWidgetIcon = R.drawable.ic_widget_secure;
	/**
	 * The alert pair is used only in the 8–15 day age band, where the main and widget icons both
	 * switch to it.
	 */
	public static int secureAlertIcon = R.drawable.ic_secure_alert;
	public static int secureAlertWidgetIcon = R.drawable.ic_widget_secure_alert;
	public static int notSecureIcon = R.drawable.ic_not_secure;
	public static int notSecureWidgetIcon = R.drawable.ic_widget_notsecure;

	// --- Trial expired ---
	public static String trialExpiredMessage = Main.appContext.getString(R.string.lbl_trial_expired);

	// --- Purchase/piracy and license expiry ---
	public static String pirateStatusMessage = Main.appContext.getString(R.string.lbl_app_pirated_status_msg);
	/**
	 * UiHelper.getPurchaseStatusMessage picks this over pirateStatusMessage when getPiratedReason
	 * returns 2.
	 */
	public static String notPurchasedStatusMessage = Main.appContext.getString(R.string.lbl_app_not_purchased_status_msg);
	/**
	 * Format string filled with a day count and its plural by buildStatus for codes 2011/2012.
	 */
	public static String licenseExpiresInMessage = Main.appContext.getString(R.string.lbl_license_to_expire_in);
	public static String virusProtectionOffMessage = Main.appContext.getString(R.string.lbl_virus_protection_turned_off);
	public static String licensePeriodExpiringTodayMessage = Main.appContext.getString(R.string.lbl_license_period_to_expire_today);

	// --- Full messages ---
	public static String trialExpiredDialogMessage = Main.appContext.getString(R.string.lbl_msg_trial_expired);
	/**
	 * The longer texts appear as toasts in UiHelper.showStatusToast, for example
	 * trialExpiredDialogMessage for code 2001.
	 */
	public static String licenseExpiredDialogMessage = Main.appContext.getString(R.string.lbl_msg_license_expired);
	public static String registerToAccessMessage = Main.appContext.getString(R.string.lbl_register_to_access_feature);
	public static String pirateCompleteMessage = Main.appContext.getString(R.string.lbl_app_pirated_complete_msg);
	public static String notPurchasedCompleteMessage = Main.appContext.getString(R.string.lbl_app_not_purchased_complete_msg);
	public static String productKeyAccessMessage = Main.appContext.getString(R.string.lbl_use_productkey_to_access_msg);

	// --- Edition-specific string resource ids ---
	public static int lifetimeExpiryText = R.string.lbl_expiry_lifetime;
	/**
	 * These hold resource ids, not text. DisplayUtil.getLocalizedString is handed each
	 * lifetime/freedom pair and resolves one of them.
	 */
	public static int freedomExpiryText = R.string.lbl_expiry_freedom;
	public static int lifetimeNoAccessMessage = R.string.lbl_msg_no_access_to_feature_lifetime;
	public static int freedomNoAccessMessage = R.string.lbl_msg_no_access_to_feature_freedom;
}
