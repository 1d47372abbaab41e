/*
 * Handles progress messages on the scanning screen by reading the scan's progress, showing it on
 * the bar and refreshing the counters. When progress reaches 100 or the scan state is 10, it
 * cancels the progress timer, records the finished state and creates the scan intent.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Handler;
import android.os.Message;

final class ScanningHandler extends Handler
{
    final ScrScanning scanning;

    ScanningHandler(ScrScanning scrscanning)
    {
        super();
        scanning = scrscanning;
    }

    @Override
    public final void handleMessage(Message message)
    {
        try
        {
            int progress = scanning.scanManager.getProgress();
            if(scanning.progressBar != null)
            {
                // The bar never shows below 5; a reading of 2 is shown as 5.
                if(progress < 5)
                    progress = 5;
                scanning.progressBar.setProgress(progress);
                scanning.progressBar.refreshDrawableState();
            }
            scanning.updateCounters();
            if((progress == 100 || scanning.scanManager.getState() == 10) && scanning.progressTimer != null)
            {
                scanning.progressTimer.cancel();
                ScrScanning.clearProgressTimer(scanning);
                scanning.scanState = ScrScanning.resolveFinishedState(scanning);
                scanning.createScanIntent();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
