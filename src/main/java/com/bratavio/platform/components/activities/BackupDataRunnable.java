/*
 * Runnable that, when run, asks the ScrBackupData screen it was built with to fill its list by
 * calling populateList.
 */
package com.bratavio.platform.components.activities;

final class BackupDataRunnable implements Runnable {
    final ScrBackupData activity;

    BackupDataRunnable(ScrBackupData scrBackupData) {
        this.activity = scrBackupData;
    }

    @Override
    public final void run() {
        this.activity.populateList();
    }
}
