/*
 * Turns a choice in the backup schedule spinner into a backup interval in days and stores it in
 * BackupPreferences. It does this only while licence feature 7 is enabled; otherwise selections
 * are dropped.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.backup.BackupPreferences;

final class BackupPeriodSelectedListener implements AdapterView.OnItemSelectedListener {
    final ScrBackup activity;

    BackupPeriodSelectedListener(ScrBackup scrBackup) {
        this.activity = scrBackup;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // With feature 7 off nothing is stored, so the saved interval keeps its old value.
        if (LicenseManager.getInstance().isFeatureEnabled(7)) {
            // Spinner position to backup interval in days
            int days;
            switch (position) {
                case 0:
                    days = 1;
                    break;
                case 1:
                    days = 7;
                    break;
                case 2:
                    days = 15;
                    break;
                case 3:
                    days = 30;
                    break;
                // Positions past 3 store 0 days; position 2, for example, stores 15.
                default:
                    days = 0;
                    break;
            }
            BackupPreferences.open();
            BackupPreferences.setBackupDays(days);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
