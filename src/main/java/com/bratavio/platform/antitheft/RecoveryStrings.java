/*
 * Static helpers that read strings and the security question array from the app resources through
 * Main.appContext. One helper also builds a message that fills in the registration and customer
 * IDs from LicenseManager.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class RecoveryStrings {
  public static String getString(int message) {
    return Main.appContext.getResources().getString(message);
  }
  
  public static String[] getSecurityQuestions()
  {
    return Main.appContext.getResources().getStringArray(R.array.security_questions);
  }
  
  public static String getBlockedSimChangeMessage()
  {
    LicenseManager licenseManager = LicenseManager.getInstance();
    
    String regID = licenseManager.getRegistrationId();
    String licenseID = licenseManager.getCustomerId();
    
    // The resource string serves as the format pattern, with the registration ID as the first
    // argument and the customer ID as the second.
    return String.format(
        getString(R.string.msg_at_sim_changed_phone_blocked),
        regID, licenseID);
  }
}
