package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

/**
 * Backup settings screen; showProtectionDialog runs after the layout is set.
 */
public class ScrBackupSettings extends TabletMenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_backup_settings);
        showProtectionDialog();
    }
}
