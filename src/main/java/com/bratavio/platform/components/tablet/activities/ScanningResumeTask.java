package com.bratavio.platform.components.tablet.activities;

final class ScanningResumeTask implements Runnable {
    final ScrScanning scanning;

    ScanningResumeTask(ScrScanning scanning) {
	this.scanning = scanning;
    }

    @Override
    public final void run() {
	// Marks the start animation as played, then shows the scanning loop.
	ScrScanning.setAnimationReady(scanning);
	scanning.showScanningAnimation();
    }
}
