/*
 * Entry point for anti-theft commands and for SIM monitoring. startModule maps a numeric command
 * to a scheduled task, a location request or an alert. start registers a PhoneStateChangeListener
 * for service-state changes. That listener reads back the package-private telManager and listener
 * fields to unregister itself.
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bratavio.antitheft.AntitheftController;
import com.bratavio.devicerequest.PushResponseManager;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.Main;

public final class PhoneStateMonitor {

    /**
     * Package-private so the listener can call listen with LISTEN_NONE on this same manager and
     * listener; both are null until start runs.
     */
    TelephonyManager telManager;
    PhoneStateListener listener;

    /**
     * Starts the anti-theft action for the given command code.
     */

    public static void startModule(int command) {
        // 1 lock phone, 2 lock refresh, 3 unblocked notice, 4 continuous location, 5 wipe report,
        // 6 ring alert, 7 single location with push reply. Other codes are ignored.
        switch (command) {
            case 1:
                LockPhoneTask.schedule();
                break;

            case 2:
                LockRefreshTask.schedule();
                break;

            case 3:
                PhoneUnlockedNotifier.post();
                break;

            case 4:
                GpsLocationService.startLocationRequest(GpsLocationService.continuousLocationCode);
                break;

            case 5:
                RemoteWipeReporter.scheduleReport();
                break;

            case 6:
                RingManager.getInstance().showRingAlert();
                break;

            case 7:
                String recepientNumber = AntitheftController.getSenderNumber();
                // Command 7 asks for a location and sends the push reply only when the sender
                // number is not the SMS channel value; otherwise nothing happens.
                if (!MessageInfo.CHANNEL_SMS.equals(recepientNumber)) {
                    GpsLocationService.startLocationRequest(GpsLocationService.singleLocationCode);
                    // The constructed PushResponseManager is not kept.
                    new PushResponseManager(AntitheftController.getSenderMessage(), 791, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * This function monitors the current state of the phone
     * 
     */
    public final void start() {
        telManager = (TelephonyManager) Main.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new PhoneStateChangeListener(this);
        telManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }
}
