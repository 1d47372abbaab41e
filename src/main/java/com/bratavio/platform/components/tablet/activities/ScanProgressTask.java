/*
 * Timer task that asks the scanning screen's handler to refresh progress by sending message 0, as
 * long as a progress bar exists and stopDialogShown is false.
 */
package com.bratavio.platform.components.tablet.activities;

import java.util.TimerTask;

final class ScanProgressTask extends TimerTask
{
    final ScrScanning scanning;
    ScanProgressTask(ScrScanning scrscanning)
    {
        super();
        scanning = scrscanning;
    }

    ScanProgressTask(ScrScanning scrscanning, byte unused)
    {
        this(scrscanning);
    }

    @Override
    public final void run()
    {
        if(scanning.progressBar != null && !scanning.stopDialogShown)
            scanning.scanHandler.sendEmptyMessage(0);
    }
}
