/*
 * Shows the firewall settings screen as four rows: firewall on/off, block all, application list
 * and notifications. Each tap flips a FirewallSettings flag, saves it, and then starts a
 * FirewallSettingsLoader task, rebuilds the list, or both. The static fields are shared with other
 * classes and are filled in onCreate. getAppLabel and applyFirewallRules read packageManager and
 * context, so they need onCreate to have run first. onItemClick finds the tapped row by its list
 * position, so it depends on populateList adding the rows in a fixed order.
 */
package com.bratavio.platform.components.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.receivers.BlockedAppsNotifier;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.firewall.ServiceControl;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.core.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Firewall settings screen: firewall toggle, block-all toggle, application list and notification toggle.
 */
public class ScrFWSettings extends SettingsListBaseClass implements AdapterView.OnItemClickListener {
    /**
     * Static so helpers and the loader task can reach them without an instance; onCreate fills
     * packageManager, installedPackages, context, packageName and model, and populateList replaces
     * items on every rebuild.
     */
    public static PackageManager packageManager;
    public static List installedPackages;
    public static Context context;
    public static String packageName;
    public static ArrayList items;
    public static SettingsModel model;
	
	SpinnerProgressDialog action;
	ListView listView2;
	/**
	 * Set true when a toggle changes the rules or startRefreshTask launches a loader;
	 * clearRulesPending is the only reset here.
	 */
	static boolean rulesPending = false;
	/**
	 * Holds the last block-all value chosen in onItemClick, readable from other classes without a
	 * FirewallSettings lookup.
	 */
	public static boolean blockAllState = false;
    /**
     * Set to 1 by the block-all and firewall toggles; nothing in this class resets it.
     */
    public static int actionFlag = 0;
    static FirewallSettings firewallPrefs;
    /**
     * Local copies that loadSettings fills from FirewallSettings; FW_ENABLE_TOGGLE flips fwEnabled
     * before it writes the value back.
     */
    boolean fwEnabled;
    boolean blockAll;
    
    /**
     * Wi-Fi is checked first, so it wins when both links are up and returns 0. Otherwise a
     * connected mobile link returns 1 for the listed subtypes and unknown, and 2 for any other
     * subtype, such as LTE. The method returns -1 when neither link is connected. Example: HSDPA
     * only gives 1.
     */
    public static int getNetworkType() {

        int retFlag = -1;
        ConnectivityManager connManager = (ConnectivityManager) (Main.appContext)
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
     * Returns the label of the first package sharing the uid, or "" when getPackageInfo throws
     * NameNotFoundException; it needs the static packageManager that onCreate sets.
     */
    public static String getAppLabel(int uid) {
        String appName = "";
        String apps[] = packageManager.getPackagesForUid(uid);

        try {
            PackageInfo packMap = ScrFWSettings.packageManager.getPackageInfo(apps[0],
                    (1 << 6));
            appName = packMap.applicationInfo.loadLabel(ScrFWSettings.packageManager).toString();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return appName;
    }
    /**
     * Returns the uid as a decimal string, e.g. uid 10057 gives "10057", or "" for a package that
     * is not installed. It fills packageManager from Main.appContext when null, so it also works
     * before onCreate.
     */
    public static String getUidForPackage(String packageName) {
        String appUid = "";
        PackageManager pm;
        if (packageManager == null)
        {
            packageManager = Main.appContext.getPackageManager();
        }
        pm = packageManager;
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
     * Stores the current network type in FirewallSettings before AppLifecycle.applyRules runs, so
     * the rules are applied for that link. Returns applyRules' result; a failure is only logged
     * here.
     */
    public static boolean applyFirewallRules() {

        int networkType = getNetworkType();


        FirewallSettings.getInstance().setNetworkType(networkType);

        Log.d("QHFireWall", "Applying rules.");

        if (AppLifecycle.applyRules(context, false))
            return true;
        else
            Log.d("QHFireWall", "Failed - Disabling firewall.");

        return false;
    }

    /**
     * Clears the pending flag and always returns false.
     */
    static boolean clearRulesPending() {
        rulesPending = false;
        return false;
    }

	/**
	 * Rebuilds items from a refreshed model in a fixed order: firewall, block all, app list,
	 * notifications. With the firewall off, every row except the firewall toggle uses a _DISABLED
	 * type. With it on, only the app list row is disabled, and only while block-all is on. Each
	 * toggle's subheading is chosen by its own flag.
	 */
	private void populateList(){

		loadSettings();
		model.refresh();
		items = new ArrayList(4);
        ListBuilder listBuilder = new ListBuilder(items);
        if(model.fwEnabled){
            listBuilder.addToggleItem(model.fwEnableHeading,model.fwEnabledSubheading, model.fwEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, FirewallItemType.FW_ENABLE_TOGGLE);
            if(model.blockAllEnabled){
                listBuilder.addToggleItem(model.blockAllHeading,model.blockAllEnabledSubheading, model.blockAllEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, FirewallItemType.BLOCK_ALL_TOGGLE);
                listBuilder.addItem(model.appCtrlHeading,model.appCtrlSubheading, ListItemType.DOUBLE_TEXT_DISABLED, FirewallItemType.APP_LIST);
            }else{
                listBuilder.addToggleItem(model.blockAllHeading,model.blockAllDisabledSubheading, model.blockAllEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, FirewallItemType.BLOCK_ALL_TOGGLE);
                listBuilder.addItem(model.appCtrlHeading,model.appCtrlSubheading, ListItemType.DOUBLE_TEXT, FirewallItemType.APP_LIST);
            }
            if(model.notificationEnabled){
                listBuilder.addToggleItem(model.notificationHeading,model.notificationEnabledSubheading, model.notificationEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, FirewallItemType.SHOW_NOTIFICATION_TOGGLE);
            }else{
                listBuilder.addToggleItem(model.notificationHeading,model.notificationDisabledSubheading, model.notificationEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, FirewallItemType.SHOW_NOTIFICATION_TOGGLE);
            }
        }else{
            listBuilder.addToggleItem(model.fwEnableHeading,model.fwDisabledSubheading, model.fwEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, FirewallItemType.FW_ENABLE_TOGGLE);
            if(model.blockAllEnabled){
                listBuilder.addToggleItem(model.blockAllHeading,model.blockAllEnabledSubheading, model.blockAllEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED, FirewallItemType.BLOCK_ALL_TOGGLE);
            }else{
                listBuilder.addToggleItem(model.blockAllHeading,model.blockAllDisabledSubheading, model.blockAllEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED, FirewallItemType.BLOCK_ALL_TOGGLE);
            }
            listBuilder.addItem(model.appCtrlHeading,model.appCtrlSubheading, ListItemType.DOUBLE_TEXT_DISABLED, FirewallItemType.APP_LIST);
            if(model.notificationEnabled){
                listBuilder.addToggleItem(model.notificationHeading,model.notificationEnabledSubheading, model.notificationEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED, FirewallItemType.SHOW_NOTIFICATION_TOGGLE);
            }else{
                listBuilder.addToggleItem(model.notificationHeading,model.notificationDisabledSubheading, model.notificationEnabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED, FirewallItemType.SHOW_NOTIFICATION_TOGGLE);
            }
        }
		// A new adapter and click listener are bound on every rebuild, so each call replaces what
		// the ListView showed.
		listAdapter = new SettingsListAdapter(this, context, items);
		listView2.setOnItemClickListener(this);
		listView2.setAdapter(listAdapter);
	}

	private void loadSettings() {
		firewallPrefs = FirewallSettings.getInstance();
		fwEnabled = firewallPrefs.isEnabled();
		blockAll = firewallPrefs.isBlockAll();
    }

	/**
	 * The first task wraps a new ScrFWSettings that the system never created, so its onCreate has
	 * not run; startRefreshTask only reads its status before replacing it.
	 */
	static FirewallSettingsLoader refreshTask = new FirewallSettingsLoader(new ScrFWSettings());

    /**
     * An AsyncTask runs only once, so each refresh builds a new loader. The RUNNING check keeps a
     * second loader from starting while one is still working, and rulesPending is set before
     * execute.
     */
    private static void startRefreshTask() {
		if(refreshTask.getStatus() != AsyncTask.Status.RUNNING){
			refreshTask = new FirewallSettingsLoader(new ScrFWSettings());
			rulesPending = true;
			refreshTask.execute(new Void[]{null});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // context and packageManager must be set before populateList, because the adapter takes
        // context and the static helpers read both.
        context = this;
        firewallPrefs = FirewallSettings.getInstance();
        listView2 = (ListView) findViewById(R.id.mainlist);
        packageManager = Main.appContext.getPackageManager();
        installedPackages = packageManager.getInstalledPackages(0);
        packageName = getPackageName();
		model = new SettingsModel(this, (byte) 0);
		setTitle(model.titleText);
		populateList();
        // Runs on every opening of the screen, whatever the stored firewall state.
        SettingsStore.getInstance().enableService(9);

    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
		// getItemValue maps the tapped position to its FirewallItemType. APP_LIST,
		// FW_ENABLE_TOGGLE and unknown rows return early, so only the block-all and notification
		// cases reach the refresh and rebuild at the end.
		switch((FirewallItemType)getItemValue(position))
                {
                    case APP_LIST:
                        populateList();
                        startActivity(new Intent(Main.appContext, ScrFirewallAppList.class));
                        return;
                    case BLOCK_ALL_TOGGLE:
                        actionFlag = 1;
                        rulesPending = true;
                        // Negates the model value the row was drawn from, so the new state is the
                        // opposite of what the user saw.
                        blockAll = !model.blockAllEnabled;
                        firewallPrefs.setBlockAll(blockAll);

                        ScrFWSettings.blockAllState = blockAll;
                        long ts = System.currentTimeMillis(); // Timestamp of block all enabled/disabled.

                        firewallPrefs.saveSettings();
                        MasterDatabase dbfw = MasterDatabase.getInstance();
                        FirewallReport fr;

                        // Logs a report with event code 8 when blocking and 9 when allowing. The
                        // id is one above the current maximum in FirewallReports; for example, a
                        // maximum of 41 gives 42.
                        if (blockAll)
                            fr = new FirewallReport(dbfw.getMaxValue("FirewallReports", "id") + 1, 8, ScanEngine
                                    .getInstance().getEngineVersion(), ScanEngine.getInstance()
                                    .getDatabaseTimestamp(), ts, 1, "", 0, " Blocked");
                        else
                            fr = new FirewallReport(dbfw.getMaxValue("FirewallReports", "id") + 1, 9, ScanEngine
                                    .getInstance().getEngineVersion(), ScanEngine.getInstance()
                                    .getDatabaseTimestamp(), ts, 1, "", 0, " Allowed");

                        EventLogger evLogFw = EventLogger.getInstance();
                        evLogFw.saveReport(fr);
                        break;

                    case SHOW_NOTIFICATION_TOGGLE:
                        // The stored flag is inverted first; updateNotification and the cancel
                        // then run against the new value.
                        loadSettings();
                        firewallPrefs.setNotifyEnabled(Boolean.valueOf(!firewallPrefs.isNotifyEnabled()));                                    //Toggle value
                        firewallPrefs.saveSettings();
                        AppLifecycle.updateNotification(context);
                        if (!firewallPrefs.isNotifyEnabled())
                            StatusNotifier.cancelNotification(23);
                        // Reloads after saving so the notifier callback is registered or
                        // unregistered to match the stored flag.
                        loadSettings();
                        if (!firewallPrefs.isNotifyEnabled())
                            BlockedAppsNotifier.getInstance().unregisterCallback();
                        else
                            BlockedAppsNotifier.getInstance().registerCallback();
                        break;

                    case FW_ENABLE_TOGGLE:
                        actionFlag = 1;
                        rulesPending = true;
                        // Flips the value loadSettings read during the last populateList, not the
                        // model value.
                        fwEnabled = !fwEnabled;

                        SettingsStore ss = SettingsStore.getInstance();
                        if (fwEnabled) {
                            // The network type and prepared rules are set before the root result
                            // is checked, so they are written even when root is missing.
                            boolean rootStatus = AppLifecycle.checkRootAccess(context);
                            firewallPrefs.setNetworkType(getNetworkType());
                            firewallPrefs.prepareRules();
                            if (rootStatus) {
                                ss.enableService(9);
                                startRefreshTask();
                                ServiceControl.getInstance();
                                ServiceControl.startMonitor();
                            } else {
                                // Without root the flip is undone, so fwEnabled ends false; the
                                // monitor is stopped and service 9 is disabled.
                                fwEnabled = !fwEnabled;
                                ServiceControl.getInstance();
                                ServiceControl.stopMonitor();
                                firewallPrefs.setEnabled(rootStatus);
                                Toast.makeText(context, " Requires Root Access. Please check that device is rooted." , Toast.LENGTH_SHORT).show();
                                ss.disableService(9);
                            }
                        } else {
                            firewallPrefs.setEnabled(fwEnabled);
                            ss.disableService(9);
                        }
                        // Written for both branches, so the root-failure path also stores false.
                        firewallPrefs.setEnabled(fwEnabled);
                        firewallPrefs.saveSettings();
                        ss.save();
                        // Rules are cleared only when the firewall ends up off and
                        // FirewallSettings still reports active rules.
                        if (firewallPrefs.hasActiveRules() && !fwEnabled) {
                            AppLifecycle.clearRules(context);
                        }
                        // Returns without the shared tail because the successful enable path has
                        // already called startRefreshTask.
                        populateList();
                        return;

                    default:
                        return;
                }
                
                startRefreshTask();
		populateList();
	}
}
