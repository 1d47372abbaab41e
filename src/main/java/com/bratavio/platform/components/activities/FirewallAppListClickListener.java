package com.bratavio.platform.components.activities;

import android.view.View;

/**
 * Click handler that passes its list to ScrFirewallAppList.access$1600.
 */
final class FirewallAppListClickListener implements View.OnClickListener {

	final ScrFirewallAppList list;

	FirewallAppListClickListener(ScrFirewallAppList list) {
		super();
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		ScrFirewallAppList.access$1600(this.list);
	}
}
