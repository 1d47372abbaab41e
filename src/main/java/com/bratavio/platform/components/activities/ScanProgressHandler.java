/*
 * Updates the scanning screen each time a message arrives. It sets the progress bar, the scanned
 * and threat counts with plural-aware labels, and on completion cancels the progress timer, stores
 * the finished state and shows the result. It reads every figure from the scanner at the moment of
 * handling.
 */
package com.bratavio.platform.components.activities;

import android.os.Handler;
import android.os.Message;

import com.bratavio.platform.market.R;

final class ScanProgressHandler extends Handler
{

    ScanProgressHandler(ScrScanning param1ScrScanning)
    {
        this.scanning  = param1ScrScanning;
    }

    public final void handleMessage(Message message)
    {
        try {
            int i = this.scanning.scanner.getProgress();
            if (this.scanning.progressBar != null) {
                // Keep a minimum visible progress.
                if (i < 5) {
                    i = 5;
                }
                this.scanning.progressBar.setProgress(i);
                this.scanning.progressBar.refreshDrawableState();
            }
            // Files and apps are counted together. For example, 120 files plus 30 apps show 150,
            // using the plural form chosen for 150.
            int filesScanned = this.scanning.scanner.getScannedFileCount() + this.scanning.scanner.getScannedAppCount();
            String fileString = String.format(this.scanning.getString(R.string.lbl_files_scanned), new Object[]{Integer.valueOf(filesScanned), this.scanning.getResources().getQuantityString(R.plurals.file, filesScanned)});
            // The same variable is reused for the combined infected file and app count.
            filesScanned = this.scanning.scanner.getInfectedFileCount() + this.scanning.scanner.getInfectedAppCount();
            String threatString = String.format(this.scanning.getString(R.string.lbl_threats_found), new Object[]{Integer.valueOf(filesScanned), this.scanning.getResources().getQuantityString(R.plurals.threat, filesScanned)});
            this.scanning.threatsText.setText(threatString);
            this.scanning.filesText.setText(fileString);
            // Completion is progress 100 or scanner state 10. The non-null timer check means the
            // finish steps run only while a timer is still set.
            if ((i == 100 || this.scanning.scanner.getState() == 10) && this.scanning.progressTimer != null) {
                this.scanning.progressTimer.cancel();
                ScrScanning.clearProgressTimer(this.scanning);
                this.scanning.resultState = ScrScanning.resolveFinishedState(this.scanning);
                this.scanning.showScanResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    final ScrScanning scanning;

}
