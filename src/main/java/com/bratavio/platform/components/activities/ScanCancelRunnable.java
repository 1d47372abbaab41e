/*
 * Stops the scanning screen's scanner when run. The scanner field is read at run time, not when
 * the runnable is built.
 */
package com.bratavio.platform.components.activities;

final class ScanCancelRunnable implements Runnable
{

    ScanCancelRunnable(ScrScanning param1ScrScanning)
    {
        this.scanning  = param1ScrScanning;
    }

    public final void run()
    {
        this.scanning.scanner.stop();
    }

    final ScrScanning scanning;
}
