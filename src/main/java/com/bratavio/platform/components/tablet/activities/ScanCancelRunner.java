/*
 * Runnable that pauses the scanning screen's scan through its scanManager when run.
 */
package com.bratavio.platform.components.tablet.activities;

final class ScanCancelRunner
    implements Runnable
{

    final ScrScanning scanning;

    ScanCancelRunner(ScrScanning scrscanning)
    {
        super();
        scanning = scrscanning;
    }

    @Override
    public final void run()
    {
        scanning.scanManager.pause();
    }
}
