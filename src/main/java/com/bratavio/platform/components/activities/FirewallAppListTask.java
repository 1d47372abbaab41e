package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.firewall.FirewallAppAdapter;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;

/**
 * Loads the installed-app list for the firewall screen. loadAppList fills the list in the
 * background, and the adapter is built afterwards on the UI thread.
 */
public final class FirewallAppListTask extends AsyncTask {
     protected final void onPostExecute(Object output) {
        ScrFirewallAppList.clearLoadingApps();
        // The progress dialog is closed before the adapter is set. list.action is nulled so a
        // later task cannot dismiss the same dialog again.
        if (list.action != null && list.action.isShowing()) {
            list.action.dismiss();
            list.action = null;
        }

        list.adapter = new FirewallAppAdapter(ScrFirewallAppList.context, list.appItems);
        list.listView.setAdapter(list.adapter);
    }
     protected final void onPreExecute() {
        if (ScrFirewallAppList.loadingApps) {
            list.action = new SpinnerProgressDialog(ScrFirewallAppList.context);
            list.action.setMessage("Please Wait");
            list.action.setCancelable(false);
            list.action.show();
        }
        // onPreExecute runs on the UI thread before doInBackground, so the package list and popup
        // checkboxes already exist when loadAppList runs.
        list.installedPackages = ScrFirewallAppList.packageManager.getInstalledPackages(0);
        ScrFirewallAppList.inflater = (LayoutInflater)ScrFirewallAppList.context.getSystemService("layout_inflater");
        ScrFirewallAppList.popupView = ScrFirewallAppList.inflater.inflate(R.layout.firewall_popup, (ViewGroup)list.findViewById(R.id.rl_fwpopup));
        ScrFirewallAppList.wifiCheckBox = (CheckBox)ScrFirewallAppList.popupView.findViewById(R.id.cb_wifi);
        ScrFirewallAppList.threeGCheckBox = (CheckBox)ScrFirewallAppList.popupView.findViewById(R.id.cb_3g);
        ScrFirewallAppList.twoGCheckBox = (CheckBox)ScrFirewallAppList.popupView.findViewById(R.id.cb_2g);
    }
     protected final Object doInBackground(Object aobj[]) {
        ScrFirewallAppList.loadAppList(list);
        // Always true; onPostExecute ignores the result.
        return Boolean.valueOf(true);
    }

    public FirewallAppListTask(ScrFirewallAppList scrfirewallapplist) {
        super();
        loaded = false;
        this.list = scrfirewallapplist;
    }
    public boolean loaded;
    final ScrFirewallAppList list;
}
