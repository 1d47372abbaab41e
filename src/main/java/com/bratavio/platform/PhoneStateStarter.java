/*
 * Run on the main looper by Main.initOnStartup() through uiHandler. With a SIM present it records
 * SIM support in SettingsStore. Without one it registers a SimStateListener for service state
 * changes and leaves the setting untouched.
 */
package com.bratavio.platform;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.util.SimStateListener;
import com.bratavio.platform.util.SystemInfo;

final class PhoneStateStarter implements Runnable
{
    @Override
    public final
    void run()
    {
        TelephonyManager    telManager;
        boolean 			simPresent;

        simPresent = SystemInfo.hasSimCard();

        telManager = (TelephonyManager)Main.appContext.getSystemService ( Context.TELEPHONY_SERVICE );

        if (simPresent) {
            SettingsStore.getInstance ().setSimSupported (simPresent);
        } else {
            telManager.listen(new SimStateListener(), PhoneStateListener.LISTEN_SERVICE_STATE);
        }

    }
}
