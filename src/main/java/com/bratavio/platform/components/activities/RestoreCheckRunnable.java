package com.bratavio.platform.components.activities;

/**
 * Chooses between the existing-backup screen and the first-time screen.
 */
final class RestoreCheckRunnable implements Runnable {
    final ScrBackupRestore activity;

    RestoreCheckRunnable(ScrBackupRestore scrBackupRestore) {
        this.activity = scrBackupRestore;
    }

    @Override
    public final void run() {
        // Info texts are cleared before the screen is chosen.
        ScrBackupRestore.clearInfoTexts(this.activity);
        if (this.activity.backupManager.isDataBackedUp()) {
            ScrBackupRestore.showScreen(this.activity, BackupState.EXISTING_BACKUP);
        } else if (this.activity.backupManager.getRemoteCount(1) > 0 || this.activity.backupManager.getRemoteCount(2) > 0 || this.activity.backupManager.getRemoteCount(3) > 0) {
            ScrBackupRestore.showScreen(this.activity, BackupState.EXISTING_BACKUP);
        } else {
            ScrBackupRestore.showScreen(this.activity, BackupState.BACKUP_FIRSTTIME);
        }
    }
}
