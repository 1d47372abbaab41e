package com.bratavio.platform.components.activities;

final class ScanFinishRunnable implements Runnable
{

    ScanFinishRunnable(ScrScanning param1ScrScanning)
    {
        this.scanning  = param1ScrScanning;
    }

    public final void run()
    {
        // Reads scanning.scanner at run time, so it pauses the scanner current at that moment.
        this.scanning.scanner.pause();
    }

    final ScrScanning scanning;
}
