/*
 * Runs a single on-demand scan as a lazily created singleton that other code polls for state,
 * progress and totals. start builds an OnDemandScanner, makes this object its listener, and keeps
 * the ScanResponse and ScanTotals that the scan thread fills in. The getters read those totals
 * while the scan runs. State goes from 10 (idle) to 20 on start, switches between 20 and 30 on
 * pause and resume, and becomes 40 on stop. It returns to 10 when the scan thread ends and calls
 * handle with code 1. Each transition is checked under the instance lock, and the matching call is
 * then forwarded to the scanner.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.scan.ScanEngine;

/**
 * Controls an on-demand scan.
 */
public final class OnDemandController implements MessageHandler {

	/**
	 * Holds the scan option that the scanner read inside buildStartEvent. This can differ from
	 * requestedMode, which keeps the caller's argument.
	 */
	int activeMode;

	int requestedMode;

	private int state;

	private ScanTotals stats;

	/**
	 * scanner is set to null by handle(1) when the scan ends, while activeScanner still refers to
	 * the last scanner that was started.
	 */
	OnDemandScanner scanner, activeScanner;

	ScanResponse scanResponse;

	private boolean enabled;

	private boolean autoRestart;

	private static OnDemandController instance;

	private OnDemandController() {
		this.autoRestart = true;
		// Code 10 means idle, and start only proceeds from this state.
		this.state = 10;
	}

	public static OnDemandController getInstance() {
		if (instance == null) {
			instance = new OnDemandController();
		}

		return instance;
	}

	/**
	 * Only the codes 2 and 3 count as running; any other value returns false.
	 */
	public static final boolean isRunningState(int state) {
		boolean running;

		switch (state) {
		case 2:
		case 3:
			running = true;

			break;

		default:
			running = false;
		}

		return running;
	}

	@Override
	public final int handle(int what, Object data) {
		switch (what) {

		// ScanThread sends code 1 with its result as the last step of its run. If the scan is not
		// already idle, this cancels it, reports the totals, drops the scanner and returns to
		// idle. After stop() the state is 40, so the reset to 10 happens here.
		case 1: {
			synchronized (this) {
				if (this.state != 10) {
					this.scanner.cancelScan();

					this.scanner.reportStats(this.stats);

					this.scanner = null;
					this.state = 10;
				}
			}

			break;
		}
		}

		return 0;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void stop() {
		synchronized (this) {
			// Idle and stopping states are skipped, so cancel and report run once per stop
			// request. The state then stays at 40 until the final callback from the scan thread.
			if ((this.state != 10) && (this.state != 40)) {
				this.state = 40;

				this.scanner.cancelScan();

				this.scanner.reportStats(this.stats);
			}
		}
	}

	public final void start(int mode) {
		synchronized (this) {
			if (this.state != 10) {
				return;
			}

			// When the engine is not ready, the getters get a fresh response and zeroed totals.
			// The state stays at 10, so a later start can try again.
			if (!ScanEngine.getInstance().isReady()) {
				this.scanResponse = new ScanResponse("");
				this.stats = new ScanTotals();

				this.scanResponse.setData(this.stats);

				return;
			}

			// Set under the lock, so a second start returns early. The scanner is built under
			// the lock too, so a scan that ends at once runs its final callback after these
			// fields are set.
			this.state = 20;

			this.requestedMode = mode;
			this.scanner = new OnDemandScanner();

			this.scanner.setListener(this);

			// buildStartEvent starts the scan thread and returns the response whose data is the
			// ScanTotals object that thread updates. Storing it in stats lets the getters see live
			// counts.
			this.scanResponse = this.scanner.buildStartEvent(new Integer(mode));
			this.stats = (ScanTotals) this.scanResponse.getData();

			this.activeMode = this.scanner.getScanMode();
			this.activeScanner = this.scanner;
		}
	}

	public final void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}

	public final void pause() {
		synchronized (this) {
			if (this.state != 20) {
				return;
			}

			// The state is changed under the lock, but the scanner call happens after the lock is
			// released.
			this.state = 30;
		}

		this.scanner.pause();
	}

	public final void resume() {
		synchronized (this) {
			if (this.state != 30) {
				return;
			}

			this.state = 20;
		}

		this.scanner.resumeScan();
	}

	public final int getProgress() {
		int result;

		if (this.state == 10) {
			result = 100;
		} else {
			// When totalBytes is zero, 0 is returned and no division takes place.
			if (this.stats.totalBytes == 0) {
				result = 0;
			} else {
				// The 100L makes the product long. For example, 450 bytes scanned of 1000 gives
				// 45. The value is capped at 99 until the state returns to 10, which reports 100.
				int progress = (int) ((100L * this.stats.scannedBytes) / this.stats.totalBytes);

				if (progress <= 99) {
					result = progress;
				} else {
					result = 99;
				}
			}
		}

		return result;
	}

	public final int getRequestedMode() {
		return this.requestedMode;
	}

	public final int getElapsedTime() {
		return (int) this.scanResponse.getTime();
	}

	public final int getActiveMode() {
		return this.activeMode;
	}

	public final int getState() {
		return this.state;
	}

	public final int getScannedFileCount() {
		return this.stats.scannedFiles;
	}

	public final int getInfectedFileCount() {
		return this.stats.infectedFiles;
	}

	public final int getScannedAppCount() {
		return this.stats.scannedApps;
	}

	public final int getInfectedAppCount() {
		return this.stats.infectedApps;
	}

	public final int getRepairedFileCount() {
		return this.stats.repairedFiles;
	}

	public final int getDeletedFileCount() {
		return this.stats.deletedFiles;
	}

	public final int getSkippedFileCount() {
		return this.stats.skippedFiles;
	}

	public final int getRepairFailedCount() {
		return this.stats.repairFailedFiles;
	}

	public final int getDeleteFailedCount() {
		return this.stats.deleteFailedFiles;
	}

	public final int getSkippedAppCount() {
		return this.stats.skippedApps;
	}

	public final int getRemovedAppCount() {
		return this.stats.removedApps;
	}

	/**
	 * This getter is the only one that accepts null stats. The others need start to have set stats
	 * first.
	 */
	public final int getThreatCount() {
		return (this.stats == null) || (this.stats.pendingApps == null) ? 0
				: this.stats.pendingApps.size();
	}

	/**
	 * Returns a new array holding a snapshot of the pending infected apps.
	 */
	public final ScanItem[] getDetectedItems() {
		ScanItem[] result = new ScanItem[this.stats.pendingApps.size()];

		this.stats.pendingApps.copyInto(result);

		return result;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final boolean isAutoRestart() {
		return this.autoRestart;
	}
}

// end of file
