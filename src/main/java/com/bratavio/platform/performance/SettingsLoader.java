/*
 * Maps PerformanceMonitorSettings fields to JSON keys in both directions. saveSettings reads the
 * key fields here to write the record, and readSettings uses the same keys to copy a stored record
 * back into the settings object. readSettings opens the file through
 * PerformanceMonitorSettings.openForRead, reads one record and closes the file, and only then
 * copies the values.
 */
package com.bratavio.platform.performance;

import org.json.JSONObject;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;

final class SettingsLoader
{
    final PerformanceMonitorSettings settings;
    String powerSavingEnabledKey;
    String powerSavingModeLimitKey;
    String brightnessLimitKey;
    String disableWiFiKey;
    String disableBluetoothKey;
    String disableNetworkKey;
    String killAllIncludingSafeListKey;
    String killAllExcludingSafeListKey;
    String enableAppsKillOnScreenLockKey;
    String closeAppOnScreenLockHrsKey;
    String enableAppKillScheduleKey;
    String frequencyToKillMinsKey;
    String safeAppsKey;
    
    private SettingsLoader(final PerformanceMonitorSettings settings) {
        this.powerSavingEnabledKey = "powerSavingEnabled";
        // Keys are both written and read through these fields, so changing one makes a file
        // written before the change fail at that key on the next read.
        this.powerSavingModeLimitKey = "setPowerSavingModeLimit";
        this.brightnessLimitKey = "setBrightnessLimit";
        this.disableWiFiKey = "disableWiFiInPowerSaving";
        this.disableBluetoothKey = "disableBluetoothInPowerSaving";
        this.disableNetworkKey = "disableNetworkInPowerSaving";
        this.killAllIncludingSafeListKey = "killAllAppsIncludingSafeList";
        this.killAllExcludingSafeListKey = "killAllAppsExcludingSafeList";
        this.enableAppsKillOnScreenLockKey = "enableAppsKillOnScreenLock";
        this.closeAppOnScreenLockHrsKey = "closeAppOnScreenLockHrs";
        this.enableAppKillScheduleKey = "enableAppKillSchedule";
        this.frequencyToKillMinsKey = "frequencyToKillRunningAppsMins";
        this.safeAppsKey = "safeApps";
        this.settings = settings;
    }
    
    /**
     * The byte parameter is unused; this package-visible constructor is how
     * PerformanceMonitorSettings reaches the private one.
     */
    SettingsLoader(final PerformanceMonitorSettings performanceMonitorSettings, final byte b) {
        this(performanceMonitorSettings);
    }
    
    /**
     * The org.json getBoolean, getInt and getString calls throw JSONException for a missing or
     * mistyped key. The read then stops: fields set before that key keep their new values, later
     * ones keep their old ones, and the exception is logged.
     */
    public final boolean readSettings() {
        boolean loaded = false;
        try {
            final LogFile file = PerformanceMonitorSettings.openForRead("PerformanceMonitorSettings.properties");
            final JSONObject record;
            try {
                record = file.readRecord();
            }
            finally {
                // Closed in finally, before any field is parsed, even when readRecord throws.
                file.close();
            }
            // A file with no record returns false and changes nothing.
            if (record != null) {
                this.settings.powerSavingEnabled = record.getBoolean(this.powerSavingEnabledKey);
                this.settings.powerSavingModeLimit = record.getInt(this.powerSavingModeLimitKey);
                this.settings.brightnessLimit = record.getInt(this.brightnessLimitKey);
                this.settings.disableWiFiInPowerSaving = record.getBoolean(this.disableWiFiKey);
                this.settings.disableBluetoothInPowerSaving = record.getBoolean(this.disableBluetoothKey);
                this.settings.disableNetworkInPowerSaving = record.getBoolean(this.disableNetworkKey);
                this.settings.killAllAppsIncludingSafeList = record.getBoolean(this.killAllIncludingSafeListKey);
                this.settings.killAllAppsExcludingSafeList = record.getBoolean(this.killAllExcludingSafeListKey);
                this.settings.enableAppsKillOnScreenLock = record.getBoolean(this.enableAppsKillOnScreenLockKey);
                this.settings.closeAppOnScreenLockHrs = record.getInt(this.closeAppOnScreenLockHrsKey);
                this.settings.enableAppKillSchedule = record.getBoolean(this.enableAppKillScheduleKey);
                this.settings.frequencyToKillRunningAppsMins = record.getInt(this.frequencyToKillMinsKey);
                // loaded is set before safeApps is read, so a record lacking only safeApps still
                // returns true, with safeApps unchanged and the exception logged.
                loaded = true;
                this.settings.safeApps = record.getString(this.safeAppsKey);
            }
        }
        catch (Exception ex) {
            Logger.log("SETTINGS", 5, "ScanSettings json read()", ex);
        }
        return loaded;
    }
}
