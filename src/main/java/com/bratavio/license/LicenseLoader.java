/*
 * Reads the licence JSON record from LicenseManager.properties and copies each value straight into
 * the package-private fields of the owning LicenseManager2. LicenseManager2 creates a fresh loader
 * for each load and each save, and saveLicense reuses its simNumberKey so both directions use the
 * same key.
 */
package com.bratavio.license;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;

final class LicenseLoader {
    final LicenseManager2 manager;
    /**
     * JSON key for the simNumber field, also read by saveLicense when it writes the record.
     */
    String simNumberKey;

    private LicenseLoader(LicenseManager2 owner) {
        manager = owner;
        simNumberKey = "simNumber";
    }

    /**
     * Returns true only when a record was read and every required key was present with a usable
     * type. A missing or mistyped required key throws JSONException into the outer catch, which
     * logs it and returns false; fields copied before that key keep their new values.
     */
    public final boolean load() {
        boolean bool = false;
        try {
            LogFile fileInputStream = LicenseManager2.openForReading(
                    "LicenseManager.properties");
            org.json.JSONObject properties = fileInputStream.readRecord();
            // The stream is closed before the record is checked, so a null record just leaves the
            // result false.
            fileInputStream.close();
            if (properties != null) {
                (manager).simNumber
                        = properties.getString(simNumberKey);
                (manager).pirated
                        = properties.getBoolean("pirated");
                (manager).activatedOverride
                        = properties.getBoolean("activatedOverride");
                (manager).regInProg
                        = properties.getInt("regInProg");
                (manager).regTime
                        = properties.getLong("regTime");
                (manager).activatedImeiNumber
                        = properties.getString("activatedImeiNumber");
                (manager).activatedSimNumber
                        = properties.getString("activatedSimNumber");
                (manager).activatedBtMacId
                        = properties.getString("activatedBtMacId");
                (manager).activatedWiFiMacId
                        = properties.getString("activatedWiFiMacId");
                (manager).activatedUserName
                        = properties.getString("activatedUserName");
                (manager).activatedMobileNumber
                        = properties.getString("activatedMobileNumber");
                (manager).activatedEmailAddress
                        = properties.getString("activatedEmailAddress");
                (manager).freeTrialActivated
                        = properties.getBoolean("freeTrialActivated");
                // If reading buildType throws JSONException, buildType becomes -1, the value
                // resetLicense also sets.
                try {
                    (manager).buildType
                            = properties.getInt("buildType");
                } catch (org.json.JSONException ex) {
                    (manager).buildType = -1;
                }
                // When the key is absent or not an int, piratedReason becomes 1 if pirated is true
                // and 0 otherwise, which keeps the reason consistent with the flag.
                try {
                    (manager).piratedReason
                            = properties.getInt("piratedReason");
                } catch (org.json.JSONException ex) {
                    (manager).piratedReason
                            = ((manager).pirated) ? 1 : 0;
                }
                bool = true;
            }
        } catch (Exception ex) {
            Logger.log("LICENSE_MANAGER", 5, ex.toString());
        }
        return bool;
    }

    /**
     * The byte argument is ignored; LicenseManager2 uses this package-private constructor because
     * the single-argument one is private.
     */
    LicenseLoader(LicenseManager2 owner, byte b) {
        this(owner);
    }
}
