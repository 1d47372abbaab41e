/*
 * Runs on the timer's thread and posts message 0 to the screen's progress handler, so the view
 * update happens on the handler's thread. A tick is skipped while the scan is paused or the
 * progress bar is not set.
 */
package com.bratavio.platform.components.activities;

import java.util.TimerTask;

final class ScanProgressTimerTask extends TimerTask
{

    private ScanProgressTimerTask(ScrScanning param1ScrScanning)
    {
        this.scanning  = param1ScrScanning;
    }

    public final void run()
    {
        if(this.scanning.progressBar != null && !this.scanning.scanPaused)
            this.scanning.progressHandler.sendEmptyMessage(0);
    }

    final ScrScanning scanning;

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    ScanProgressTimerTask(ScrScanning param1ScrScanning, byte param1Byte)
    {
        this(param1ScrScanning);
    }
}
