/*
 * Keeps the scan and protection settings in a lazily created singleton. It loads itself from a
 * JSON settings file on first use and rewrites the whole file after every setter. Loading and
 * saving go through the nested ScanSettingsReader, which carries the key names used in the file.
 * Registered ScanListener objects are updated only from the PUA and adware setters, which also
 * reset the scan coordinator when the flag actually changes. The quarantine backup-deletion setter
 * registers or unregisters the quarantine manager with the listener scheduler.
 */
package com.bratavio.scan.ondemand;

import org.json.JSONObject;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ResourceLookup;
import com.bratavio.platform.util.LogFile;
import com.bratavio.quarantine.QuarantineManager;

import java.util.Vector;

/**
 * Provides accessor methods for quick & full scan settings
 */
public final class ScanSettings extends Settings2
{
   /**
    * Holds ScanListener objects; every access synchronizes on the vector itself.
    */
   private Vector listeners;
   /**
    * The settings fields below are filled directly by ScanSettingsReader.read4 and written back by
    * saveSettings.
    */
   boolean virusProtection;
   boolean displayAlertMsg;
   int virusProtectionOption;
   int quarantineDaysToDelete;
   int scanOption;
   boolean quartnDelBackupFile;
   int upgradeMinutes;
   int upgradeHoursLeft;
   long lastUpdateTime;
   long lastSuccessfulUpdateTime;
   long lastScanTime;
   private static ScanSettings instance;
   /**
    * The settings file name comes from string resources.
    */
   static final String fileName = ResourceLookup.getString(R.string.SCAN_SETTINGS_FILENAME);
   /* PUA setting to track whether or not application is scanning all PUA's */
   boolean scanningPua;
   boolean scanningAdware;
   /**
    * If the file is missing or unreadable, loadSettings logs the error, and any field not yet read
    * keeps its Java default of false or 0.
    */
   private ScanSettings()
   {
        loadSettings();
        listeners = new Vector();
   }

   public static ScanSettings getInstance()
   {
       if ( (instance == null) )
           instance = new ScanSettings();
       return instance;
   }

    /**
     * Runs while holding the lock on listeners, so addListener and removeListener wait until every
     * listener's update has finished; each update runs on the caller's thread.
     */
    private void notifyListeners()
    {
        synchronized ( listeners )
        {
            int n = listeners.size();
            for ( int i = 0; i < n; i++ )
            {
                ScanListener l = ((ScanListener)listeners.elementAt(i));
                l.update();
            }  // end for
        }
    }

    public final void addListener(ScanListener l)
    {
        synchronized ( listeners )
        {
            listeners.addElement(l);
        }
    }

    public final void removeListener(ScanListener l)
    {
        synchronized ( listeners )
        {
            listeners.removeElement(l);
        }
    }

    /**
     * Returns true only when a record was read and every key was parsed; any exception is logged
     * under the SETTINGS tag and gives false.
     */
    private boolean loadSettings()
    {
        boolean result = false;
        try
        {
            ScanSettingsReader reader = new ScanSettingsReader(this);
            result = reader.read4();
        }
        catch ( Exception ex )
        {
            Logger.log("SETTINGS", 5, "ScanSettings read()", ex);
        }
        return result;
    }

    public final boolean getVirusProtection()
    {
        return virusProtection;
    }

    /**
     * Each setter assigns first and then saves, so a successful save writes the new value; a
     * failed save is only logged, and the in-memory value stays changed.
     */
    public final void setVirusProtection(boolean b)
    {
        virusProtection = b;
        saveSettings();
    }

    public final boolean getDisplayAlertMsg()
    {
        return displayAlertMsg;
    }

    public final void setDisplayAlertMsg(boolean b)
    {
        displayAlertMsg = b;
        saveSettings();
    }

    public final int getVirusProtectionOption()
    {
        return virusProtectionOption;
    }

    public final void setVirusProtectionOption(int i)
    {
        virusProtectionOption = i;
        saveSettings();
    }

    public final int getQuarantineDaysToDelete()
    {
        return quarantineDaysToDelete;
    }

    public final void setQuarantineDaysToDelete(int i)
    {
        quarantineDaysToDelete = i;
        saveSettings();
    }

    public final int getScanOption()
    {
        return scanOption;
    }

    public final void setScanOption(int i)
    {
        scanOption = i;
        saveSettings();
    }

    public final boolean getQuartnDelBackupFile()
    {
        return quartnDelBackupFile;
    }

    /**
     * When enabling, the manager is registered with the scheduler and then handled once at once
     * with code 10 and null data; when disabling, it is only unregistered. This happens on every
     * call, even if the flag does not change.
     */
    public final void setQuartnDelBackupFile(boolean b)
    {
        QuarantineManager mgr = QuarantineManager.getInstance();
        if ( b )
        {
            ListenerScheduler.getInstance().register(mgr, 0);
            mgr.handle(10, null);
        }
        else
        {
            ListenerScheduler.getInstance().unregister(mgr, 0);
        }

        quartnDelBackupFile   = b;
        saveSettings();
    }

    /**
     * upgradeHoursLeft and upgradeMinutes have no getters here, and this reset is the only setter
     * that touches either of them.
     */
    public final void resetUpgradeHoursLeft()
    {
        upgradeHoursLeft = 0;
        saveSettings();
    }

    public final long getLastSuccessfulUpdateTime()
    {
        return lastSuccessfulUpdateTime;
    }

    public final void setLastSuccessfulUpdateTime(long p)
    {
        lastSuccessfulUpdateTime = p;
        saveSettings();
    }

    public final long getLastScanTime()
    {
        return lastScanTime;
    }

    public final void setLastScanTime(long p)
    {
        lastScanTime = p;
        saveSettings();
    }

    public final void setLastUpdateTime(long p)
    {
        lastUpdateTime = p;
        saveSettings();
    }

    public final boolean getScanningPua()
    {
        return scanningPua;
    }

    public final boolean getScanningAdware()
    {
        return scanningAdware;
    }

    /**
     * Comparing before assigning means the coordinator is reset only on a real change; saving and
     * notifying listeners happen on every call, even when the value is unchanged.
     */
    public final void setScanningPua(boolean newScanningPua)
    {
        if (scanningPua != newScanningPua)
        {
            VirusProtection.getScanCoordinator().reset();
        }

        scanningPua = newScanningPua;
        saveSettings();
        notifyListeners();
    }

    /**
     * Same pattern as setScanningPua, applied to the adware flag.
     */
    public final void setScanningAdware(boolean newScanningPua)
    {
        if (scanningAdware != newScanningPua)
        {
            VirusProtection.getScanCoordinator().reset();
        }

        scanningAdware = newScanningPua;
        saveSettings();
        notifyListeners();
    }

    /**
     * Builds a fresh JSON object holding all thirteen settings under the reader's key names, then
     * writes it as one record through openFile(2, fileName).
     */
    private void saveSettings()
    {
        try
        {
            ScanSettingsReader r = new ScanSettingsReader(this);
            try
            {
                JSONObject json = new JSONObject();
                // r.scanSettings is this object, so the JSON is a snapshot of the fields taken
                // before the lock below is acquired.
                json.put(r.virusProtectionKey, r.scanSettings.virusProtection);
                json.put(r.displayAlertMsgKey, r.scanSettings.displayAlertMsg);
                json.put(r.virusProtectionOptionKey, r.scanSettings.virusProtectionOption);
                json.put(r.quarantineDaysToDeleteKey, r.scanSettings.quarantineDaysToDelete);
                json.put(r.scanOptionKey, r.scanSettings.scanOption);
                json.put(r.quartnDelBackupFileKey, r.scanSettings.quartnDelBackupFile);
                json.put(r.upgradeMinutesKey, r.scanSettings.upgradeMinutes);
                json.put(r.upgradeHoursLeftKey, r.scanSettings.upgradeHoursLeft);
                json.put(r.lastUpdateTimeKey, r.scanSettings.lastUpdateTime);
                json.put(r.lastSuccessfulUpdateTimeKey, r.scanSettings.lastSuccessfulUpdateTime);
                json.put(r.lastScanTimeKey, r.scanSettings.lastScanTime);
                json.put(r.scanningPuaKey, r.scanSettings.scanningPua);
                json.put(r.scanningAdwareKey, r.scanSettings.scanningAdware);

                // Locking this settings object serializes file writes from concurrent saves; the
                // close in finally releases the file even if writeRecord throws.
                synchronized ( r.scanSettings )
                {
                    ScanSettings ss = r.scanSettings;
                    LogFile lf = openFile(2, fileName);
                    //write the JSON document to the settings file
                    try
                    {
                        lf.writeRecord(json);
                    }
                    finally
                    {
                        lf.close();
                    }
                }
            }
            catch ( Exception ex )
            {
                Logger.log("SETTINGS", 5, "ScanSettings json write()", ex);
            }
        }
        catch ( Exception ex )
        {
            Logger.log("SETTINGS", 5, "ScanSettings write()", ex);
        }

    }

    /**
     * Holds the JSON key names and a reference to the settings object it fills; a new reader is
     * built for each load and each save.
     */
    static final class ScanSettingsReader
    {
        final ScanSettings scanSettings;
        String virusProtectionKey;
        String displayAlertMsgKey  ;
        String virusProtectionOptionKey;
        String quarantineDaysToDeleteKey;
        String scanOptionKey;
        String quartnDelBackupFileKey;
        String upgradeMinutesKey;
        String upgradeHoursLeftKey;
        String lastUpdateTimeKey;
        String lastSuccessfulUpdateTimeKey;
        /* Keys holding the state of PUA's*/
        String scanningPuaKey;
        String scanningAdwareKey;
        String lastScanTimeKey;

        private ScanSettingsReader(ScanSettings scanSettings)
        {
            virusProtectionKey = "virusProtection";
            displayAlertMsgKey = "displayAlertMsg";
            virusProtectionOptionKey = "virusProtectionOption";
            quarantineDaysToDeleteKey = "quarantineDaysToDelete";
            scanOptionKey = "scanOption";
            quartnDelBackupFileKey = "quartnDelBackupFile";
            upgradeMinutesKey = "upgradeMinutes";
            upgradeHoursLeftKey = "upgradeHoursLeft";
            lastUpdateTimeKey = "lastUpdateTime";
            lastSuccessfulUpdateTimeKey = "lastSuccessfulUpdateTime";
            scanningPuaKey = "scanningPua";
            scanningAdwareKey = "scanningAdware";
            lastScanTimeKey  = "lastScanTime";
            this.scanSettings = scanSettings;
        }

        /**
         * Reads one record. A null record leaves every field unchanged and returns false.
         * getBoolean, getInt and getLong throw when a key is missing or has the wrong type, which
         * stops the read after the fields already assigned; the method then logs the error and
         * returns false.
         */
        public final boolean read4()
        {
            boolean result = false;
            try
            {
                // Open the settings file
                ScanSettings ss = scanSettings;
                LogFile lf = openFile(1, ScanSettings.fileName);
                //Read JSON file
                JSONObject json;
                try
                {
                    // The file is closed in finally before any parsing, even if readRecord throws.
                    json = lf.readRecord();
                }
                finally
                {
                    lf.close();
                }
                //See if we read anything
                if(json != null)
                {
                        //Fetch data values for the keys
                        scanSettings.virusProtection = json.getBoolean(virusProtectionKey);
                        scanSettings.displayAlertMsg = json.getBoolean(displayAlertMsgKey);
                        scanSettings.virusProtectionOption = json.getInt(virusProtectionOptionKey);
                        scanSettings.quarantineDaysToDelete = json.getInt(quarantineDaysToDeleteKey);
                        scanSettings.scanOption = json.getInt(scanOptionKey);
                        scanSettings.quartnDelBackupFile = json.getBoolean(quartnDelBackupFileKey);
                        scanSettings.upgradeMinutes = json.getInt(upgradeMinutesKey);
                        scanSettings.upgradeHoursLeft = json.getInt(upgradeHoursLeftKey);
                        scanSettings.lastUpdateTime = json.getLong(lastUpdateTimeKey);
                        scanSettings.lastSuccessfulUpdateTime = json.getLong(lastSuccessfulUpdateTimeKey);
                        scanSettings.lastScanTime = json.getLong(lastScanTimeKey);
                        /* PUA and adware settings default to true (scan them)
                         * when the key is not present in the file */
                        scanSettings.scanningPua = readBoolean(json, scanningPuaKey, true);
                        scanSettings.scanningAdware = readBoolean(json, scanningAdwareKey, true);
                        result = true;
                }
            }
            catch ( Exception ex )
            {
                Logger.log("SETTINGS", 5, "ScanSettings json read()", ex);
            }
            return result;
        }

    }
}
