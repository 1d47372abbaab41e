/*
 * Reads and writes the SMS filtering options, each getter and setter pair forwarding to one stored
 * value: services 5 and 3 in SettingsStore, and four flags in AntiSpamSettings, each pair using
 * the flag it calls. getActiveLevel combines the two services with the count of blocked SMS.
 */
package com.bratavio.platform.sms;

import com.bratavio.core.SettingsStore;
import com.bratavio.core.antispam.AntiSpamSettings;
import com.bratavio.platform.StatusNotifier;

public final class SmsSettings {
    /**
     * Both stores are fetched as shared instances when this object is built, so every SmsSettings
     * writes to the same settings.
     */
    private SettingsStore settings = SettingsStore.getInstance();
    private AntiSpamSettings antiSpamSettings = AntiSpamSettings.getInstance();

    public void setBlockNonNumeric(boolean newValue) {
        if (newValue) {
            settings.enableService(5);
        } else {
            settings.disableService(5);
        }
    }

    public boolean isBlockNonNumeric() {
        return settings.isServiceEnabled(5);
    }

    public void setBlockNonContacts(boolean newValue) {
        if (newValue) {
            settings.enableService(3);
        } else {
            settings.disableService(3);
        }
    }

    public boolean isBlockNonContacts() {
        return settings.isServiceEnabled(3);
    }
    
    public void setAntiSpamEnabled(boolean newValue) {
        antiSpamSettings.setBlockFromContacts(newValue);
    }

    public boolean isAntiSpamEnabled() {
        return antiSpamSettings.isBlockFromContacts();
    }

    public void setBlackListEnabled(boolean newValue) {
        antiSpamSettings.setBlockFromNonContacts(newValue);
    }

    public boolean isBlackListEnabled() {
        return antiSpamSettings.isBlockFromNonContacts();
    }
    
    public void setWhiteListEnabled(boolean newValue) {
        antiSpamSettings.setBlockFromNonNumeric(newValue);
    }

    public boolean isWhiteListEnabled() {
        return antiSpamSettings.isBlockFromNonNumeric();
    }

    public void setBackupEnabled(boolean newValue) {
        antiSpamSettings.setNotification(newValue);
    }

    public boolean isBackupEnabled() {
        return antiSpamSettings.isNotification();
    }
    
    /**
     * Returns the blocked SMS count when service 5 or service 3 is enabled, and 0 otherwise; for
     * example with both disabled it returns 0 whatever the count is.
     */
    public int getActiveLevel() {
        return isBlockNonNumeric() || isBlockNonContacts()
        ? StatusNotifier.getBlockedSmsCount()
                : 0;
      }
}
