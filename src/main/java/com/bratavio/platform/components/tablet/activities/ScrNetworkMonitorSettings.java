/*
 * Shows the network monitor settings layout and calls showProtectionDialog on creation, and on
 * every resume leaves for Tabsec when license feature 13 is off.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.market.R;

public class ScrNetworkMonitorSettings extends TabletMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_networkmonitor_settings);
        showProtectionDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*
         * If the network monitor feature is disabled, go back to Tabsec and close the network
         * monitor settings page
         */
        if (!LicenseManager.getInstance().isFeatureEnabled(13)) {
            Intent intent = new Intent(Main.appContext, Tabsec.class);
            // CLEAR_TOP drops activities stacked above an existing Tabsec; because the check runs
            // on each resume, a feature disabled while this screen was paused is caught on return.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        }
    }
}
