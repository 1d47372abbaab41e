package com.bratavio.platform.components.activities;

final class ScanStepRunnable implements Runnable
{

    ScanStepRunnable(ScrScanning param1ScrScanning)
    {
        this.scanning = param1ScrScanning;
    }

    public final void run()
    {
        // Reads scanning.scanner when run, not when built, so it resumes whichever scanner is
        // current at that moment.
        this.scanning.scanner.resume();
    }

    final ScrScanning scanning;
}
