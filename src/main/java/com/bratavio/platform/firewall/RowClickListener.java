/*
 * Routes a click anywhere on a row to that row's check box, so the box toggles and
 * ToggleClickListener runs just as on a direct tap.
 */
package com.bratavio.platform.firewall;

import android.view.View;

final class RowClickListener implements View.OnClickListener {

	final FirewallAppAdapter adapter;
	
	RowClickListener(FirewallAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.holder = (ViewHolder) v.getTag();
		adapter.holder.networkCheck.performClick();
	}

}
