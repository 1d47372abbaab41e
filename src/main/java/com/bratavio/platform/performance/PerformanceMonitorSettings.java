/*
 * Holds the power-saving and app-kill options as one lazily created shared instance and keeps them
 * as a single JSON record in PerformanceMonitorSettings.properties. The constructor sets defaults
 * and then loads, letting SettingsLoader overwrite the fields from the file. Each setter stores
 * its value and then rewrites the whole record through saveSettings, which takes its key names
 * from a SettingsLoader. Getters only read the fields, and isSafeApp tests a package against the
 * comma-separated safe list.
 */
package com.bratavio.platform.performance;

import org.json.JSONObject;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

public final class PerformanceMonitorSettings extends Settings2 {
    /**
     * The fields are package-private so SettingsLoader can fill them on load and read them on save
     * without going through the setters, each of which would trigger another save.
     */
    boolean powerSavingEnabled;
    int powerSavingModeLimit;
    int brightnessLimit;
    boolean disableWiFiInPowerSaving;
    boolean disableBluetoothInPowerSaving;
    boolean disableNetworkInPowerSaving;
    boolean killAllAppsIncludingSafeList;
    boolean killAllAppsExcludingSafeList;
    boolean enableAppsKillOnScreenLock;
    int closeAppOnScreenLockHrs;
    boolean enableAppKillSchedule;
    int frequencyToKillRunningAppsMins;
    // Packages the kill spares, comma-separated.
    String safeApps = "";
    /**
     * Created on the first getInstance call, and creating it also reads the settings file.
     */
    private static PerformanceMonitorSettings instance = null;

    /**
     * Defaults before loading are power saving on, Wi-Fi and Bluetooth disabling on and a kill
     * frequency of 180 minutes, with every other field false or 0. loadSettings runs last so that
     * values from the file overwrite these.
     */
    private PerformanceMonitorSettings() {
        this.powerSavingEnabled = true;
        this.disableWiFiInPowerSaving = true;
        this.disableBluetoothInPowerSaving = true;
        this.frequencyToKillRunningAppsMins = 180;
        this.loadSettings();
    }

    /**
     * Returns the shared instance, constructing and loading it on the first call only.
     */
    public static PerformanceMonitorSettings getInstance() {
        if (PerformanceMonitorSettings.instance == null) {
            PerformanceMonitorSettings.instance = new PerformanceMonitorSettings();
        }
        return PerformanceMonitorSettings.instance;
    }

    // Lets SettingsLoader open the settings file for reading through the inherited opener.
    static LogFile openForRead(final String fileName) {
        // saveSettings opens the same file name with 2 instead of 1.
        return openFile(1, fileName);
    }

    /**
     * Returns true only when SettingsLoader reports a read record; an exception escaping the
     * loader is logged and gives false. The constructor ignores this result, so a missing or
     * unreadable file leaves the defaults in every field the read did not reach.
     */
    private boolean loadSettings() {
        boolean settings = false;
        try {
            // The byte argument only selects SettingsLoader's package-visible constructor, and its
            // value is unused.
            if (new SettingsLoader(this, (byte)0).readSettings()) {
                settings = true;
            }
        }
        catch (Exception ex) {
            Logger.log("SETTINGS", 5, "PerformanceMonitorSettings read()", ex);
        }
        return settings;
    }

    /**
     * Serializes all thirteen fields as one JSON object under the key names held by
     * SettingsLoader, so save and load agree on keys. Any failure is logged and swallowed, so a
     * setter never learns that its value was not written.
     */
    private void saveSettings() {
        try {
            // The loader is built only for its key names; its settings reference is this same
            // instance.
            final SettingsLoader settingsLoader = new SettingsLoader(this, (byte)0);
            try {
                final JSONObject jsonDocument = new JSONObject();
                jsonDocument.put(settingsLoader.powerSavingEnabledKey, settingsLoader.settings.powerSavingEnabled);
                jsonDocument.put(settingsLoader.powerSavingModeLimitKey, settingsLoader.settings.powerSavingModeLimit);
                jsonDocument.put(settingsLoader.brightnessLimitKey, settingsLoader.settings.brightnessLimit);
                jsonDocument.put(settingsLoader.disableWiFiKey, settingsLoader.settings.disableWiFiInPowerSaving);
                jsonDocument.put(settingsLoader.disableBluetoothKey, settingsLoader.settings.disableBluetoothInPowerSaving);
                jsonDocument.put(settingsLoader.disableNetworkKey, settingsLoader.settings.disableNetworkInPowerSaving);
                jsonDocument.put(settingsLoader.killAllIncludingSafeListKey, settingsLoader.settings.killAllAppsIncludingSafeList);
                jsonDocument.put(settingsLoader.killAllExcludingSafeListKey, settingsLoader.settings.killAllAppsExcludingSafeList);
                jsonDocument.put(settingsLoader.enableAppsKillOnScreenLockKey, settingsLoader.settings.enableAppsKillOnScreenLock);
                jsonDocument.put(settingsLoader.closeAppOnScreenLockHrsKey, settingsLoader.settings.closeAppOnScreenLockHrs);
                jsonDocument.put(settingsLoader.enableAppKillScheduleKey, settingsLoader.settings.enableAppKillSchedule);
                jsonDocument.put(settingsLoader.frequencyToKillMinsKey, settingsLoader.settings.frequencyToKillRunningAppsMins);
                jsonDocument.put(settingsLoader.safeAppsKey, settingsLoader.settings.safeApps);
                // The JSON is built outside the lock, and only opening, writing and closing the
                // file run while holding the lock on this instance, so two saves through this
                // method write the file one after the other.
                synchronized (settingsLoader.settings) {
                    final LogFile file = openFile(2, "PerformanceMonitorSettings.properties");
                    try {
                        file.writeRecord(jsonDocument);
                    }
                    finally {
                        // Closing in finally releases the file even when writeRecord throws; that
                        // exception then reaches the inner catch.
                        file.close();
                    }
                }
            }
            catch (Exception ex) {
                Logger.log("SETTINGS", 5, "PerformanceSettings json write()", ex);
            }
        }
        catch (Exception ex) {
            Logger.log("SETTINGS", 5, "PerformanceMonitorSettings write()", ex);
        }
    }

    /**
     * Like every setter here, it changes one field and then rewrites the whole file, so changing
     * several options costs one file write each.
     */
    public final void setPowerSavingModeLimit(final int powerSavingModeLimit) {
        this.powerSavingModeLimit = powerSavingModeLimit;
        this.saveSettings();
    }

    public final void setPowerSavingEnabled(final boolean powerSavingEnabled) {
        this.powerSavingEnabled = powerSavingEnabled;
        this.saveSettings();
    }

    public final void setBrightnessLimit(final int brightnessLimit) {
        this.brightnessLimit = brightnessLimit;
        this.saveSettings();
    }

    public final void setDisableWiFiInPowerSaving(final boolean disableWiFiInPowerSaving) {
        this.disableWiFiInPowerSaving = disableWiFiInPowerSaving;
        this.saveSettings();
    }

    public final boolean isPowerSavingEnabled() {
        return this.powerSavingEnabled;
    }

    public final int getPowerSavingModeLimit() {
        return this.powerSavingModeLimit;
    }

    public final void setCloseAppOnScreenLockHrs(final int closeAppOnScreenLockHrs) {
        this.closeAppOnScreenLockHrs = closeAppOnScreenLockHrs;
        this.saveSettings();
    }

    public final void setDisableBluetoothInPowerSaving(final boolean disableBluetoothInPowerSaving) {
        this.disableBluetoothInPowerSaving = disableBluetoothInPowerSaving;
        this.saveSettings();
    }

    public final int getBrightnessLimit() {
        return this.brightnessLimit;
    }

    public final void setFrequencyToKillRunningAppsMins(final int frequencyToKillRunningAppsMins) {
        this.frequencyToKillRunningAppsMins = frequencyToKillRunningAppsMins;
        this.saveSettings();
    }

    public final void setDisableNetworkInPowerSaving(final boolean disableNetworkInPowerSaving) {
        this.disableNetworkInPowerSaving = disableNetworkInPowerSaving;
        this.saveSettings();
    }

    public final void setKillAllAppsIncludingSafeList(final boolean killAllAppsIncludingSafeList) {
        this.killAllAppsIncludingSafeList = killAllAppsIncludingSafeList;
        this.saveSettings();
    }

    public final boolean isDisableWiFiInPowerSaving() {
        return this.disableWiFiInPowerSaving;
    }

    public final void setKillAllAppsExcludingSafeList(final boolean killAllAppsExcludingSafeList) {
        this.killAllAppsExcludingSafeList = killAllAppsExcludingSafeList;
        this.saveSettings();
    }

    public final boolean isDisableBluetoothInPowerSaving() {
        return this.disableBluetoothInPowerSaving;
    }

    public final void setEnableAppsKillOnScreenLock(final boolean enableAppsKillOnScreenLock) {
        this.enableAppsKillOnScreenLock = enableAppsKillOnScreenLock;
        this.saveSettings();
    }

    public final boolean isDisableNetworkInPowerSaving() {
        return this.disableNetworkInPowerSaving;
    }

    public final void setEnableAppKillSchedule(final boolean enableAppKillSchedule) {
        this.enableAppKillSchedule = enableAppKillSchedule;
        this.saveSettings();
    }

    public final boolean isKillAllAppsIncludingSafeList() {
        return this.killAllAppsIncludingSafeList;
    }

    public final boolean isKillAllAppsExcludingSafeList() {
        return this.killAllAppsExcludingSafeList;
    }

    public final boolean isEnableAppsKillOnScreenLock() {
        return this.enableAppsKillOnScreenLock;
    }

    public final int getCloseAppOnScreenLockHrs() {
        return this.closeAppOnScreenLockHrs;
    }

    public final boolean isEnableAppKillSchedule() {
        return this.enableAppKillSchedule;
    }

    public final int getFrequencyToKillRunningAppsMins() {
        return this.frequencyToKillRunningAppsMins;
    }

    /**
     * Wrapping both sides in commas matches whole entries only. With safeApps "a.b,c.d", the name
     * "c.d" matches because ",a.b,c.d," contains ",c.d,", while "c" and "a" do not.
     */
    public final boolean isSafeApp(final String packageName) {
        return ("," + this.safeApps + ",").contains("," + packageName + ",");
    }

    /**
     * Packages, comma-separated.
     */
    public final void setSafeApps(final String safeApps) {
        // isSafeApp compares entries exactly, so spaces around commas become part of an entry:
        // with "a.b, c.d", the name "c.d" does not match.
        this.safeApps = safeApps;
        this.saveSettings();
    }
}
