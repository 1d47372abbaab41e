/*
 * Lists installed apps that hold the INTERNET permission so each one's network access can be set.
 * loadAppList merges packages that share a uid into one row and turns uid 1000 into a single
 * "System Apps" row. It then builds an AppInfo array sorted by AppLabelComparator for the adapter.
 * The loading runs in FirewallAppListTask or FirewallStatusTask, started by refreshApps or
 * startLoad. A row tap goes through showPopup, which opens a popup with Wi-Fi, 3G and 2G
 * checkboxes; FirewallAppToggleListener saves it. The popup views, checkboxes and flags are static
 * so those tasks and listeners can share them.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.firewall.AppInfo;
import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.firewall.FirewallAppAdapter;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.firewall.ViewHolder;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Firewall Apps list where user can block specific application from getting internet( Wifi/ 3g/ 2g)
 */
public class ScrFirewallAppList extends Activity {
    public static Context context;
    public static View popupView;
    public List installedPackages;
    public ArrayList appRows;
    public AppInfo[] appItems;
    /**
     * popupPackage records which package the open popup edits; popupOpen keeps showPopup from
     * opening a second popup.
     */
    static String popupPackage;
    static LayoutInflater inflater;
    static boolean popupOpen = false;
    static PopupWindow popupWindow;
    static CheckBox twoGCheckBox;
    static CheckBox threeGCheckBox;
    static CheckBox wifiCheckBox;
    /**
     * Allowed flags are the inverse of the blocked flags passed to showPopup and seed the checkbox
     * states.
     */
    static boolean wifiAllowed;
    static boolean twoGAllowed;
    static boolean threeGAllowed;
    static boolean popupDirty;
    static PackageManager packageManager;
    static FirewallSettings firewallSettings;
    static FirewallStatusTask loadTask;
    static boolean loadingApps = false;
    static Drawable systemIcon;
    ArrayList appList;
    SpinnerProgressDialog action;
    ListView listView;
    FirewallAppAdapter adapter;
    FirewallAppListTask refreshTask = new FirewallAppListTask(this);

    /**
     * Uses the same mapping as the settings screen: 0 for Wi-Fi, 1 for the listed older mobile
     * subtypes, 2 for other mobile, -1 for none. It reads the static context, which onCreate sets.
     */
    public static int getNetworkType() {

        int retFlag = -1;
        ConnectivityManager connManager = (ConnectivityManager) (context)
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi.isConnected()) {
            retFlag = 0;
        } else if (mobile != null && mobile.isConnected()) {
            int networkType = mobile.getSubtype();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    retFlag = 1;
                    break;
                default:
                    retFlag = 2;
            }
        }
        return retFlag;
    }
    /**
     * Returns the first index whose category equals the given value, or -1. loadAppList stores the
     * uid string in category, so the lookup is by uid.
     */
    static int indexOfPackage(ArrayList items, String category) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            FirewallAppEntry row = (FirewallAppEntry) items.get(i);
            if (row.category.equals(category)) {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Lists are matched by whole entry (FirewallSettings.isListed). A package on the blocked list
     * is reported blocked on all three networks without checking the per-network lists. Example
     * result: "Wi-Fi:Allowed, 3G:Blocked, 2G:Allowed ".
     */
    public static String getRuleSummary(String packageName) {

        String fwRules = "";
        FirewallSettings firewallSettings = FirewallSettings.getInstance();

        if (!FirewallSettings.isListed(firewallSettings.getBlockedUidsAll(), packageName)) {
            firewallSettings.getBlockedUidsAll();
            if (!FirewallSettings.isListed(firewallSettings.getBlockedUidsWifi(), packageName))
                fwRules += "Wi-Fi:Allowed, ";
            else
                fwRules += "Wi-Fi:Blocked, ";

            if (!FirewallSettings.isListed(firewallSettings.getBlockedUids3g(), packageName))
                fwRules += "3G:Allowed, ";
            else
                fwRules += "3G:Blocked, ";

            if (!FirewallSettings.isListed(firewallSettings.getBlockedUids2g(), packageName))
                fwRules += "2G:Allowed ";
            else
                fwRules += "2G:Blocked ";

        } else {
            fwRules += "Wi-Fi:Blocked, ";
            fwRules += "3G:Blocked, ";
            fwRules += "2G:Blocked ";
        }

        return fwRules;
    }

    /** The all-networks ("uid|") list as it stands, for FirewallManager to store. */
    public static String buildPermissionList() {
        return FirewallSettings.getInstance().getBlockedUidsAll();
    }

    /**
     * Opens dialog 39 through DialogManager with this list as the owner.
     */
    static void showInfoDialog(ScrFirewallAppList list) {
        DialogManager.startDialog(list, 39);
    }

    /**
     * Ignored while a popup is open. The popup fills the screen and ignores outside touches, so
     * only the save button or the back key in onKeyDown closes it. The save button gets a new
     * listener bound to this row's holder on every open. popupView and the three checkboxes must
     * already be set.
     */
    public static void showPopup(boolean wifiBlocked, boolean threeGBlocked, boolean twoGBlocked, String packageName, ViewHolder holder) {
        if (!popupOpen) {
            popupPackage = packageName;
            twoGAllowed = !twoGBlocked;
            wifiAllowed = !wifiBlocked;
            threeGAllowed = !threeGBlocked;
            popupWindow = new PopupWindow(context);
            popupWindow.setContentView(popupView);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(false);

            wifiCheckBox.setChecked(wifiAllowed);
            threeGCheckBox.setChecked(threeGAllowed);
            twoGCheckBox.setChecked(twoGAllowed);
            popupOpen = true;
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            Button b = (Button) popupView.findViewById(R.id.bt_fw_popupsave);
            b.setOnClickListener(new FirewallAppToggleListener(holder));
        }
    }
    /**
     * Same uid lookup as in ScrFWSettings, but it uses this class's packageManager without filling
     * it, so onCreate must run first.
     */
    static String getUidForPackage(String packageName) {

        String appUid = "";
        PackageManager pm = ScrFirewallAppList.packageManager;
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packageName, 0);
            appUid += info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            appUid = "";
        }

        return appUid;
    }

    /**
     * Runs FirewallStatusTask on a new ScrFirewallAppList that the system never created, and marks
     * loadingApps before execute.
     */
    public static void startLoad() {
        loadTask = new FirewallStatusTask(new ScrFirewallAppList());
        loadingApps = true;
        loadTask.execute(new Void[] { null });
    }

    /**
     * Only packages granted INTERNET are considered. The first package for a uid creates a row
     * keyed by that uid; later packages append their label and switch to the group icon. Example:
     * two packages on uid 10057 give one row labeled "A,B". A uid-1000 package adds no row but
     * sets systemIcon, which one "System Apps" row at index 0 then uses.
     */
    static void loadAppList(ScrFirewallAppList list) {
        String blockedApps = (firewallSettings = FirewallSettings.getInstance()).getBlockedUidsAll();
        if (list.appList != null) {
            list.appList.clear();
        }
        list.appList = new ArrayList();
        for (int i = 0; i < list.installedPackages.size(); i++) {
            PackageInfo info = (PackageInfo) list.installedPackages.get(i);
            if (packageManager.checkPermission("android.permission.INTERNET", info.packageName) == PackageManager.PERMISSION_GRANTED
                    && getUidForPackage(info.packageName) != "1000") {
                int index = indexOfPackage(list.appList, getUidForPackage(info.packageName));
                if (index == -1) {
                    FirewallAppEntry entry = new FirewallAppEntry(list);
                    entry.label = info.applicationInfo.loadLabel(packageManager).toString();
                    entry.packageName = info.packageName;
                    entry.category = getUidForPackage(info.packageName);
                    entry.version = info.versionName;
                    entry.flags = info.versionCode;
                    entry.icon = info.applicationInfo.loadIcon(packageManager);
                    if (!entry.category.equals("1000")) {
                        list.appList.add(entry);
                    } else {
                        // systemIcon is static, so it keeps its earlier value, or null, when no
                        // uid-1000 package passes the filter.
                        systemIcon = list.getResources().getDrawable(R.drawable.ic_android_apps);
                    }
                } else {
                    // Apps sharing a uid are grouped into one row.
                    FirewallAppEntry existing = (FirewallAppEntry) list.appList.get(index);
                    existing.label = existing.label
                            .concat("," + info.applicationInfo.loadLabel(packageManager).toString());
                    existing.icon = list.getResources().getDrawable(R.drawable.ic_app_group);
                }
            }
        }
        // The synthetic row uses category "1000" so its blocked state is looked up under the
        // system uid like any other row.
        FirewallAppEntry systemEntry = new FirewallAppEntry(list);
        systemEntry.label = "System Apps";
        systemEntry.packageName = "";
        systemEntry.category = "1000";
        systemEntry.flags = 1;
        systemEntry.version = "SystemApps";
        systemEntry.icon = systemIcon;
        list.appList.add(0, systemEntry);
        int size = list.appList.size();
        for (int i = 0; i < size; i++) {
            FirewallAppEntry row = (FirewallAppEntry) list.appList.get(i);
            Log.v(row.label, "\t" + row.packageName + "\t" + row.version + "\t" + row.flags);
        }
        // appRows is the same list object as appList, not a copy.
        list.appRows = list.appList;
        list.appItems = new AppInfo[list.appRows.size()];
        for (int i = 0; i < list.appRows.size(); i++) {
            FirewallAppEntry row = (FirewallAppEntry) list.appRows.get(i);
            // Blocked state is looked up by whole uid entry, e.g. "|10057|".
            boolean allowed = !FirewallSettings.isListed(blockedApps, row.category);
            list.appItems[i] = new AppInfo(row.icon, row.label, row.category, allowed);
        }
        // AppLabelComparator sets the final display order, so index 0 in appList does not fix where
        // System Apps appears in appItems.
        Arrays.sort(list.appItems, new AppLabelComparator(list));
    }

    /**
     * Same as ScrFWSettings.applyFirewallRules, but it passes this class's context to
     * AppLifecycle.applyRules.
     */
    public static boolean applyFirewallRules() {
        int networkType = getNetworkType();

        FirewallSettings.getInstance().setNetworkType(networkType);

        Log.d("QHFireWall", "Applying rules.");

        if (AppLifecycle.applyRules(context, false)) {
            return true;
        } else {
            Log.d("QHFireWall", "Failed - Disabling firewall.");
        }

        return false;
    }

    /**
     * Resets the flag and always returns false; clearLoadingApps does the same for loadingApps.
     */
    static boolean clearPopupOpen() {
        popupOpen = false;
        return false;
    }

    static boolean clearLoadingApps() {
        loadingApps = false;
        return false;
    }

    /**
     * installedPackages is reloaded before the status check, so the list is refreshed even when no
     * new task starts. onCreate and onResume both call this; the RUNNING check keeps a second task
     * from starting while one is still loading.
     */
    private void refreshApps() {
        installedPackages = packageManager.getInstalledPackages(0);
        if (refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
            refreshTask = new FirewallAppListTask(this);
            loadingApps = true;
            refreshTask.execute(new Void[]{null});
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Binds the current adapter to the list again after a configuration change.
        listView.setAdapter(adapter);

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before setContentView; setFeatureInt for the
        // custom title bar comes later.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.firewall_applist);

        listView = (ListView) findViewById(R.id.listView1);

        // context and packageManager are set before refreshApps because the task and the static
        // helpers read them.
        context = this;

        packageManager = getPackageManager();

        UiHelper.setTextViewStyle(this, R.id.tvTitle, "Applications", R.style.WhiteBodyText);
        UiHelper.setTextViewStyle(this, R.id.tvRightTitle, "Internet Access", R.style.WhiteBodyText);

        firewallSettings = FirewallSettings.getInstance();
        refreshApps();
        ViewStyler.applyStyle(threeGCheckBox);
        ViewStyler.applyStyle(twoGCheckBox);
        ViewStyler.applyStyle(wifiCheckBox);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.textimg_custom_titlebar);
        ImageView img = (ImageView) findViewById(R.id.iv_info);
        img.setOnClickListener(new FirewallAppListClickListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retflag = false;
        switch (keyCode) {

            // Back first closes an open popup and returns false without calling super, so the
            // activity stays open. A second back finishes it.
            case KeyEvent.KEYCODE_BACK:
                if (popupOpen) {
                    popupOpen = false;
                    popupWindow.dismiss();
                } else {
                    retflag = super.onKeyDown(keyCode, event);
                }
                break;
            default: {
                retflag = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return retflag;
    }

    @Override
    protected void onPause() {
        // Clears the flag and dismisses the popup so no popup is left open after the screen is
        // left.
        popupOpen = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the app list each time the screen returns to the foreground.
        refreshApps();
    }
}
