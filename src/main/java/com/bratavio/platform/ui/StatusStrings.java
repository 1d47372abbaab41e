/*
 * Holds localized status message texts, each loaded once from string resources through
 * Main.appContext when the class is first used. Main.appContext must therefore be set before the
 * first access. A locale change after loading does not refresh these values.
 */
package com.bratavio.platform.ui;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Package-private, so only classes in this package can read these strings.
 */
final class StatusStrings {

  // Status message strings

  public static String deviceNotSecure = Main.appContext.getString(R.string.lbl_dbst_device_not_secure);
  /**
   * The fields are public and not final, so any class in this package can replace a text at run
   * time.
   */
  public static String deviceSecure = Main.appContext.getString(R.string.lbl_dbst_device_is_secure);
  public static String virusDatabaseNotUpdated = Main.appContext.getString(R.string.lbl_dbst_virus_database_not_updated);
  public static String virusProtectionTurnedOff = Main.appContext.getString(R.string.lbl_dbst_virus_protection_turned_off);
  public static String trialExpired = Main.appContext.getString(R.string.lbl_dbst_trial_expired);
  public static String licenseExpired = Main.appContext.getString(R.string.lbl_dbst_license_expired);
  public static String trialPeriodToExpire = Main.appContext.getString(R.string.lbl_dbst_trial_period_to_expire);
  public static String trialPeriodToExpireToday = Main.appContext.getString(R.string.lbl_dbst_trial_period_to_expire_today);
  public static String licenseToExpireIn = Main.appContext.getString(R.string.lbl_dbst_license_to_expire_in);
  public static String licenseValidityInDays = Main.appContext.getString(R.string.lbl_dbst_license_validity_in_days);
  public static String licensePeriodToExpireToday = Main.appContext.getString(R.string.lbl_dbst_license_period_to_expire_today);
  public static String newLicenseRequired = Main.appContext.getString(R.string.lbl_dbst_new_license_is_required);
  public static String renewalRequired = Main.appContext.getString(R.string.lbl_dbst_renewal_is_required);
  public static String registrationNotDone = Main.appContext.getString(R.string.lbl_dbst_registration_not_done);

}
