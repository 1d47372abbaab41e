package com.bratavio.platform.components.tablet.activities;

/**
 * Runnable that starts the given screen's scan manager.
 */
final class ScanStarterRunnable implements Runnable {
	final ScrScanning scanning;

	ScanStarterRunnable(ScrScanning scanning) {
		this.scanning = scanning;
	}

	@Override
	public final void run() {
		scanning.scanManager.start();
	}
}
