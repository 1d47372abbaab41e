/*
 * Shows the tablet_fw_settings layout and, on each creation, refreshes the static
 * installedPackages list that other code can read.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

import java.util.List;

public class ScrFwSettings extends TabletMenuActivity {

    /** List of all installed Packages */
    public static List installedPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_fw_settings);
        // Flags 0 requests no extra package details; the previous list is replaced.
        installedPackages = getPackageManager().getInstalledPackages(0);
    }
}
