/*
 * Applies the firewall rules in the background and keeps the outcome in result, which
 * doInBackground also returns boxed. onPreExecute first drops any open spinner so at most one is
 * shown, and opens a new one only while apps are loading.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;

public final class FirewallStatusTask extends AsyncTask {
     protected final void onPostExecute(Object output) {
        // While popupDirty is set, the loading flag and the spinner stay untouched after the rules
        // are applied.
        if (!ScrFirewallAppList.popupDirty) {
            ScrFirewallAppList.clearLoadingApps();
            if (list.action != null && list.action.isShowing()) {
                list.action.dismiss();
                list.action = null;
            }
        }
    }
     protected final void onPreExecute() {
        if (list.action != null && list.action.isShowing()) {
            list.action.dismiss();
            list.action = null;
        }
        if (ScrFirewallAppList.loadingApps) {
            list.action = new SpinnerProgressDialog(ScrFirewallAppList.context);
            list.action.setMessage("Please Wait");
            list.action.setCancelable(false);
            list.action.show();
        }
    }
     protected final Object doInBackground(Object aobj[]) {
        return result = ScrFirewallAppList.applyFirewallRules();
    }

    public FirewallStatusTask(ScrFirewallAppList scrfirewallapplist) {
        super();
        result = false;
        list = scrfirewallapplist;
    }
    public boolean result;
    final ScrFirewallAppList list;
}
