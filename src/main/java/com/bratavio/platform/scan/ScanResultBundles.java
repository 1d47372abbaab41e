/*
 * Flattens a ScanProgress into a Bundle of thirteen keyed values: the three times as longs, the
 * version as a string and the counters, ids and status as ints.
 */
package com.bratavio.platform.scan;

import android.os.Bundle;

import com.bratavio.scan.ondemand.ScanProgress;

public final class ScanResultBundles {
    public final static Bundle toBundle (ScanProgress entry)
    {
        // The 9 is only an initial capacity hint; the Bundle grows to hold all thirteen entries.
        Bundle bundle = new Bundle(9);

        bundle.putInt("id", entry.getId());
        bundle.putInt("scanType", entry.getScanType());
        bundle.putLong("startTime", entry.getStartTime());
        bundle.putLong("endTime", entry.getElapsedTime());
        bundle.putInt("scannedCount", entry.getScannedCount());
        bundle.putInt("quarantinedCount", entry.getErrorCount());
        bundle.putInt("deletedCount", entry.getQuarantinedCount());
        bundle.putInt("repairedCount", entry.getSkippedCount());
        bundle.putInt("skippedCount", entry.getCleanedCount());
        bundle.putInt("threatsDetectedCount", entry.getThreatCount());
        bundle.putLong("virusDbTimestamp", entry.getVirusDbTimestamp());
        bundle.putString("version", entry.getVersion());
        bundle.putInt("status", entry.getPendingCount());

        return bundle;
    }
}
