/*
 * Gathers, once at construction, the drawable ids for each dashboard feature's on and off icons
 * and the localized headings, dialog titles and button labels the Mobsec screen shows. Feature
 * headings, the firewall label and the not-recommended message are read through the activity. The
 * dialog titles, pirated message and button labels come from Main.appContext, so they follow the
 * application's resources rather than the activity's. Every field except owner is non-final and
 * can be replaced after construction.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class MobsecDashboardResources
{
    String alertTitle;
    String antiTheftHeading;
    /**
     * Each feature has an off and an on drawable id in a pair like this one.
     */
    int antiTheftOff;
    int antiTheftOn;
    String callBlockHeading;
    int callBlockOff;
    int callBlockOn;
    String criticalAlertTitle;
    String firewallReportsLabel;
    String notRecommendedMessage;
    String okLabel;
    /**
     * Activity whose getString supplies the headings and some messages.
     */
    final Mobsec owner;
    String piratedMessage;
    String smsBlockHeading;
    int smsBlockOff;
    int smsBlockOn;
    String uninstallNowLabel;
    String backupHeading;
    String webSecurityHeading;
    int backupOff;
    int backupOn;
    int firewallOff;
    int firewallOn;
    int webSecurityOff;
    int webSecurityOn;
    int virusProtectOff;
    int virusProtectOn;
    String virusProtectHeading;

    public MobsecDashboardResources(final Mobsec mobsec)
    {
        super();
        owner = mobsec;
        callBlockOff = R.drawable.ic_dash_callblock_off;
        callBlockOn = R.drawable.ic_dash_callblock_on;
        smsBlockOff = R.drawable.ic_dash_smsblock_off;
        smsBlockOn = R.drawable.ic_dash_smsblock_on;
        antiTheftOff = R.drawable.ic_dash_antitheft_off;
        antiTheftOn = R.drawable.ic_dash_antitheft_on;
        virusProtectOff = R.drawable.ic_dash_viruspro_off;
        virusProtectOn = R.drawable.ic_dash_viruspro_on;
        backupOn = R.drawable.ic_dash_backup_on;
        backupOff = R.drawable.ic_dash_backup_off;
        webSecurityOn = R.drawable.ic_dash_websec_on;
        webSecurityOff = R.drawable.ic_dash_websec_off;
        firewallOn = R.drawable.ic_dash_firewall_on;
        firewallOff= R.drawable.ic_dash_firewall_off;
        // Strings are resolved once here, so a later locale change is only seen by a new instance.
        antiTheftHeading = mobsec.getString(R.string.dash_antitheft_heading);
        callBlockHeading = mobsec.getString(R.string.dash_call_block_heading);
        smsBlockHeading = mobsec.getString(R.string.dash_sms_block_heading);
        virusProtectHeading = mobsec.getString(R.string.dash_virusprotect_heading);
        backupHeading = mobsec.getString(R.string.dash_backup_heading);
        webSecurityHeading = mobsec.getString(R.string.dash_web_security_heading);
        firewallReportsLabel = mobsec.getString(R.string.list_firewall_reports);
        piratedMessage = Main.appContext.getString(R.string.lbl_dlg_pirated_msg);
        piratedMessage = Main.appContext.getString(R.string.lbl_dlg_pirated_msg);
        notRecommendedMessage = mobsec.getString(R.string.lbl_not_recommended_to_install);
        criticalAlertTitle = Main.appContext.getString(R.string.title_dlg_critical_alert);
        alertTitle = Main.appContext.getString(R.string.title_dlg_alert);
        uninstallNowLabel = Main.appContext.getString(R.string.btn_uninstall_now);
        okLabel = Main.appContext.getString(R.string.btn_ok);
    }
}
