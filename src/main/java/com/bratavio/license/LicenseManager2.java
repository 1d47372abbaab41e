/*
 * Lazily created singleton that holds the persisted licence state, loading it from
 * LicenseManager.properties on first access and rewriting it as one JSON record. LicenseLoader
 * fills the fields at construction and saveLicense writes the same keys back, so adding a
 * persisted field means changing both. Most setters save at once, but setTimeStamp and
 * setSerialNumber only change memory, and those two values are not in the record.
 * setActivatedOverride also starts an ActivationUpdateThread when the new value disagrees with
 * AppStateBroadcaster flag 1.
 */
package com.bratavio.license;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

public final class LicenseManager2 extends Settings2 {
    private static LicenseManager2 instance = null;
    /**
     * Fields without a private modifier are assigned directly by LicenseLoader.load and read by
     * saveLicense.
     */
    String simNumber;
    private long timeStamp;
    private String serialNumber;
    boolean pirated;
    int piratedReason;
    boolean activatedOverride;
    int regInProg;
    long regTime;
    String activatedImeiNumber;
    String activatedSimNumber;
    String activatedBtMacId;
    String activatedWiFiMacId;
    String activatedUserName;
    String activatedMobileNumber;
    String activatedEmailAddress;
    boolean freeTrialActivated;
    int buildType;

    private LicenseManager2() {
        // If loading fails, fields keep Java defaults of null, false and 0, so buildType is 0
        // rather than the -1 fallback. A partial load keeps whatever was copied before the
        // failure.
        loadLicense();
    }

    public static LicenseManager2 getInstance() {
        if (instance == null) instance = new LicenseManager2();
        return instance;
    }

    static LogFile openForReading(String fileName) {
        // The inherited openFile is called with mode 1 for reading here; saveLicense opens the
        // same file with mode 2 and writes to it.
        return openFile(1, fileName);
    }

    /**
     * The constructor ignores the returned flag, and any exception is logged under LICENSE_MANAGER
     * rather than thrown.
     */
    private boolean loadLicense() {
        boolean loaded = false;
        try {
            LicenseLoader loader = new LicenseLoader(this, (byte) 0);
            if (loader.load()) loaded = true;
        } catch (Exception ex) {
            Logger.log("LICENSE_MANAGER", 5, ex.toString());
        }
        return loaded;
    }

    /**
     * Saved immediately; StatusNotifier shows the not-purchased message when the reason is 2 and
     * the pirated message for any other reason.
     */
    public final void setPiratedReason(int reason) {
        piratedReason = reason;
        saveLicense();
    }

    /**
     * Kept in memory only: this setter does not call saveLicense, and saveLicense does not store
     * timeStamp.
     */
    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final void setSimNumber(String number) {
        simNumber = number;
        saveLicense();
    }

    /**
     * Does nothing when the value is unchanged. Otherwise the new value is compared with flag 1,
     * whose absence StatusNotifier reports as not activated, and a refresh thread starts only if
     * they differ. For example, switching override to true while flag 1 is clear starts the
     * thread, but switching it to true while flag 1 is set does not. The file is saved in both
     * cases.
     */
    public final void setActivatedOverride(boolean override) {
        if (activatedOverride != override) {
            activatedOverride = override;
            boolean activated =
                    AppStateBroadcaster.hasFlag(1L);
            if (activated != override) {
                ActivationUpdateThread updateThread
                        = new ActivationUpdateThread(this,
                        "ActivationUpdateThread");
                updateThread.start();
            }
            saveLicense();
        }
    }

    public final String getSimNumber() {
        return simNumber;
    }

    public final void setRegInProg(int inProgress) {
        regInProg = inProgress;
        saveLicense();
    }

    final void setActivatedImeiNumber(String string) {
        activatedImeiNumber = string;
        saveLicense();
    }

    final void setActivatedSimNumber(String string) {
        activatedSimNumber = string;
        saveLicense();
    }

    public final boolean isPirated() {
        return pirated;
    }

    public final int getPiratedReason() {
        return piratedReason;
    }

    final void setActivatedBtMacId(String string) {
        activatedBtMacId = string;
        saveLicense();
    }

    /**
     * Within this class pirated is only ever set to true; load can restore either stored value.
     */
    public final void markPirated() {
        pirated = true;
        saveLicense();
    }

    final void setActivatedWiFiMacId(String string) {
        activatedWiFiMacId = string;
        saveLicense();
    }

    /**
     * Clears registration data to empty strings and sets buildType to -1, the same fallback load
     * uses. It keeps pirated, piratedReason, simNumber, activatedOverride, freeTrialActivated and
     * regInProg: a deactivation sent by SMS clears the licence before its reply arrives.
     */
    public final void resetLicense() {
        regTime = 0L;
        activatedImeiNumber = "";
        activatedSimNumber = "";
        activatedBtMacId = "";
        activatedWiFiMacId = "";
        activatedUserName = "";
        activatedMobileNumber = "";
        activatedEmailAddress = "";
        buildType = -1;
        saveLicense();
    }

    final void setActivatedUserName(String string) {
        activatedUserName = string;
        saveLicense();
    }

    public final int getRegInProg() {
        return regInProg;
    }

    final void setActivatedMobileNumber(String string) {
        activatedMobileNumber = string;
        saveLicense();
    }

    public final void resetRegTime() {
        regTime = 0L;
        saveLicense();
    }

    final void setActivatedEmailAddress(String string) {
        activatedEmailAddress = string;
        saveLicense();
    }

    public final String getActivatedImeiNumber() {
        return activatedImeiNumber;
    }

    /**
     * Kept in memory only, like timeStamp; serialNumber is not part of the saved record.
     */
    public final void setSerialNumber(String serial) {
        serialNumber = serial;
    }

    public final String getActivatedSimNumber() {
        return activatedSimNumber;
    }

    public final String getActivatedWiFiMacId() {
        return activatedWiFiMacId;
    }

    public final String getActivatedEmailAddress() {
        return activatedEmailAddress;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The whole record is built before the file is opened, so a failure while building leaves the
     * previous file untouched. The write runs while holding this instance's lock, so saves from
     * different threads do not overlap their file writes, although the field values are read
     * before the lock is taken. Errors in either stage are logged, and the method returns
     * normally.
     */
    public final void saveLicense() {
        try {
            // A fresh loader is created only to reach simNumberKey and the manager reference; its
            // load method is not called.
            LicenseLoader loader = new LicenseLoader(this, (byte) 0);
            org.json.JSONObject document;
            LogFile store;
            try {
                document = new org.json.JSONObject();
                document.put(loader.simNumberKey, (loader.manager).simNumber);
                document.put("pirated", (loader.manager).pirated);
                document.put("activatedOverride",
                        (loader.manager).activatedOverride);
                document.put("regInProg", (loader.manager).regInProg);
                document.put("regTime", (loader.manager).regTime);
                document.put("activatedImeiNumber",
                        (loader.manager).activatedImeiNumber);
                document.put("activatedSimNumber",
                        (loader.manager).activatedSimNumber);
                document.put("activatedBtMacId",
                        (loader.manager).activatedBtMacId);
                document.put("activatedWiFiMacId",
                        (loader.manager).activatedWiFiMacId);
                document.put("activatedUserName",
                        (loader.manager).activatedUserName);
                document.put("activatedMobileNumber",
                        (loader.manager).activatedMobileNumber);
                document.put("activatedEmailAddress",
                        (loader.manager).activatedEmailAddress);
                document.put("freeTrialActivated",
                        (loader.manager).freeTrialActivated);
                document.put("buildType", (loader.manager).buildType);
                document.put("piratedReason",
                        (loader.manager).piratedReason);
            } catch (Exception ex) {
                Logger.log("LICENSE_MANAGER", 5, ex.toString());
                return;
            }
            try {
                synchronized (loader.manager) {
                    store = (loader.manager).openFile(2,
                            "LicenseManager.properties");
                    store.writeRecord(document);
                    store.close();
                }
            } catch (Exception ex) {
                Logger.log("LICENSE_MANAGER", 5, ex.toString());
                return;
            }
        } catch (Exception ex) {
            Logger.log("LICENSE_MANAGER", 5, ex.toString());
            return;
        }
    }
}
