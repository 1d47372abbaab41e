/*
 * List adapter for the firewall screen. Each row shows one AppInfo with a check box whose icon
 * reflects the block lists in the FirewallSettings singleton. packageName is used as a numeric uid
 * string, the same text the lists store. Settings are re-read on every bind. Clicks find their row
 * through ViewHolder tags: the row and the check box go to RowClickListener and
 * ToggleClickListener, and the customise button comes back to onClick here.
 */
package com.bratavio.platform.firewall;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.components.activities.FirewallSettingsLoader;
import com.bratavio.platform.components.activities.ScrFWSettings;
import com.bratavio.platform.components.activities.ScrFirewallAppList;
import com.bratavio.platform.market.R;

/**
 * Firewall app list. Each block list is a string of ids, each followed by '|', e.g.
 * "10023|10045|". An app counts as listed when a whole entry equals its id, so 1000 does not
 * match "11000|".
 */
public final class FirewallAppAdapter extends ArrayAdapter implements View.OnClickListener {
    AppInfo[] apps = null;
    /**
     * Points at the holder of the row most recently bound or clicked, not one per row, so each
     * listener resets it from the view tag before use.
     */
    ViewHolder holder = null;
    /**
     * Static and shared with ToggleClickListener, which reassigns it before each toggle.
     */
    static FirewallSettings settings;
    static boolean settingsLaunched = false;
    Context context;
    /**
     * Cached copies of the block lists, refreshed by loadSettings and by ToggleClickListener.
     */
    String mobileRestrictions = "";
    String wifiRestrictions = "";
    String backgroundRestrictions = "";
    String permissionRestrictions = "";
    boolean disabled = false;
    int layoutId = R.layout.listview_item_row;

    public FirewallAppAdapter(Context context, AppInfo[] objects) {
        super(context, R.layout.listview_item_row, objects);
        this.context = context;
        this.apps = objects;
        loadSettings();
    }

    public static void refreshSettings() {
        // The reload goes through FirewallSettingsLoader with a new ScrFWSettings, and
        // settingsLaunched is set before the load starts.
        FirewallSettingsLoader loader = new FirewallSettingsLoader(new ScrFWSettings());
        settingsLaunched = true;
        loader.execute((Void) null);
    }

    private void loadSettings() {
        settings = FirewallSettings.getInstance();
        mobileRestrictions = FirewallAppAdapter.settings.getBlockedUids3g();
        wifiRestrictions = FirewallAppAdapter.settings.getBlockedUidsWifi();
        // The 2g list is the one this adapter treats as background restrictions.
        // permissionRestrictions is not refreshed here.
        backgroundRestrictions = FirewallAppAdapter.settings.getBlockedUids2g();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        loadSettings();
        // When the firewall is off or set to block everything, no item counts as enabled.
        return settings.isEnabled() && !settings.isBlockAll() && super.areAllItemsEnabled();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        loadSettings();

        // A new row is inflated against its parent and gets a ViewHolder as its tag; a recycled
        // row reuses the holder it already carries.
        if (null == convertView) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = inflater.inflate(this.layoutId, parent, false);
            this.holder = new ViewHolder();
            this.holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
            this.holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
            this.holder.networkCheck = (CheckBox) convertView.findViewById(R.id.fw_allow_network);
            this.holder.customiseButton = (ImageView) convertView.findViewById(R.id.fw_customise);
            this.holder.customiseButton.setBackgroundResource(R.drawable.fw_list_btn_customize);
            this.holder.row = (RelativeLayout) convertView.findViewById(R.id.rl_fw_grp);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }

        loadSettings();

        AppInfo app = this.apps[position];
        this.holder.title.setText(app.label);
        this.holder.icon.setImageDrawable(app.icon);
        this.holder.app = app;

        // An app in the all-blocked list is shown unchecked with the no-permissions icon, and its
        // row and customise button are disabled. For example, blockedUidsAll "10023|" with
        // packageName "10023" gives a blocked row. Otherwise the icon is partial if the uid is in
        // any of the wifi, 3g or 2g lists, and full if it is in none.
        if (FirewallSettings.isListed(settings.getBlockedUidsAll(), this.holder.app.packageName)) {
            this.holder.networkCheck.setChecked(false);
            this.holder.networkCheck.setButtonDrawable(R.drawable.ic_no_permissions);
            this.holder.customiseButton.setEnabled(false);
            this.holder.row.setEnabled(false);
        } else {
            if (FirewallSettings.isListed(settings.getBlockedUidsWifi(), this.holder.app.packageName)
                    || FirewallSettings.isListed(settings.getBlockedUids3g(), this.holder.app.packageName)
                    || FirewallSettings.isListed(settings.getBlockedUids2g(), this.holder.app.packageName)) {
                this.holder.networkCheck.setButtonDrawable(R.drawable.ic_partial_permissions);
            } else {
                this.holder.networkCheck.setButtonDrawable(R.drawable.ic_all_permissions);
            }

            this.holder.networkCheck.setChecked(true);
            this.holder.customiseButton.setEnabled(true);
            this.holder.row.setEnabled(true);
        }

        // Listeners are created on every bind and find their row through the tags set below, so a
        // recycled view acts on the app it now shows.
        final RowClickListener rowListener = new RowClickListener(this);
        final ToggleClickListener toggleListener = new ToggleClickListener(this);
        this.holder.row.setOnClickListener(rowListener);
        this.holder.networkCheck.setOnClickListener(toggleListener);
        this.holder.customiseButton.setOnClickListener(this);

        this.holder.networkCheck.setTag(this.holder);
        this.holder.customiseButton.setTag(this.holder);
        this.holder.title.setTag(this.holder);
        this.holder.icon.setTag(this.holder);
        this.holder.row.setTag(this.holder);

        // Keeping these children non-focusable leaves the row itself clickable inside the
        // ListView.
        this.holder.customiseButton.setFocusable(false);
        this.holder.networkCheck.setFocusable(false);

        // This check runs last, so it overrides every enabled state set above.
        if (settings.isBlockAll() || !settings.isEnabled()) {
            this.holder.customiseButton.setEnabled(false);
            this.holder.networkCheck.setEnabled(false);
            this.holder.icon.setEnabled(false);
            this.holder.title.setEnabled(false);
            this.holder.row.setEnabled(false);
        }

        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        loadSettings();
        return settings.isEnabled() && !settings.isBlockAll();
    }

    @Override
    public final void onClick(View view) 
    {
        ViewHolder h = (ViewHolder) view.getTag();
        final String appName = h.app.packageName;
        loadSettings();
        final boolean isBackgroundSelected = FirewallSettings.isListed(this.backgroundRestrictions, appName);
        final boolean isMobileSelected = FirewallSettings.isListed(this.mobileRestrictions, appName);
        final boolean isWiFiSelected = FirewallSettings.isListed(this.wifiRestrictions, appName);
        // The popup gets the three flags in wifi, mobile, background order, taken from lists that
        // were re-read just before.
        ScrFirewallAppList.showPopup(isWiFiSelected, isMobileSelected, isBackgroundSelected, appName, h);
    }
}
