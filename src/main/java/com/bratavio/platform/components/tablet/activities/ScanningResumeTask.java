package com.bratavio.platform.components.tablet.activities;

final class ScanningResumeTask implements Runnable {
    final ScrScanning scanning;

    ScanningResumeTask(ScrScanning scanning) {
	this.scanning = scanning;
    }

    @Override
    public final void run() {
	// Starts the scan first, then shows its animation.
	scanning.startScanning();
	scanning.showScanningAnimation();
    }
}
