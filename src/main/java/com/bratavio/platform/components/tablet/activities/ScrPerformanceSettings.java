/*
 * Shows the performance settings screen and opens a protection dialog when it is created. Each
 * time the screen resumes, it checks license feature 14; if that feature is off, the screen
 * finishes and opens Tabsec instead.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.market.R;

public class ScrPerformanceSettings extends TabletMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_performance_settings);
		showProtectionDialog();
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        if(!LicenseManager.getInstance().isFeatureEnabled(14)){
        	Intent intent = new Intent(Main.appContext, Tabsec.class);
    		// CLEAR_TOP brings an existing Tabsec forward and removes the activities above it from
    		// the task.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		this.finish();
    		startActivity(intent);
        }
	}
}
