/*
 * Antitheft home settings screen: it sets its localized title, then starts dialog 10 through
 * DialogManager with itself as the host.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;

import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;

public class ScrAtHome extends SettingsListBaseClass {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setTitle(RecoveryStrings.getString(R.string.title_antitheft));
		
		DialogManager.startDialog(this, 10);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
