/*
 * Lists installed apps that hold the INTERNET permission as firewall rows, and offers select-all
 * toggles for three networks. loadApps reads the shared package list and merges packages with the
 * same uid into one grouped entry. It puts a "System Apps" entry for uid 1000 first, turns each
 * entry into an AppData whose flags come from the FirewallSettings blocked-uid lists, then sorts
 * the rows and binds them to an AppListAdapter. The select-all boxes write network-wide block
 * flags, recompute one flag per row and save. showConfirmation stores five strings and shows a
 * dialog, and reload later writes those strings into the blocked lists and logs a FirewallReport,
 * so reload depends on showConfirmation having run first.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.components.activities.ScrFirewallAppList;
import com.bratavio.platform.components.tablet.activities.ScrFwSettings;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.firewall.AppData;
import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.firewall.AppListAdapter;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.firewall.ServiceControl;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrgFwAllAppCtrl extends BaseFragment implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    private int index = 0;
    private int layoutId = R.layout.tablet_fw_appctrl_allapps_content;
    /**
     * Static, so it is shared by every instance; it is set only when an entry with uid "1000"
     * reaches the else branch in loadApps, and otherwise keeps its earlier value, which is null on
     * the first load.
     */
    private static Drawable systemAppIcon;
    static boolean reloading = false;
    View rootView;
    FirewallSettings fsettings;
    ListView lstappview;

    AppListAdapter adapter;
    /**
     * Raw list taken from ScrFwSettings.installedPackages in onCreateView; loadApps casts each
     * element to PackageInfo.
     */
    public List l;
    ProtectionSettings config = new ProtectionSettings();
    public AppData[] data;

    public CheckBox cbWiFiSelectAll;
    public CheckBox cb3GSelectAll;
    public CheckBox cbGPRSSelectAll;
    public PackageManager mPackMgr;
    public ArrayList appsList;
    /**
     * Set together by showConfirmation and read by reload: pendingId goes to the 2g list,
     * pendingName to 3g, pendingInfo to Wi-Fi, pendingExtra to the all-networks list, and
     * pendingValue is parsed as the uid.
     */
    String pendingId;
    String pendingName;
    String pendingInfo;
    String pendingExtra;
    String pendingValue;
    AppsCallback callback = new AppsCallback(this);
    SpinnerProgressDialog progressDialog;
    static boolean showWaitDialog;

    public FrgFwAllAppCtrl() {

        Bundle bundle = new Bundle();
        bundle.putInt("_index", index);
        bundle.putInt("layout", layoutId);
        setArguments(bundle);
    }

    /**
     * Linear search by uid string that returns the first matching index or -1; for example,
     * searching entries [uid 10012, uid 10045] for "10045" gives 1.
     */
    private static int indexOfPackage(ArrayList entries, String packageName) {
        int len = entries.size();
        Object app;
        for (int i = 0; i < len; i++) {
            app = entries.get(i);
            if (((AppEntry) app).uid.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the package's numeric uid as a decimal string, or "" when the package manager cannot
     * find the package.
     */
    private String getUid(String packageName) {
        String myUid = "";
        try {
            myUid = "" + mPackMgr.getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return myUid;
    }

    /**
     * No select-all thread exists, so there is nothing to cancel.
     */
    static void cancelSelectAllThread() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rebuilt on each loadApps; appsList points to the same list, so clearing the old list also
     * empties the previous appsList.
     */
    ArrayList entries;

    final void loadApps() {
        int position;

        fsettings = FirewallSettings.getInstance();
        String allowedApps = fsettings.getBlockedUidsAll();

        if (entries != null) {
            entries.clear();
        }
        entries = new ArrayList();

        // Keeps only packages that hold INTERNET, and skips packages that share this app's own
        // uid.
        for (int i = 0; i < l.size(); i++) {
            PackageInfo pinfo = (PackageInfo) l.get(i);
            if (mPackMgr.checkPermission("android.permission.INTERNET",
                    pinfo.packageName) == PackageManager.PERMISSION_GRANTED) {
                if (getUid(pinfo.packageName) != "1000") {
                    if (!(getUid(pinfo.packageName).equals(getUid(getActivity()
                            .getPackageName())))) {
                        // -1 means no entry has this uid yet, so a new entry is made; any other
                        // value means the package joins an existing entry.
                        position = indexOfPackage(entries,
                                getUid(pinfo.packageName).toString());
                        if (position == -1) {
                            AppEntry app = new AppEntry(this);

                            app.label = pinfo.applicationInfo.loadLabel(
                                    mPackMgr).toString();
                            app.packageName = pinfo.packageName;
                            app.uid = getUid(pinfo.packageName).toString();
                            app.versionName = pinfo.versionName;
                            app.versionCode = pinfo.versionCode;
                            app.icon = pinfo.applicationInfo.loadIcon(mPackMgr);

                            /* add application info to the entry list; system apps only provide the shared icon */
                            if (!app.uid.equals("1000")) {
                                entries.add(app);
                            } else
                                systemAppIcon = getResources().getDrawable(
                                        R.drawable.tablet_ic_android_apps);
                        } else {
                            /* apps sharing a uid are grouped into one entry */
                            String oldlabels = ((AppEntry) entries.get(position)).label;
                            // Grouping appends labels: packages "Foo" then "Bar" with the same uid
                            // give the label "Foo,Bar", and the icon switches to the group icon.
                            String newlabel = "," + pinfo.applicationInfo
                                    .loadLabel(mPackMgr).toString();
                            ((AppEntry) entries.get(position)).label = oldlabels
                                    .concat(newlabel);
                            ((AppEntry) entries.get(position)).icon = getResources()
                                    .getDrawable(
                                            R.drawable.tablet_ic_app_group);
                        }
                    }
                }
            }
        }

        // A fresh System Apps entry with uid "1000" is built on every load, inserted at index 0 so
        // it heads the unsorted list, and given the static icon.
        AppEntry systemApp = new AppEntry(this);
        systemApp.label = "System Apps";
        systemApp.packageName = "";
        systemApp.uid = "1000";
        systemApp.versionCode = 1;
        systemApp.versionName = "SystemApps";
        systemApp.icon = systemAppIcon;

        /* Add the system apps entry at the top of the list */
        entries.add(0, systemApp);
        /* Length of application list */
        int appListLength = entries.size();

        /* To track generated list of apps */
        for (int j = 0; j < appListLength; j++) {
            AppEntry myApp = (AppEntry) entries.get(j);
            // Logs each entry with its label as the log tag.
            Log.v(myApp.label, "\t" + myApp.packageName + "\t"
                    + myApp.versionName + "\t" + myApp.versionCode);
        }

        appsList = entries;
        data = new AppData[appsList.size()];

        for (int i = 0; i < appsList.size(); i++) {

            // A uid in the all-networks list gets three false flags. Otherwise each flag is the
            // negation of membership in the Wi-Fi, 3g and 2g lists in turn; for example, a uid
            // listed only in the 3g list gives (true, false, true).
            if (FirewallSettings.isListed(allowedApps, ((AppEntry) appsList.get(i)).uid)) {
                data[i] = new AppData(((AppEntry) appsList.get(i)).icon,
                        ((AppEntry) appsList.get(i)).label.toString(),
                        ((AppEntry) appsList.get(i)).uid.toString(), false,
                        false, false);
            } else {

                data[i] = new AppData(
                        ((AppEntry) appsList.get(i)).icon,
                        ((AppEntry) appsList.get(i)).label.toString(),
                        ((AppEntry) appsList.get(i)).uid.toString(),
                        !FirewallSettings.isListed(fsettings.getBlockedUidsWifi(), ((AppEntry) appsList.get(i)).uid),
                        !FirewallSettings.isListed(fsettings.getBlockedUids3g(), ((AppEntry) appsList.get(i)).uid),
                        !FirewallSettings.isListed(fsettings.getBlockedUids2g(), ((AppEntry) appsList.get(i)).uid));
            }

        }
        // Sorting happens before the adapter is built, so row order comes from AppComparator, not
        // from package order.
        Arrays.sort(data, new AppComparator(this));
        adapter = new AppListAdapter(getActivity(), data, FrgFwAllAppCtrl.this);
        lstappview.setAdapter(adapter);

    }

    /**
     * Integer.parseInt throws NumberFormatException if pendingValue is null or not numeric, so
     * this must follow a showConfirmation call with a numeric value. The four lists are saved
     * before the report is written.
     */
    @Override
    public final void reload() {
        long blockAppTime = System.currentTimeMillis();
        fsettings.setBlockedUids2g(pendingId);
        fsettings.setBlockedUids3g(pendingName);
        fsettings.setBlockedUidsWifi(pendingInfo);
        fsettings.setBlockedUidsAll(pendingExtra);
        fsettings.saveSettings();

        FirewallReport report = new FirewallReport(
                2,
                ScanEngine.getInstance().getEngineVersion(),
                ScanEngine.getInstance().getDatabaseTimestamp(),
                blockAppTime,
                3,
                ServiceControl.getAppLabel(Integer.parseInt(pendingValue)),
                Integer.parseInt(pendingValue),
                ScrFirewallAppList.getRuleSummary(pendingValue));
        EventLogger.getInstance();
        // saveReport is called on the class, so the getInstance result above is not used.
        EventLogger.saveReport(report);
    }

    /**
     * The dialog is added with commitAllowingStateLoss, so it can be shown even after the activity
     * has saved its state. The message shows the label for the uid parsed from value.
     */
    public final void showConfirmation(String id, String name, String info,
            String extra, String value) {
        pendingId = id;
        pendingInfo = info;
        pendingName = name;
        pendingExtra = extra;
        pendingValue = value;
        DlgFrgConfirmation dlg = new DlgFrgConfirmation();
        dlg.setTitle(getActivity().getString(R.string.title_dlg_confirm));
        dlg.setMessage("Do you want to add app : "
                + ServiceControl.getAppLabel(Integer.parseInt(value))
                + " to blocked apps list.");
        dlg.setPosition(R.id.fl_fw_appctrl_content);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dlg, "DlgFrgConfirmation");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onShown() {
        // Rebuilds the list each time the fragment is shown, so changes to the blocked lists made
        // elsewhere appear.
        loadApps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        } else {
            // The instance is kept across configuration changes, so fields such as entries and the
            // pending strings survive a rotation.
            setRetainInstance(true);

            mPackMgr = getActivity().getPackageManager();
            rootView = inflater.inflate(
                    getArguments().getInt("layout", layoutId), container, false);

            cbWiFiSelectAll = (CheckBox) rootView
                    .findViewById(R.id.cbSelectAllWiFi);
            cb3GSelectAll = (CheckBox) rootView.findViewById(R.id.cbSelectAll3G);

            cbGPRSSelectAll = (CheckBox) rootView.findViewById(R.id.cbSelectAllGPRS);

            fsettings = FirewallSettings.getInstance();

            cbWiFiSelectAll.setOnClickListener(this);
            cb3GSelectAll.setOnClickListener(this);

            cbGPRSSelectAll.setOnClickListener(this);

            // A checked box means the network is not blocked, the inverse of the stored flag.
            cbWiFiSelectAll.setChecked(!(fsettings.isBlockWifi()));
            cb3GSelectAll.setChecked(!(fsettings.isBlock3g()));
            cbGPRSSelectAll.setChecked(!(fsettings.isBlockGprs()));
            // The three boxes are disabled while the firewall is off; this also keeps onClick from
            // running while adapter is still null.
            cb3GSelectAll.setEnabled(fsettings.isEnabled());
            cbGPRSSelectAll.setEnabled(fsettings.isEnabled());
            cbWiFiSelectAll.setEnabled(fsettings.isEnabled());

            lstappview = (ListView) rootView.findViewById(R.id.lvExclusionAppList);
            l = ScrFwSettings.installedPackages;

            // Only an enabled firewall loads and binds the list; otherwise a toast is shown and
            // the list stays empty.
            if (fsettings.isEnabled()) {
                loadApps();
            } else {
                UiHelper.showCenteredText(
                        "Please enable Firewall to access this feature",
                        Toast.LENGTH_SHORT);
            }

            return rootView;
        }
    }


    @Override
    public void onClick(View v) {
        // Each case stores the inverse of its box as the network block flag. With no rows, a toast
        // is shown and the box is unchecked. Otherwise each row's flag becomes checked AND not
        // listed, matched against the row label: if the box is checked and a label is absent from
        // the list, the flag becomes true.
        fsettings = FirewallSettings.getInstance();
        switch (v.getId()) {
        case R.id.cbSelectAllWiFi:
            fsettings.setBlockWifi(!(cbWiFiSelectAll.isChecked()));
            if (adapter.getCount() == 0) {
                UiHelper.showCenteredText(
                        getResources().getString(
                                R.string.msg_no_report_to_select),
                        Toast.LENGTH_SHORT);
                cbWiFiSelectAll.setChecked(false);
            } else {
                for (int i = 0; i < adapter.apps.length; i++) {
                    AppData info = adapter.apps[i];
                    info.networkBlocked = cbWiFiSelectAll.isChecked()
                            && !FirewallSettings.isListed(fsettings.getBlockedUidsWifi(), info.label);
                }
            }
            break;
        case R.id.cbSelectAll3G:
            fsettings.setBlock3g(!(cb3GSelectAll.isChecked()));
            if (adapter.getCount() == 0) {
                UiHelper.showCenteredText(
                        getResources().getString(
                                R.string.msg_no_report_to_select),
                        Toast.LENGTH_SHORT);
                cb3GSelectAll.setChecked(false);
            } else {
                for (int i = 0; i < adapter.apps.length; i++) {
                    AppData info = adapter.apps[i];
                    info.wifiBlocked = cb3GSelectAll.isChecked()
                            && !FirewallSettings.isListed(fsettings.getBlockedUids3g(), info.label);
                }
            }
            break;

        case R.id.cbSelectAllGPRS:
            fsettings.setBlockGprs(!(cbGPRSSelectAll.isChecked()));
            if (adapter.getCount() == 0) {
                UiHelper.showCenteredText(
                        getResources().getString(
                                R.string.msg_no_report_to_select),
                        Toast.LENGTH_SHORT);
                cbGPRSSelectAll.setChecked(false);
            } else {
                for (int i = 0; i < adapter.apps.length; i++) {
                    AppData info = adapter.apps[i];
                    info.backgroundBlocked = cbGPRSSelectAll.isChecked()
                            && !FirewallSettings.isListed(fsettings.getBlockedUids2g(), info.label);
                }
            }
            break;
        }
        // Saving and refreshing run after every case, including the empty-list branch.
        fsettings.saveSettings();
        adapter.notifyDataSetChanged();
        lstappview.invalidate();
    }
   
    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
    	// Applies the firewall state with true before the fragment's own teardown runs.
    	AppLifecycle.applyFirewallState(getActivity(), true);
        super.onDestroy();
    }
}
