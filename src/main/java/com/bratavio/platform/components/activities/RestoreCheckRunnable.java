/*
 * Picks the backup screen to show: it clears the info texts, then shows EXISTING_BACKUP for a
 * local backup or any remote data, and BACKUP_FIRSTTIME otherwise.
 */
package com.bratavio.platform.components.activities;

final class RestoreCheckRunnable implements Runnable {
    final ScrBackupRestore activity;

    RestoreCheckRunnable(ScrBackupRestore scrBackupRestore) {
        this.activity = scrBackupRestore;
    }

    @Override
    public final void run() {
        this.activity.clearInfoTexts();
        if (this.activity.backupManager.isDataBackedUp()) {
            this.activity.showScreen(BackupState.EXISTING_BACKUP);
        } else if (this.activity.backupManager.getRemoteCount(1) > 0 || this.activity.backupManager.getRemoteCount(2) > 0 || this.activity.backupManager.getRemoteCount(3) > 0) {
            this.activity.showScreen(BackupState.EXISTING_BACKUP);
        } else {
            this.activity.showScreen(BackupState.BACKUP_FIRSTTIME);
        }
    }
}
