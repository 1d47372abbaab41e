/*
 * Click listener tied to a ScrLastBackup screen; its onClick body is empty, so a click on the
 * bound view does nothing.
 */
package com.bratavio.platform.components.activities;

import android.view.View;

final class LastBackupCancelClickListener implements android.view.View.OnClickListener {
     LastBackupCancelClickListener(ScrLastBackup scrlastbackup) {
        super();
        screen = scrlastbackup;
    }
     public final void onClick(View v) {
    }
     final ScrLastBackup screen;
}
