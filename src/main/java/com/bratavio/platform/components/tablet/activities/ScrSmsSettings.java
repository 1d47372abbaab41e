/*
 * Shows the tablet SMS menu layout, then calls the inherited showProtectionDialog.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

public class ScrSmsSettings extends TabletMenuActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_sms_main_menu);			

		showProtectionDialog();
    }
}
