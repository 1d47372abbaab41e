/*
 * Runnable that first builds the backup screen's toggle view, which draws its current state, and
 * then sets up the schedule spinner.
 */
package com.bratavio.platform.components.activities;

final class BackupViewInitRunnable implements Runnable {
    final ScrBackup activity;

    BackupViewInitRunnable(ScrBackup scrBackup) {
        this.activity = scrBackup;
    }

    @Override
    public final void run() {
        this.activity.toggleView = new BackupToggleView(this.activity);
        this.activity.setupScheduleSpinner();
    }
}
