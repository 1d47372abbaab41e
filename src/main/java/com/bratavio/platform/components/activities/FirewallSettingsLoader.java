/*
 * Applies firewall rules on a background thread through ScrFWSettings.applyFirewallRules, showing
 * a non-cancelable spinner meanwhile if rules are pending and dismissing it afterwards.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;

public final class FirewallSettingsLoader extends AsyncTask {

	public boolean loaded;
	final ScrFWSettings settings;

	public FirewallSettingsLoader(ScrFWSettings settings) {
		super();
		this.loaded = false;
		this.settings = settings;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// loaded is written on the worker thread; the boxed result is also returned but
		// onPostExecute does not read it.
		this.loaded = ScrFWSettings.applyFirewallRules();
		return Boolean.valueOf(this.loaded);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The pending flag is cleared first, and the dialog reference is dropped once it has been
		// dismissed.
		ScrFWSettings.clearRulesPending();
		if (this.settings.action != null && this.settings.action.isShowing()) {
			this.settings.action.dismiss();
			this.settings.action = null;
		}

	}

	@Override
	protected final void onPreExecute() {
		if (ScrFWSettings.rulesPending) {
			this.settings.action = new SpinnerProgressDialog(ScrFWSettings.context);
			this.settings.action.setMessage("Please Wait");
			this.settings.action.setCancelable(false);
			this.settings.action.show();
		}

	}
}
