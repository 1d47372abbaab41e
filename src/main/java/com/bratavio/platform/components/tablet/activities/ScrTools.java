/*
 * Tablet tools menu screen that inflates tablet_tools and records in instanceSaved whether its
 * state has been saved.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

/**
 * Tools menu.
 * 
 */
public class ScrTools extends TabletMenuActivity {

    /** The instance saved.
     */
    private boolean instanceSaved;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_tools);
	}

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Set only after the superclass has saved state; nothing in this class clears it.
        this.instanceSaved = true;
    }
}
