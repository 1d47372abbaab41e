package com.bratavio.platform.components.activities;

import android.view.View;

/**
 * Last-backup click handler. onClick is empty, so a tap has no effect.
 */
final class LastBackupClickListener3 implements android.view.View.OnClickListener {
     LastBackupClickListener3(ScrLastBackup scrlastbackup) {
        super();
        screen = scrlastbackup;
    }
     public final void onClick(View v) {
    }
     final ScrLastBackup screen;
}
