/*
 * Collects the drawable ids the tablet Tabsec screen uses for each feature's on and off icons,
 * plus generic on and off icons and a high, medium and low performance set. Every id is assigned
 * once in the constructor, but the fields are not final, so a holder of this object can swap an
 * icon. performanceHighOn and performanceHighOnAlt hold the same drawable id.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class TabletIconIds
{
    int antiTheftOff;
    int antiTheftOn;

    int backupOff;
    int backupOn;

    int callBlockOff;
    int callBlockOn;

    int networkMonitorOff;
    int networkMonitorOn;

    /**
     * Generic off icon, paired with on, that is not tied to one feature.
     */
    int off;

    final Tabsec owner;

    int on;
    int performanceHighOff;
    int performanceHighOn;
    int smsBlockOff;
    int smsBlockOn;
    int virusProtectionOff;
    int virusProtectionOn;
    int webSecurityOff;
    int webSecurityOn;
    /**
     * Same drawable as performanceHighOn, grouped with the medium and low performance icons.
     */
    int performanceHighOnAlt;
    int performanceMediumOn;
    int performanceLowOn;

    public TabletIconIds(final Tabsec activity)
    {
        owner                   = activity;
        virusProtectionOff      = R.drawable.tablet_ic_virusprotection_off;
        virusProtectionOn       = R.drawable.tablet_ic_virusprotection_on;
        smsBlockOff             = R.drawable.tablet_ic_smsblock_off;
        smsBlockOn              = R.drawable.tablet_ic_smsblock_on;
        callBlockOff            = R.drawable.tablet_ic_callblock_off;
        callBlockOn             = R.drawable.tablet_ic_callblock_on;
        antiTheftOff            = R.drawable.tablet_ic_antitheft_off;
        antiTheftOn             = R.drawable.tablet_ic_antitheft_on;
        webSecurityOff          = R.drawable.tablet_ic_websecurity_off;
        webSecurityOn           = R.drawable.tablet_ic_websecurity_on;
        backupOff               = R.drawable.tablet_ic_backup_off;
        backupOn                = R.drawable.tablet_ic_backup_on;
        networkMonitorOff       = R.drawable.tablet_ic_networkmonitor_off;
        networkMonitorOn        = R.drawable.tablet_ic_networkmoitor_on;
        performanceHighOff      = R.drawable.tablet_ic_performancehigh_off;
        performanceHighOn       = R.drawable.tablet_ic_performancehigh_on;
        off                     = R.drawable.tablet_ic_off;
        on                      = R.drawable.tablet_ic_on;
        performanceHighOnAlt    = R.drawable.tablet_ic_performancehigh_on;
        performanceMediumOn     = R.drawable.tablet_ic_performancemedium_on;
        performanceLowOn        = R.drawable.tablet_ic_performancelow_on;
    }
}
