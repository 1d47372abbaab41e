/*
 * Binds view clicks to one ScrFirewallAppList instance; the clicked view is ignored, so every view
 * using this listener makes the same call.
 */
package com.bratavio.platform.components.activities;

import android.view.View;

/**
 * Click handler that passes its list to ScrFirewallAppList.showInfoDialog.
 */
final class FirewallAppListClickListener implements View.OnClickListener {

	final ScrFirewallAppList list;

	FirewallAppListClickListener(ScrFirewallAppList list) {
		super();
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		ScrFirewallAppList.showInfoDialog(this.list);
	}
}
