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
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The selection is ignored unless licence feature 7 is enabled, so the stored interval
        // stays unchanged.
        if (LicenseManager.getInstance().isFeatureEnabled(7)) {
            // Spinner position to backup interval in days
            int i2;
            // For example, position 2 stores 15 days and position 3 stores 30.
            switch (i) {
                case 0:
                    i2 = 1;
                    break;
                case 1:
                    i2 = 7;
                    break;
                case 2:
                    i2 = 15;
                    break;
                case 3:
                    i2 = 30;
                    break;
                default:
                    // Any position beyond the four options stores 0 days.
                    i2 = 0;
                    break;
            }
            // Preferences are opened before the write.
            BackupPreferences.open();
            BackupPreferences.setBackupDays(i2);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
