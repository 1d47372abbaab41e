/*
 * Runs one scan. It records itself and state 2 on the owner, creates the progress record, gets the
 * report key from insertScanType, and picks the scan label. Mode 2 sums used bytes over the
 * storage paths, builds one queue lister per root on a SerialExecutor, scans installed apps
 * inline, and then drains each root queue through scanFiles. Mode 3 does the same over mount paths
 * without the apps. Any other mode sets state 1. Afterwards it reports stats, flushes the report
 * if no apps are pending, resets the session, and sends code 1 with the result to the listener
 * once.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.executor.Executor;
import com.bratavio.executor.SerialExecutor;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.core.BetaListModule;
import com.bratavio.core.DefaultEngine;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.SystemInfo;

final class ScanThread extends Thread {

	final OnDemandScanner owner;

	final int mode;

	final ScanResponse result;

	ScanThread(OnDemandScanner owner, String name, int mode,
			ScanResponse result) {
		super(name);

		this.owner = owner;
		this.mode = mode;
		this.result = result;
	}

	@Override
	public final void run() {
		// Stored so that handle(34) can interrupt this thread.
		this.owner.scanThread = currentThread();
		// State 2 means running. ScanCompletionListener checks this value before it flushes.
		this.owner.state = 2;


		this.owner.session = VirusProtection.getScanCoordinator();
		this.owner.reporter = ScanReportStore.getInstance();
		this.owner.scanStats = new ScanProgress(this.mode, System
				.currentTimeMillis(), this.owner.state);
		// startTime is the value that insertScanType returns. It serves as the scan id and as the
		// index of every ScanResultEntry.
		this.owner.startTime = this.owner.reporter
				.insertScanType(this.owner.scanStats);

		String tempName;

		switch (this.mode) {
		case 1:
			tempName = ScanProgress.fullScanLabel;

			break;
		case 2:
			tempName = ScanProgress.quickScanLabel;

			break;
		case 3:
			tempName = ScanProgress.memoryScanLabel;

			break;
		default:
			tempName = ScanProgress.noScanLabel;
		}

		this.owner.scanName = tempName;
		this.owner.scanStats.setScanId((int) this.owner.startTime);

		this.result.setTime(this.owner.startTime);

		ScanTotals stats = (ScanTotals) this.result.getData();

		// Result state 3 means in progress. It later becomes 2 when done, 4 when cancelled, or 1
		// for an unknown mode.
		this.result.setState(3);

		String tempPath = ScanEngine.getInstance().getTempPath();

		// The listers run one after another on this executor and fill the root queues while this
		// thread consumes them.
		Executor serialThread = new SerialExecutor();

		switch (this.mode) {
		case 2: {

			// Registered only for the duration of the scan so the owner's handle can receive
			// commands. It is unregistered after the try block.
			DefaultEngine.getInstance().register(
					this.owner, 700);
			serialThread.start();

			try {
				String[] rootArray = SystemInfo.getStoragePaths();

				for (int rootIndex = 0; rootIndex < rootArray.length; rootIndex++) {
					// The sum becomes the denominator for the controller's progress percentage.
					stats.totalBytes += SystemInfo
							.getUsedStorageBytes(rootArray[rootIndex]);
				}

				this.owner.roots = ScanUtils.createGroups(rootArray);

				this.owner.queues = ScanUtils.createTasks(this.owner.roots,
						tempPath, stats);

				int tempIndex = ScanUtils.indexOf(this.owner.roots,
						SystemInfo.getExternalStoragePath());

				// When external storage is not among the roots, currentQueue is null and scanFiles
				// skips markVisited.
				if (tempIndex < 0) {
					this.owner.currentQueue = null;
				} else {
					this.owner.currentQueue = this.owner.queues[tempIndex];
				}

				for (int queueIndex = 0; queueIndex < this.owner.queues.length; queueIndex++) {
					serialThread.execute(this.owner.queues[queueIndex]);
				}

				/* External App Scan */
				AppInfo[] appItemArray = AppInfo
						.getInstalledAppArray(ScanEngine.getInstance()
								.isDecisionOk());
				int appIndex;

				// Apps are added to itemCount up front, while files are counted as they are taken.
				stats.itemCount += appItemArray.length;

				for (appIndex = 0; appIndex < appItemArray.length; appIndex++) {
					stats.totalBytes += appItemArray[appIndex].getSize();
				}

				for (appIndex = 0; appIndex < appItemArray.length; appIndex++) {
					AppInfo appItem = appItemArray[appIndex];

					this.owner.waitWhilePaused();
					this.owner.checkCancelled();

					this.owner.session.exclude(appItem.getSourceDir());

					ScanResponse remoteResponse = this.owner
							.baseStartEvent(appItem);

					// A null response records nothing, but the app's bytes are still added below.
					if (remoteResponse != null) {
						ScanItem resultItem = (ScanItem) remoteResponse.getData();

						this.owner.waitWhilePaused();
						this.owner.checkCancelled();

						if (remoteResponse.getState() == 2) {
							// A time value of 3 marks a detection, and any other value means the
							// app is clean.
							if (remoteResponse.getTime() != 3) {
								this.owner.session.exclude(appItem
										.getSourceDir());

								stats.scannedApps++;

								this.owner.baseStopEvent(new Integer(0));
							} else if (this.owner.scanMode == 4) {
								stats.scannedApps++;
								stats.infectedApps++;
								stats.skippedApps++;

								this.owner.reporter
										.addEvent(new ScanResultEntry(
												0,
												(int) this.owner.startTime,
												this.owner.scanName,
												true,
												resultItem.getPath(),
												appItem.getSourceDir(),
												102,
												"", 0,
												System.currentTimeMillis()));
							} else {
								this.owner.session.exclude(appItem
										.getSourceDir());

								stats.scannedApps++;
								stats.infectedApps++;

								this.owner.baseStopEvent(new Integer(0));

								// The first pending infected app registers one completion listener
								// with both notifiers, and later apps are only appended to the
								// list.
								if (stats.pendingApps.size() <= 0) {
									ScanCompletionListener listener = new ScanCompletionListener(
											this.owner, stats);

									ScanManager.getInstance()
											.register(
													listener,
													700);

									BetaListModule
											.getInstance().register(
													listener,
													700);
								}

								stats.pendingApps.addElement(resultItem);
							}
						}
					}

					stats.scannedBytes += appItemArray[appIndex].getSize();
				}
				/* External App Scan end */

				for (int queueIndex = 0; queueIndex < this.owner.queues.length; queueIndex++) {
					// Drains the roots in order: scanFiles blocks on each queue until it takes
					// null, then the lister is stopped.
					OnDemandScanner tempOwner = this.owner;
					ScanTotals tempStat = stats;
					tempOwner
							.scanFiles(tempStat, this.owner.roots[queueIndex]
									.getQueue());

					this.owner.queues[queueIndex].stop();
				}

				this.result.setState(2);

				this.owner.state = 4;
			} catch (IllegalAccessException ex) {
				this.result.setState(4);

				this.owner.state = 3;
			}

			// Runs after both success and cancel, because the catch block does not return.
			DefaultEngine.getInstance().unregister(
					this.owner, 700);
			serialThread.stop();

			break;
		}
		case 3: {
			DefaultEngine.getInstance().register(
					this.owner, 700);
			serialThread.start();

			try {
				String[] rootArray = SystemInfo.getMountPathList();

				for (int rootIndex = 0; rootIndex < rootArray.length; rootIndex++) {
					stats.totalBytes += SystemInfo
							.getUsedStorageBytes(rootArray[rootIndex]);
				}

				this.owner.roots = ScanUtils.createGroups(rootArray);

				this.owner.queues = ScanUtils.createTasks(this.owner.roots,
						tempPath, stats);

				int tempIndex = ScanUtils.indexOf(this.owner.roots,
						SystemInfo.getExternalStoragePath());

				if (tempIndex < 0) {
					this.owner.currentQueue = null;
				} else {
					this.owner.currentQueue = this.owner.queues[tempIndex];
				}

				for (int queueIndex = 0; queueIndex < this.owner.queues.length; queueIndex++) {
					serialThread.execute(this.owner.queues[queueIndex]);
				}

				for (int queueIndex = 0; queueIndex < this.owner.queues.length; queueIndex++) {
					OnDemandScanner tempOwner = this.owner;
					ScanTotals tempStat = stats;
					tempOwner
							.scanFiles(tempStat, this.owner.roots[queueIndex]
									.getQueue());

					this.owner.queues[queueIndex].stop();
				}

				this.result.setState(2);

				this.owner.state = 4;
			} catch (IllegalAccessException ex) {
				this.result.setState(4);

				this.owner.state = 3;
			}

			DefaultEngine.getInstance().unregister(
					this.owner, 700);

			serialThread.stop();

			break;
		}
		// This also covers the -1 that buildStartEvent passes when the base scanner is not
		// complete.
		default: {
			this.result.setState(1);
			this.owner.state = 1;
		}

		}

		this.owner.currentQueue = null;
		// The pending count receives the final state code.
		this.owner.scanStats.setPendingCount(this.owner.state);
		this.owner.reportStats(stats);

		// With apps still pending, ScanCompletionListener flushes once the last one is resolved.
		if (stats.pendingApps.size() <= 0) {
			this.owner.flush();
		}
		this.owner.session.reset();
		this.owner.session = null;

		// Bit 1 allows exactly one callback, then the listener is cleared. The controller's
		// handle(1) returns it to idle.
		if ((this.owner.listener != null)
				&& ((this.owner.listenerFlags & 1) != 0)) {
			this.owner.listener.handle(1, this.result);
			this.owner.listener = null;
			this.owner.listenerFlags = 0;
		}
	}
}

// end of file
