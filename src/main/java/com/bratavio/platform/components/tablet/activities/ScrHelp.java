/*
 * Help screen whose title bar and titles view can be hidden: titleBarHidden holds the state,
 * toggleTitleBar flips it and applies it, and Back first restores a hidden bar before leaving the
 * screen.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.bratavio.platform.market.R;

public class ScrHelp extends TabletMenuActivity {
	public boolean titleBarHidden = false;
	
	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		
		if (titleBarHidden) {
			toggleTitleBar();
		}
		else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns nothing; its only action is calling the inherited showProtectionDialog.
	 */
	public final void getStatusBarHeight(){
		showProtectionDialog();
	}
	
	public final void showScanOptionsPopup(boolean gone){
		int visibility;
		if(gone){
			// GONE also frees the layout space the two views took, unlike INVISIBLE.
			visibility = View.GONE;
		}
		else{
			visibility = View.VISIBLE;
		}
		findViewById(R.id.rl_title_bar).setVisibility(visibility);
		findViewById(R.id.titles).setVisibility(visibility);
	}
	

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
	public final void toggleTitleBar() {	

		titleBarHidden = !titleBarHidden;	
		showScanOptionsPopup(titleBarHidden);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_help);
	}
}
