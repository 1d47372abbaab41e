package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

/**
 * Antivirus settings screen; showProtectionDialog runs after the layout is set.
 */
public class ScrAntivirusSettings extends TabletMenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_antivirus_settings);
        showProtectionDialog();
    }
}
