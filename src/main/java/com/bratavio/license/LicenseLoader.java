package com.bratavio.license;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;

/**
 * Copies LicenseManager.properties into the given manager's fields, using the same keys
 * saveLicense writes.
 */
final class LicenseLoader {
    final LicenseManager2 manager;
    String simNumberKey;

    private LicenseLoader(LicenseManager2 owner) {
        manager = owner;
        simNumberKey = "simNumber";
    }

    /**
     * Returns true only when a record was read. On a null record or any exception, the manager
     * keeps its previous values.
     */
    public final boolean load() {
        boolean bool = false;
        try {
            LogFile fileInputStream = LicenseManager2.openForReading(
                    "LicenseManager.properties");
            a.a.a.c properties = fileInputStream.readRecord();
            fileInputStream.close();
            if (properties != null) {
                (manager).simNumber
                        = properties.g(simNumberKey);
                (manager).pirated
                        = properties.b("pirated");
                (manager).activatedOverride
                        = properties.b("activatedOverride");
                (manager).regInProg
                        = properties.c("regInProg");
                (manager).regTime
                        = properties.f("regTime");
                (manager).activatedImeiNumber
                        = properties.g("activatedImeiNumber");
                (manager).activatedSimNumber
                        = properties.g("activatedSimNumber");
                (manager).activatedBtMacId
                        = properties.g("activatedBtMacId");
                (manager).activatedWiFiMacId
                        = properties.g("activatedWiFiMacId");
                (manager).activatedUserName
                        = properties.g("activatedUserName");
                (manager).activatedMobileNumber
                        = properties.g("activatedMobileNumber");
                (manager).activatedEmailAddress
                        = properties.g("activatedEmailAddress");
                (manager).freeTrialActivated
                        = properties.b("freeTrialActivated");
                // If reading buildType throws a.a.a.b, buildType becomes -1, the value
                // resetLicense also sets.
                try {
                    (manager).buildType
                            = properties.c("buildType");
                } catch (a.a.a.b ex) {
                    (manager).buildType = -1;
                }
                // Fallback derived from pirated: 1 when pirated, else 0. This must stay after the
                // pirated read above.
                try {
                    (manager).piratedReason
                            = properties.c("piratedReason");
                } catch (a.a.a.b ex) {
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
     * The byte argument is ignored; this is the constructor callers in the package use.
     */
    LicenseLoader(LicenseManager2 owner, byte b) {
        this(owner);
    }
}
