/*
 * Supplies the headings, subheadings, icons and enabled flags for the settings rows. The
 * constructor resolves the labels and drawable ids once. refreshStates then reads the service
 * switches, firewall root status, license and web security state into the flags. Every flag stays
 * false until refreshStates first runs, so it must be called before the flags are read.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.core.SettingsStore;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.websec.WebSecurityManager;

// Referenced classes of package com.bratavio.platform.components.activities:
//            ScrSettings

final class SettingsItemsModel
{

    /**
     * Only resource lookups happen here; no service state is queried.
     */
    public SettingsItemsModel(ScrSettings scrsettings)
    {
        settings = scrsettings;
        title = scrsettings.getString(R.string.title_settings);
        scanSettingsHeading = scrsettings.getString(R.string.list_scan_settings_heading);
        scanSettingsSubheading = scrsettings.getString(R.string.list_scan_settings_subheading);
        scanSettingsOnIcon = R.drawable.ic_scan_settings_on;
        scanSettingsIcon = R.drawable.ic_scan_settings;
        smsInterceptorHeading = scrsettings.getString(R.string.list_sms_interceptor_heading);
        smsInterceptorSubheading = scrsettings.getString(R.string.list_sms_interceptor_subheading);
        smsInterceptorOnIcon = R.drawable.ic_sms_interceptor_on;
        smsInterceptorIcon = R.drawable.ic_sms_interceptor;
        callBlockingHeading = scrsettings.getString(R.string.list_call_blocking_heading);
        callBlockingSubheading = scrsettings.getString(R.string.list_call_blocking_subheading);
        callBlockingOnIcon = R.drawable.ic_call_blocking_on;
        callBlockingIcon = R.drawable.ic_call_blocking;
        antiTheftHeading = scrsettings.getString(R.string.list_antitheft_heading);
        antiTheftSubheading = scrsettings.getString(R.string.list_antitheft_subheading);
        antiTheftOnIcon = R.drawable.ic_anti_theft_on;
        antiTheftIcon = R.drawable.ic_anti_theft;
        firewallHeading = scrsettings.getString(R.string.list_firewall_heading);
        firewallSubheading = scrsettings.getString(R.string.list_firewall_subheading);
        firewallOnIcon = R.drawable.ic_firewall_on;
        firewallIcon = R.drawable.ic_firewall;
        webSecurityHeading = scrsettings.getString(R.string.list_web_security_heading);
        webSecuritySubheading = scrsettings.getString(R.string.list_web_security_subheading);
        webSecurityOnIcon = R.drawable.ic_websec_on;
        webSecurityIcon = R.drawable.ic_websec;
        // Backup has no subheading. Its extra configureBackupLabel is set in refreshStates
        // instead.
        backupHeading = scrsettings.getString(R.string.list_backup_heading_settings);
        backupOnIcon = R.drawable.ic_backup_on;
        backupIcon = R.drawable.ic_backup;
        generalSettingsHeading = scrsettings.getString(R.string.list_general_setting_heading);
        generalSettingsSubheading = scrsettings.getString(R.string.list_general_setting_subheading);
        generalSettingsOnIcon = R.drawable.ic_general_set_on;
        generalSettingsIcon = R.drawable.ic_general_set;
    }

    final void refreshStates()
    {
        // SMS shows enabled if either service 3 or service 5 is on.
        smsInterceptorEnabled = SettingsStore.getInstance().isServiceEnabled(3) || SettingsStore.getInstance().isServiceEnabled(5);
        // Service id 4 drives call blocking and service id 2 drives anti-theft.
        callBlockingEnabled = SettingsStore.getInstance().isServiceEnabled(4);
        antiTheftEnabled = SettingsStore.getInstance().isServiceEnabled(2);
        // General settings and web security rows are always marked enabled here, whatever the
        // stored state.
        generalSettingsEnabled = true;
        webSecurityEnabled = true;
        boolean flag;
        // Firewall counts as enabled only when service 9 is on and root was found.
        if(SettingsStore.getInstance().isServiceEnabled(9) && FirewallSettings.getInstance().hasRoot())
            flag = true;
        else
            flag = false;
        firewallEnabled = flag;
        // webSecurityAvailable is true only when license feature 8 is on, the manager reports
        // available and the manager reports enabled. A check that fails skips the manager calls
        // after it. This flag, not webSecurityEnabled, reflects real web security state.
        boolean flag1 = LicenseManager.getInstance().isFeatureEnabled(8);
        boolean flag2 = false;
        if(flag1)
        {
            boolean flag3 = WebSecurityManager.getInstance().isAvailable();
            flag2 = false;
            if(flag3)
            {
                boolean flag4 = WebSecurityManager.getInstance().isEnabled();
                flag2 = false;
                if(flag4)
                    flag2 = true;
            }
        }
        webSecurityAvailable = flag2;
        // Service id 7 drives the backup flag.
        backupEnabled = SettingsStore.getInstance().isServiceEnabled(7);
        // Re-read on every refresh, although it depends on no state.
        configureBackupLabel = settings.getString(R.string.list_configure_backup_settings);
    }

    final ScrSettings settings;
    String title;
    String scanSettingsHeading;
    String scanSettingsSubheading;
    int scanSettingsOnIcon;
    int scanSettingsIcon;
    boolean smsInterceptorEnabled;
    String smsInterceptorHeading;
    String smsInterceptorSubheading;
    int smsInterceptorOnIcon;
    int smsInterceptorIcon;
    boolean callBlockingEnabled;
    String callBlockingHeading;
    String callBlockingSubheading;
    int callBlockingOnIcon;
    int callBlockingIcon;
    boolean antiTheftEnabled;
    String antiTheftHeading;
    String antiTheftSubheading;
    int antiTheftOnIcon;
    int antiTheftIcon;
    boolean firewallEnabled;
    String firewallHeading;
    String firewallSubheading;
    int firewallOnIcon;
    int firewallIcon;
    boolean webSecurityEnabled;
    String webSecurityHeading;
    String webSecuritySubheading;
    public boolean webSecurityAvailable;
    int webSecurityOnIcon;
    int webSecurityIcon;
    public boolean backupEnabled;
    String backupHeading;
    int backupOnIcon;
    int backupIcon;
    public boolean generalSettingsEnabled;
    String generalSettingsHeading;
    String generalSettingsSubheading;
    int generalSettingsOnIcon;
    int generalSettingsIcon;
    String configureBackupLabel;
}
