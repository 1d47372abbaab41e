package com.bratavio.core;

import com.bratavio.core.antispam.AntiSpamService;
import com.bratavio.antitheft.AntiTheftService;
import com.bratavio.callblock.CallBlocker;
import com.bratavio.filescan.Notifier;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationRefreshHandler;
import com.bratavio.core.smsscan.SmsScanService;
import com.bratavio.scan.ondemand.UpdateEngine;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.DefaultServiceManager;
import com.bratavio.platform.backup.AutoBackupScheduler;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.BackupService;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.firewall.ServiceControl;
import com.bratavio.platform.netusage.NetworkMonitor;
import com.bratavio.platform.news.NewsDownloader;
import com.bratavio.platform.news.NewsUpdateChecker;
import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.performance.ScreenStateMonitor;
import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.websec.WebSecurityService;

/**
 * Starts and stops the services by id (see Features) and keeps their enabled
 * flags and status. The status is 1 while a service is changing state and -1
 * otherwise.
 */
public class ServiceManager extends Notifier {

    /**
     * Holds the DefaultServiceManager subclass that getInstance creates.
     */
    private static DefaultServiceManager instance = null;
    private boolean enabled[] = null;
    private int statuses[] = null;
    private boolean started = false;

    /**
     * Every status starts at -1 and every service starts disabled.
     */
    protected ServiceManager() {
        super();
        this.enabled = new boolean[Features.getFeatureCount()];
        this.statuses = new int[this.enabled.length];
        int len = this.statuses.length;
        for (int i = 0; i < len; i++) {
            this.statuses[i] = -1;
        }
        if (this.enabled != null) {
            len = this.enabled.length;
            for (int i = 0; i < len; i++) {
                this.enabled[i] = false;
            }
        }
    }

    /**
     * Creates the subclass on the first call and returns that one from then on.
     */
    public static final DefaultServiceManager getInstance() {
        if (ServiceManager.instance == null) {
            ServiceManager.instance = new DefaultServiceManager();
        }
        return ServiceManager.instance;
    }

    private void setStatus(final int idType, final int status) {
        try {
            // Out-of-range ids are ignored.
            this.statuses[idType] = status;
        } catch (final ArrayIndexOutOfBoundsException exp) {}
    }

    private void setEnabled(final int idType, final boolean enable) {
        if (idType <= this.enabled.length) {
            this.enabled[idType] = enable;
        }
    }

    public final boolean isEnabled(final int idType) {
        return (idType > this.enabled.length) ? false : this.enabled[idType];
    }

    /**
     * Starts each service that the license allows and settings enable but that is not running yet;
     * it never stops one. Null license flags do nothing.
     */
    public final void enableWanted() {
        final int len;
        final LicenseManager license = LicenseManager.getInstance();
        final boolean features[] = license.getFeatureFlags();
        if (features != null) {
            len = features.length;
            for (int i = 1; i < len; i++) {
                final boolean enabled = SettingsStore.getInstance().isServiceEnabled(i);
                if ((features[i] == true) && (enabled == true) && (this.isEnabled(i) == false)) {
                    this.start(i);
                }
            }
        }
    }

    /**
     * Status is 1 during the switch and -1 after. The enabled flag becomes true even when the case
     * did nothing: firewall off, push not allowed, another device, unknown id. Listeners get the
     * id afterwards.
     */
    public final void start(final int idType) {
        setStatus(idType, 1);
        switch (idType) {
            case 1: { // EXPIRY
                RegistrationRefreshHandler.getInstance().register();
                break;
            }
            case 2: { // ANTITHEFT
                AntiTheftService.getInstance().start();
                break;
            }
            case 3: { // ANTISPAM
                AntiSpamService.getInstance().start();
                break;
            }
            case 4: { // CALL_BLOCK
                CallBlocker.getInstance().register();
                break;
            }
            case 5: { // SMS_SCAN
                SmsScanService.getInstance().start();
                break;
            }
            case 6: { // VIRUS_SCAN
                ScanEngine.getInstance().setReady();
                break;
            }
            case 7: { // BACKUP
                BackupService.getInstance().start();
                break;
            }
            case 8: { // WEB_SECURITY
                WebSecurityService.getInstance().register();
                break;
            }
            case 9: { // FIREWALL
                // With the firewall setting off, the service is still marked enabled though
                // nothing starts.
                if (FirewallSettings.getInstance().isEnabled()) {
                    ServiceControl.getInstance();
                    ServiceControl.startMonitor();
                }
                break;
            }
            case 10: { // VIRUS_PROTECTION
                VirusProtection.getInstance().init();
                break;
            }
            case 11: { // UPDATE
                UpdateEngine.getInstance().register();
                break;
            }
            case 12: { // BACKUP_MONITOR
                // Obtaining the scheduler is the whole start action for this id.
                AutoBackupScheduler.getInstance();
                break;
            }
            case 13: { // NETWORK_MONITOR
                NetworkMonitor.getInstance().start();
                break;
            }
            case 14: { // PERFORMANCE_MONITOR
                PerformanceMonitor.getInstance().start();
                ScreenStateMonitor.getInstance().startMonitoring();
                break;
            }
            case 15: { // PUSH_SERVICE
                if (BuildInfo.isPushAllowed()) {
                    GcmRegistrar.getInstance().startListening();
                }
                break;
            }
            case 16: { // MESSENGER_SERVICE
                // Starts only when the build device is 2.
                if (BuildInfo.getBuildDevice() == 2) {
                    NewsUpdateChecker.getInstance().startCheck();
                    FallbackEngine.getInstance().register(NewsDownloader.getInstance(), 0);
                }
                break;
            }
            default:
                break;
        }
        setEnabled(idType, true);
        setStatus(idType, -1);
        this.handle(idType, null);
    }

    /**
     * Brings running services in line with license and settings: starts licensed, enabled,
     * not-running ones and stops running ones the license no longer allows. Settings-disabled
     * services that are licensed keep running. License flags must not be null here. Works on the
     * shared instance.
     */
    public final void syncServices() {
        int len;
        this.started = true;
        final ServiceManager me = ServiceManager.getInstance();
        final SettingsStore settings = SettingsStore.getInstance();
        final boolean features[] = LicenseManager.getInstance().getFeatureFlags();
        len = features.length;
        for (int i = 1; i < len; i++) {
            if (features[i] == true) {
                if (me.isEnabled(i) == false) {
                    if (settings.isServiceEnabled(i) == true) {
                        me.start(i);
                    }
                }
            } else if (me.isEnabled(i) == true) {
                me.stop(i);
            }
        }
    }

    /**
     * Status is 1 during the switch and -1 after; the enabled flag is cleared and listeners get
     * the id. Id 16 has no case, so only its flags change.
     */
    public final void stop(final int idType) {
        setStatus(idType, 1);
        switch (idType) {
            case 1: { // EXPIRY
                RegistrationRefreshHandler.getInstance().unregister();
                break;
            }
            case 2: { // ANTITHEFT
                AntiTheftService.getInstance().stop();
                break;
            }
            case 3: { // ANTISPAM
                AntiSpamService.getInstance().stop();
                break;
            }
            case 4: { // CALL_BLOCK
                CallBlocker.getInstance().unregister();
                break;
            }
            case 5: { // SMS_SCAN
                SmsScanService.getInstance().stop();
                break;
            }
            case 6: { // VIRUS_SCAN
                ScanEngine.getInstance().clearReady();
                break;
            }
            case 7: { // BACKUP
                BackupService.getInstance().stop();
                break;
            }
            case 8: { // WEB_SECURITY
                WebSecurityService.getInstance().unregister();
                break;
            }
            case 9: { // FIREWALL
                // Stops unconditionally, unlike start, which depends on the firewall setting.
                ServiceControl.getInstance();
                ServiceControl.stopMonitor();
                break;
            }
            case 10: { // VIRUS_PROTECTION
                VirusProtection.getInstance().shutdown();
                break;
            }
            case 11: { // UPDATE
                UpdateEngine.getInstance().unregister();
                break;
            }
            case 12: { // BACKUP_MONITOR
                // Stopping the monitor refreshes the backup state.
                AutoBackupScheduler.getInstance();
                BackupRestoreManager.refreshState();
                break;
            }
            case 13: { // NETWORK_MONITOR
                NetworkMonitor.getInstance().stop();
                break;
            }
            case 14: { // PERFORMANCE_MONITOR
                PerformanceMonitor.getInstance().stop();
                ScreenStateMonitor.getInstance().stopMonitoring();
                break;
            }
            case 15: { // PUSH_SERVICE
                if (BuildInfo.isPushAllowed()) {
                    GcmRegistrar.getInstance().stopListening();
                }
                break;
            }
            case 16: { // MESSENGER_SERVICE
                FallbackEngine.getInstance().unregister(NewsDownloader.getInstance(), 0);
                break;
            }
            default:
                break;
        }
        setEnabled(idType, false);
        setStatus(idType, -1);
        this.handle(idType, null);
    }

    /**
     * Status of id 10, VIRUS_PROTECTION: 1 while it is starting or stopping, otherwise -1.
     */
    public final int getVirusProtectionStatus() {
        int status = -1;
        try {
            status = this.statuses[10];
        } catch (final ArrayIndexOutOfBoundsException exp) {}
        return status;
    }
}
