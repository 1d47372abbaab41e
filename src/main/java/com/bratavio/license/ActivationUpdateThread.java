/*
 * Thread whose run makes the LicenseManager singleton refresh features with argument 0;
 * LicenseManager2.setActivatedOverride starts one.
 */
package com.bratavio.license;

final class ActivationUpdateThread extends Thread {
    final LicenseManager2 manager;

    ActivationUpdateThread(LicenseManager2 owner, String string) {
        super(string);
        this.manager = owner;
    }

    @Override
    public final void run() {
        LicenseManager.getInstance().refreshFeatures(0);
    }
}
