/*
 * Service-state listener for PhoneStateMonitor. On each change it unregisters itself once the SIM
 * is usable, using the owner's fields. It starts a SIM change check on a new thread every time,
 * whether the SIM is usable or not.
 */
package com.bratavio.platform.antitheft;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

final class PhoneStateChangeListener extends PhoneStateListener {
    final PhoneStateMonitor owner;

    PhoneStateChangeListener(PhoneStateMonitor phoneStateMonitor) {
        owner = phoneStateMonitor;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        if (SimStateHelper.isSimUsable()) {
            owner.telManager.listen(owner.listener, PhoneStateListener.LISTEN_NONE);
        }
        SimChangeDetector.start();
    }
}
