package com.bratavio.platform.components.tablet.activities;

final class ScanningSecondInvokeTask implements Runnable {
    final ScrScanning scanning;

    ScanningSecondInvokeTask(ScrScanning scanning) {
	this.scanning = scanning;
    }

    /**
     * Only stops scanManager; keeps no state beyond the screen reference.
     */
    @Override
    public final void run() {
	scanning.scanManager.stop();
    }
}
