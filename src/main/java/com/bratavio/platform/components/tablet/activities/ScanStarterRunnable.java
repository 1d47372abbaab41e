package com.bratavio.platform.components.tablet.activities;

/**
 * Runnable that resumes the given screen's paused scan manager.
 */
final class ScanStarterRunnable implements Runnable {
	final ScrScanning scanning;

	ScanStarterRunnable(ScrScanning scanning) {
		this.scanning = scanning;
	}

	@Override
	public final void run() {
		scanning.scanManager.resume();
	}
}
