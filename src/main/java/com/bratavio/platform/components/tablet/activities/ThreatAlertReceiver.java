/*
 * Broadcast receiver for the threat alert screen. On each broadcast it reloads the excluded apps
 * into whitelist, reloads the threat list, and aborts the ordered broadcast so later receivers do
 * not get it.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.virusprotection.ProtectionSettings;

final class ThreatAlertReceiver extends BroadcastReceiver
{
    
	final ScrThreatAlert alert;

    private ThreatAlertReceiver(ScrThreatAlert scrthreatalert)
    {
        super();
        alert = scrthreatalert;
    }

    ThreatAlertReceiver(ScrThreatAlert scrthreatalert, byte unused)
    {
        this(scrthreatalert);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        alert.whitelist = ProtectionSettings.getExcludedApps();
        alert.loadThreats();
        abortBroadcast();
    }
}
