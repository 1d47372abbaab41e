/*
 * Writes each message to logcat with the tag Mobsec. It also writes the message to SupportReport
 * when LogSettings reports logging enabled. The SupportReport instance is fetched on the first
 * call.
 */
package com.bratavio.platform;

import android.util.Log;

import com.bratavio.filescan.LogSettings;
import com.bratavio.platform.util.SupportReport;

public final class MobsecLog
{
    private static LogSettings logSwitch = LogSettings.getInstance();
    private static SupportReport logWriter = null;

    public static void log ( String str )
    {
        Log.i ( "Mobsec", str );
        if (logWriter == null)
            logWriter = SupportReport.getInstance();
        if ( logSwitch != null && logSwitch.isEnabled() )
        {
            logWriter.writeLog ( str );
        }
    }
}
