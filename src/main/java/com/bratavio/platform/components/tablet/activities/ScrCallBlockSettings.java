package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

/**
 * Call block settings screen; showProtectionDialog runs after the layout is set.
 */
public class ScrCallBlockSettings extends TabletMenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_call_block_settings);
        showProtectionDialog();
    }
}
