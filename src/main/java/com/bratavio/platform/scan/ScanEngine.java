/*
 * Prepares the scan engine once per process and caches what it reports. Building the single
 * instance copies the engine assets into the data root. It then opens the engine in up to three
 * attempts, reads its version and database time, records a decision query, and closes the engine
 * again. Version and time are pushed into LicenseManager2 and ScanSettings. refresh repeats both
 * steps and broadcasts only when the time changed.
 */
package com.bratavio.platform.scan;

import android.os.Build;
import android.util.Log;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.PrefsUtil;
import com.bratavio.scanapi.QHDateTime;
import com.bratavio.scanapi.QHHandle;
import com.bratavio.scanapi.QHOptions;
import com.bratavio.scanapi.QHResult;
import com.bratavio.scanapi.QHScanAPI;
import com.bratavio.scanapi.QHVersion;

import java.util.GregorianCalendar;

/**
 * Centralized scan engine configuration.
 */
public final class ScanEngine {
    /**
     * Built eagerly during class initialization, so even a first call to a static helper such as
     * getEnginePath runs loadLibrary and loadEngine on the calling thread.
     */
    private static final ScanEngine instance = new ScanEngine ();

    /**
     * Set and cleared only by setReady and clearReady; loading the engine never touches it.
     */
    private boolean ready;

    /**
     * True only when the last load's decision query returned success with result code 12.
     */
    private boolean decisionOk;
    /**
     * Major and minor version joined by a dot, or "-" when the version could not be read.
     */
    private String engineVersion;
    /**
     * Epoch milliseconds of the engine database, or 0 when its version could not be read.
     */
    private long databaseTimestamp;

    private ScanEngine ()
    {
        loadLibrary();
        loadEngine();
    }

    public final static ScanEngine getInstance ()
    {
        return instance;
    }

    public static short getScanCapabilities ()
    {
        ScanSettings settings = ScanSettings.getInstance();

        // Bit flags: 1 when PUA scanning is on, 2 when adware scanning is on, so both give 3 and
        // neither gives 0.
        short caps = 0;
        if (settings.getScanningPua()) {
            caps |= 1;
        }
        if (settings.getScanningAdware()) {
            caps |= 2;
        }
        return caps;
    }

    public static String getEnginePath ()
    {
        return FileEntry.joinPath(FileEntry.getDataRoot(), "engine");
    }

    public static String getTempPath ()
    {
        return FileEntry.joinPath(FileEntry.getDataRoot(), "temp");
    }

    private void loadEngine ()
    {
        final String root = getEnginePath();
        final String tempRoot = getTempPath();

        QHScanAPI scanApi = new QHScanAPI();
        QHVersion versionInfo = new QHVersion();
        QHDateTime timeStamp = new QHDateTime();
        QHOptions options = new QHOptions();
        QHHandle handle = new QHHandle();
        QHResult result = new QHResult();

        boolean initialized = false;
        // Up to three attempts to initialize the engine.
        for (int i=0; i<3; i++) {
            // Once one attempt succeeds the later iterations skip InitScan, so it runs one to
            // three times.
            if (!initialized) {
                boolean engineSuccess = scanApi.InitScan(
                        root, tempRoot, options, handle, result);

                initialized = engineSuccess;
            }
        }

        if (!scanApi.GetVersionInfo(root, versionInfo, timeStamp)) {
            engineVersion = "-";
            databaseTimestamp = 0;
            Logger.log("SCANNER", Log.WARN, "Could not load engine database");
        } else {
            // For example major 4 and minor 12 give "4.12"; the minor part is not zero-padded.
            StringBuilder sb = new StringBuilder();
            sb.append(versionInfo.shMajorVersion);
            sb.append('.');
            sb.append(versionInfo.shMinorVersion);
            engineVersion = sb.toString();

            // Calendar months are zero-based, hence shMonth-1, and the default time zone applies;
            // milliseconds are added afterwards because the constructor has no field for them.
            databaseTimestamp = (new GregorianCalendar(
                timeStamp.shYear, timeStamp.shMonth-1,
                timeStamp.shDay, timeStamp.shHour,
                timeStamp.shMinute, timeStamp.shSecond
            )).getTimeInMillis() + timeStamp.shMilliseconds;
        }

        // Check decision result.
        if (scanApi.GetScanDecision(handle, 1, result)
                && result.iResultCode == 12) {
            decisionOk = true;
        } else {
            decisionOk = false;
        }

        // The handle is released only if InitScan succeeded, after the version and decision
        // queries have used it.
        if (initialized) {
            scanApi.DeinitScan (handle);
        }

        // Update information in the global license.
        LicenseManager2 license = LicenseManager2.getInstance();
        license.setSerialNumber(engineVersion);
        license.setTimeStamp(databaseTimestamp);

        // Update last modification time in new settings.
        ScanSettings newSettings = ScanSettings.getInstance();
        // The stored last-update time only moves forward; an older or zero database time leaves it
        // unchanged.
        if (databaseTimestamp > newSettings.getLastSuccessfulUpdateTime()) {
            newSettings.setLastSuccessfulUpdateTime(databaseTimestamp);
        }
    }

    private static void loadLibrary ()
    {
        String root = getEnginePath();
        String tempRoot = getTempPath();

        // Makedirs
        new FileEntry(root).makeDirs();
        new FileEntry(tempRoot).makeDirs();

        // Retries the asset copy up to three times. The loop stops at the first success. The
        // engine is plain Java (no native library); an absent libs_* asset folder lists empty.
        for (int i=0; i<3; i++) {
            try {
                PrefsUtil.copyMissingAssets("engine", root);
                String cpuAbi = Build.CPU_ABI;
                
                String libPath = "libs_arm";
                
                // armeabi-v7a is tested before armeabi because it also starts with armeabi; any
                // other ABI, such as arm64-v8a, keeps the libs_arm default.
                if(cpuAbi.startsWith("armeabi-v7a"))
                	libPath = "libs_armv7a";
                else if(cpuAbi.startsWith("armeabi"))
                	libPath = "libs_arm";
                else if(cpuAbi.startsWith("mips"))
                	libPath =  "libs_mips";
                else if(cpuAbi.startsWith("x86"))
                	libPath =  "libs_x86";
                
                PrefsUtil.copyMissingAssets(libPath, root);
                // A thrown exception skips this break and logs a warning, so the copy repeats at
                // most three times.
                break; 
            }
            catch (Exception e) {
                Logger.log("SCANNER", Log.WARN, "Could not load libscanapi.so");
            }
        }
    }

    /**
     * Returns the engine version.
     *
     * @return The engine version.
     */
    public final String getEngineVersion ()
    {
        return this.engineVersion;
    }

    public final long getDatabaseTimestamp ()
    {
        return this.databaseTimestamp;
    }

    public final boolean isDecisionOk ()
    {
        return this.decisionOk;
    }

    /**
     * Indicates whether the engine is ready to handle requests.
     *
     * @return <b>true</b> if indicated to be ready and <b>false</b>
     *         otherwise.
     */
    public final boolean isReady ()
    {
        return this.ready;
    }

    /**
     * Make ready.
     */
    public final void setReady ()
    {
        this.ready = true;
    }

    /**
     * Reset previous ready indication.
     */
    public final void clearReady ()
    {
        this.ready = false;
    }

    public final void refresh ()
    {
        // Remembered so the broadcast below fires only when the reload changed the database time.
        long previousTs = this.databaseTimestamp;

        loadLibrary();
        loadEngine();

        // Broadcast information change.
        if (previousTs != this.databaseTimestamp) {
            LicenseManager.getInstance().refreshFeatures(102);
            AppStateBroadcaster.toggleFlag(16L);
            AppStateBroadcaster.requestUpdate();
        }
    }
}
