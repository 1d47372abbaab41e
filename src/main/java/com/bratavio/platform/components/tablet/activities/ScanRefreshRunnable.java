/*
 * When run, toggles the menu of the ScrScanning screen it was built with.
 */
package com.bratavio.platform.components.tablet.activities;

final class ScanRefreshRunnable implements Runnable {
	final ScrScanning scanning;

	ScanRefreshRunnable(ScrScanning scanning) {
		this.scanning = scanning;
	}

	@Override
	public final void run() {
		scanning.toggleMenu();
	}
}
