/*
 * Sets the general settings layout, then calls the inherited showProtectionDialog once the content
 * view exists.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

public class ScrGeneralSettings extends TabletMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_general_settings);
        showProtectionDialog();
    }
}
