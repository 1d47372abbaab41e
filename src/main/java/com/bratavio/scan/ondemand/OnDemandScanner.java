/*
 * Scans files and installed apps for one on-demand session on a ScanThread that buildStartEvent
 * starts. Each item goes through the base ApplicationScanner start and stop handlers, and the
 * counts go into a ScanTotals shared with the controller. Pause and cancel use a private lock
 * object: pause sets a flag, the worker blocks in waitWhilePaused, resumeScan or cancelScan notify
 * it, and checkCancelled turns a cancel into an IllegalAccessException that unwinds the worker.
 * Detections are written to a ScanReportStore as ScanResultEntry rows, and reportStats writes the
 * summary. setListener must be called before buildStartEvent because the thread reads listener
 * when it ends.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.virusprotection.ScanCoordinator;
import com.bratavio.filescan.FileLister;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Queue;
import com.bratavio.platform.scan.ApplicationScanner;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.util.FileEntry;

public final class OnDemandScanner extends ApplicationScanner implements
		MessageHandler {

	ScanCoordinator session;

	ScanReportStore reporter;

	/**
	 * roots and queues are parallel arrays built by ScanThread, so index i in one matches index i
	 * in the other.
	 */
	RootQueuePair[] roots;

	FileLister[] queues;

	/**
	 * Holds the lister for the external storage root, or null. scanFiles uses it to mark paths
	 * returned by a stop event as visited.
	 */
	FileLister currentQueue;

	ScanProgress scanStats;

	int scanMode;

	long startTime;

	String scanName;

	/**
	 * ScanThread sets this: 2 while running, 4 when done, 3 when cancelled, and 1 for an unknown
	 * mode.
	 */
	public int state;

	private boolean paused, cancelled;

	Thread scanThread;

	/**
	 * Stays null until buildStartEvent creates it, so pause, resumeScan and cancelScan need a
	 * started scan.
	 */
	private Object lock;

	MessageHandler listener;

	/**
	 * Bit 1 means the listener gets one final callback with code 1 from ScanThread.
	 */
	int listenerFlags;

	public OnDemandScanner() {
		super(true);
	}

	@Override
	public final int handle(int cmd, Object arg) {
		int result = 3;

		switch (cmd) {

		// Command 34 carries a root path. It cancels the whole scan, stops that root's lister, and
		// puts null into its queue so take in scanFiles returns null. It then interrupts the scan
		// thread to wake a blocked wait. The result is 2 when the root matched and 3 otherwise.
		case 34: {
			int index = ScanUtils.indexOf(this.roots, (String) arg);

			if (index >= 0) {
				cancelScan();

				this.queues[index].stop();

				(this.roots[index].getQueue()).put(null, 1);

				this.scanThread.interrupt();

				result = 2;
			}
		}

		}

		return result;
	}

	/**
	 * Looks up the item by equals in the pending list. If found, it logs a report row with the
	 * given action code and removes the item. It returns false when the item is not pending.
	 */
	final boolean removeAndReport(Object item, ScanTotals totals, int actionCode) {
		int index = totals.pendingApps.indexOf(item);
		boolean result = false;

		if ((index >= 0) && (index < totals.pendingApps.size())) {
			ScanItem scanItem = (ScanItem) totals.pendingApps.elementAt(index);

			this.reporter.addEvent(new ScanResultEntry(0, (int) this.startTime,
					this.scanName, true, scanItem.getPath(), scanItem
							.getSourceDir(), actionCode, "", 0,
					System.currentTimeMillis()));

			totals.pendingApps.removeElement(item);

			result = true;
		}
		return result;
	}

	/**
	 * Waits once rather than in a loop. A notify or an interrupt returns control, and callers then
	 * call checkCancelled.
	 */
	final void waitWhilePaused() {
		synchronized (this.lock) {
			if (this.paused) {
				try {
					this.lock.wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	/**
	 * The thrown exception is the cancel signal. ScanThread catches it and marks the scan
	 * cancelled.
	 */
	final void checkCancelled() throws IllegalAccessException {
		synchronized (this.lock) {
			if (this.cancelled) {
				this.lock.notify();

				throw new IllegalAccessException();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final synchronized ScanResponse buildStartEvent(Object arg) {
		ScanResponse result = null;

		if (arg instanceof Integer) {
			// If the base scanner is not complete, the mode becomes -1. ScanThread then takes its
			// default branch, and no scan runs.
			int mode = isComplete() ? ((Integer) arg).intValue() : -1;

			result = new ScanResponse("OnDemandScan");
			result.setData(new ScanTotals());

			this.scanMode = ScanSettings.getInstance().getScanOption();

			// Each start gets a new lock, and the flags are cleared under it before the worker
			// thread begins.
			this.lock = new Object();

			synchronized (this.lock) {
				this.paused = this.cancelled = false;

				new ScanThread(this, "OnDemandScannerThread", mode, result)
						.start();
			}
		}

		return result;
	}

	/**
	 * Maps the totals onto the progress record according to scanMode. For example, in mode 1, 3
	 * repaired files and 2 removed apps give a skipped count of 5. In mode 2, removed apps are
	 * added to the quarantined count instead.
	 */
	public final void reportStats(ScanTotals totals) {
		this.scanStats.setElapsedTime(System.currentTimeMillis());
		this.scanStats.setScannedCount(totals.scannedFiles + totals.scannedApps);
		this.scanStats.setThreatCount(totals.infectedFiles + totals.infectedApps);

		if (this.scanMode == 1) {
			this.scanStats.setSkippedCount(totals.repairedFiles + totals.removedApps);
			this.scanStats.setQuarantinedCount(totals.deletedFiles);
		} else {
			if (this.scanMode == 2) {
				this.scanStats.setSkippedCount(totals.repairedFiles);
				this.scanStats.setQuarantinedCount(totals.deletedFiles + totals.removedApps);
			} else {
				this.scanStats.setSkippedCount(totals.repairedFiles);
				this.scanStats.setQuarantinedCount(totals.deletedFiles);
			}
		}

		this.scanStats.setCleanedCount(totals.skippedFiles + totals.skippedApps);
		this.scanStats.resetErrorCount();

		this.reporter.updateScanType(this.startTime, this.scanStats);
	}

	public final void setListener(MessageHandler listener) {
		this.listener = listener;
		this.listenerFlags = 1;
	}

	@Override
	public final synchronized ScanResponse buildStopEvent(Object arg) {
		ScanResponse result = null;

		// Passes the item's tag to the base stop handler. This override always returns null.
		if (arg instanceof ScanItem) {
			super.buildStopEvent(((ScanItem) arg).getTag());
		}

		return result;
	}

	public final void resumeScan() {
		synchronized (this.lock) {
			this.paused = false;
			this.lock.notify();
		}
	}

	public final void cancelScan() {
		synchronized (this.lock) {
			this.paused = false;
			this.cancelled = true;
			this.lock.notify();
		}
	}

	public final int getScanMode() {
		return this.scanMode;
	}

	/**
	 * Calls the base scanner's start handler, bypassing the override above.
	 */
	final ScanResponse baseStartEvent(Object arg) {
		return super.buildStartEvent(arg);
	}

	/**
	 * Calls the base scanner's stop handler, bypassing the override above.
	 */
	final ScanResponse baseStopEvent(Object arg) {
		return super.buildStopEvent(arg);
	}

	/**
	 * Takes files until the queue yields null. Each file goes through the base start handler. A
	 * state of 2 means it was scanned, and a time value of 3 marks a detection, which then goes
	 * through the stop handler with scanMode as the action. Exceptions other than a cancel are
	 * logged, and the loop moves on to the next file.
	 */
	void scanFiles(ScanTotals totals, Queue queue) throws IllegalAccessException {
		while (true) {
			try {
				waitWhilePaused();
				checkCancelled();

				FileEntry file = (FileEntry) queue.take();

				if (file == null) {
					break;
				}

				totals.itemCount++;

				String path = file.getPath();
				long fileSize = file.getSizeOnDisk();

				this.session.exclude(path);

				ScanResponse response = super.buildStartEvent(path);

				waitWhilePaused();
				checkCancelled();

				if (response.getState() == 2) {
					if (response.getTime() != 3) {
						totals.scannedFiles++;

						super.buildStopEvent(new Integer(0));
					} else {
						totals.scannedFiles++;
						totals.infectedFiles++;

						ScanResponse stopResponse = super
								.buildStopEvent(new Integer(this.scanMode));
						Object stopData = stopResponse.getData();

						if ((stopData != null)
								&& (stopData instanceof String)
								&& (this.currentQueue != null)) {
							this.currentQueue.markVisited((String) stopData);
						}

						// The action code starts as scanMode and becomes 103 or 104 when the
						// repair or delete fails. Any mode other than 1 or 2 counts the file as
						// skipped.
						int actionCode = this.scanMode;
						boolean actionOk = stopResponse.getState() == 2;

						if (this.scanMode == 1) {
							if (actionOk) {
								totals.repairedFiles++;
							} else {
								totals.repairFailedFiles++;
								actionCode = 103;
							}
						} else if (this.scanMode == 2) {
							if (actionOk) {
								totals.deletedFiles++;
							} else {
								totals.deleteFailedFiles++;
								actionCode = 104;
							}
						} else {
							totals.skippedFiles++;
						}

						this.reporter
								.addEvent(new ScanResultEntry(
										0,
										(int) this.startTime,
										this.scanName,
										true,
										(String) response
												.getData(),
										path,
										actionCode,
										"", 0, System.currentTimeMillis()));
					}
				}

				// The bytes are added for every file processed without an exception, whether or
				// not a threat was found, so progress keeps advancing.
				totals.scannedBytes += fileSize;
			} catch (IllegalAccessException ex) {
				// A cancel is rethrown here so the generic catch below does not swallow it.
				throw ex;
			} catch (Exception ex) {
				Logger.log("SCANNER", 5,
						"OnDemandScanner.scanFiles", ex);
			}
		}
	}

	public final void pause() {
		synchronized (this.lock) {
			this.paused = true;
		}
	}
}

// end of file
