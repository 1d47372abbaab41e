/*
 * Tablet web security settings screen that shows a protection dialog on creation and can refuse
 * the Back key through backBlocked. On every resume it returns to the Tabsec screen while license
 * feature 8 is off.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.market.R;

public class ScrWebSecuritySettings extends TabletMenuActivity {
	
    /**
     * While this is true, Back presses are ignored.
     */
    public boolean backBlocked = false;
	
	@Override
    public void onBackPressed() {
        if (!backBlocked)
            super.onBackPressed();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_websecurity_settings);
        showProtectionDialog();
	}
	
    /**
     * Leaves for the main screen when the feature is not enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!LicenseManager.getInstance().isFeatureEnabled(8))
    	{
        	final Intent intent = new Intent(Main.appContext, Tabsec.class);
        	// CLEAR_TOP brings back an existing Tabsec and drops the activities above it, while
        	// this screen finishes itself.
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	finish();
        	startActivity(intent);
    	}
    }

}
