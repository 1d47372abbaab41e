package com.bratavio.scan.ondemand;

import java.util.Vector;

/**
 * Running totals of one on-demand scan, shared by the scan thread, the listers that count sizes
 * and the listener of detected apps. pendingApps holds the detected apps (ScanItem) that wait for
 * the user's remove or skip.
 */
public final class ScanTotals {

	public final Vector pendingApps = new Vector();

	public int scannedFiles, scannedApps, infectedFiles, infectedApps, repairedFiles,
			repairFailedFiles, deletedFiles, deleteFailedFiles, skippedFiles, skippedApps,
			removedApps, itemCount;

	public long scannedBytes, totalBytes, totalSizeOnDisk;
}
