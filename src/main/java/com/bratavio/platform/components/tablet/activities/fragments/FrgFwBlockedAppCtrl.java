/*
 * Shows the apps whose uid appears in the firewall's 3g blocked-uid list and lets the user remove
 * selected ones from every blocked list. onCreateView builds one BlockedAppEntry per uid from
 * ScrFwSettings.installedPackages, wraps each in an AppData row and hands the sorted rows to a
 * BlockedAppsAdapter. A click on the delete button copies the four uid lists out of
 * FirewallSettings, removes the selected rows' labels from them and opens a confirmation dialog.
 * reload() then writes those copies back, drops the selected rows and logs a report. reload()
 * reads only fields set by that delete click, so it must come after it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.components.tablet.activities.ScrFwSettings;
import com.bratavio.platform.firewall.AppData;
import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.firewall.BlockedAppsAdapter;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrgFwBlockedAppCtrl extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	View rootView;
	public PackageManager packageManager;
	BlockedAppsAdapter appAdapter;
	private int argIndex = 0;
	private int layoutId = R.layout.tablet_fw_appctrl_blockedapps_content;
	public List installedPackages;
	ProtectionSettings helper = new ProtectionSettings();
	public ArrayList adapterItems;
	public ArrayList appList;
	public String filterText = "";
	public CheckBox selectAllCheckBox;
	ListView appListView;
	FirewallSettings firewallSettings;
	/**
	 * Static, so every instance shares it; it is flipped on each select-all click made while the
	 * list has rows.
	 */
	public static boolean selectAllToggled = false;
	/**
	 * These four copies and pendingDeleteName are filled by a delete click and read back by
	 * reload(); until a delete click they are null.
	 */
	String blockedPackageList;
	String allowedPackageList;
	String wifiBlockedList;
	String mobileBlockedList;
	String pendingDeleteName;
	ArrayList<BlockedAppEntry> appEntries;
	/**
	 * Static, so an icon found while building one instance stays for later ones; it is null if no
	 * uid-1000 package has been seen yet.
	 */
	private static Drawable systemAppIcon;
	ImageView deleteButton;

	/**
	 * The index and layout id go into the arguments; onCreateView inflates whatever layout id the
	 * arguments hold.
	 */
	public FrgFwBlockedAppCtrl() {
		final Bundle args = new Bundle();
		args.putInt("_index", this.argIndex);
		args.putInt("layout", this.layoutId);
		setArguments(args);
	}

	/**
	 * Linear search comparing uid strings; returns -1 when no entry matches, and every element
	 * must be a BlockedAppEntry or the cast fails.
	 */
	private static int indexOfPackage(ArrayList list, String uid) {
		for (int i = 0; i < list.size(); i++) {
			if (((BlockedAppEntry) list.get(i)).uid.equals(uid))
				return i;
		}
		return -1;
	}
	/**
	 * Returns the package's uid as a decimal string, e.g. uid 10057 gives "10057", or the empty
	 * string when the package manager does not know the name.
	 */
	private String getUidString(String pkgString) {
		String uid = "";
		try {
			uid = "" + this.packageManager
					.getApplicationInfo(pkgString, 0).uid;
		}catch (PackageManager.NameNotFoundException e) {	
		}
		return uid;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public final void reload() {
		// Taken before saving so the report records when the confirmed delete began.
		long time = System.currentTimeMillis();
		// Writes back the lists edited by the last delete click, each to the setter matching the
		// getter it was read from.
		firewallSettings.setBlockedUids2g(blockedPackageList);
		firewallSettings.setBlockedUidsAll(allowedPackageList);
		firewallSettings.setBlockedUidsWifi(wifiBlockedList);
		firewallSettings.setBlockedUids3g(mobileBlockedList);
		firewallSettings.saveSettings();
		// Walks backwards so removing row j does not shift rows still to visit: with three rows
		// and rows 0 and 2 selected, row 2 goes, row 1 stays and unchecks select-all, then row 0
		// goes, leaving one row.
		for (int j= appAdapter.apps.size()-1;j>=0;j--) {
			if (((AppData)appAdapter.getItem(j)).selected) {
				appAdapter.apps.remove(j);
			} // if checked
			else
				appAdapter.selectAllBox.setChecked(false);
		}
		// Report code 7 carries the package names joined during the delete click.
		FirewallReport report = new FirewallReport(2, ScanEngine
					.getInstance().getEngineVersion(), ScanEngine
					.getInstance().getDatabaseTimestamp(), time,
					7, pendingDeleteName, 0,
					"");
			EventLogger.getInstance();
			EventLogger.saveReport(report);
		
		UiHelper.showCenteredText("Done", Toast.LENGTH_SHORT);
		// Turns the rows' selection mode off again after the removal.
		AppData.debugMode = false;
		appAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onHidden() {
		// Clears every row's selection; with an empty list the loop never runs and the select-all
		// box keeps its state.
		for (int j= appAdapter.apps.size()-1;j>=0;j--) {
			((AppData)appAdapter.getItem(j)).selected = false;
			appAdapter.selectAllBox.setChecked(false);
		}
		AppData.debugMode = false;
		appAdapter.notifyDataSetChanged();		
	}

	@Override
	public void onClick(View view) {
		// The singleton is fetched again on each click.
		firewallSettings = FirewallSettings.getInstance();
		switch (view.getId()) {
		case R.id.cbSelectAllApps:
			// With no rows there is nothing to select, so the box is unchecked again right after
			// the click checked it.
			if (appAdapter.getCount() == 0) {
				UiHelper.showCenteredText((getResources().getString(R.string.msg_no_report_to_select)),
						Toast.LENGTH_SHORT);
				selectAllCheckBox.setChecked(false);
			}
			else {
				selectAllToggled = !selectAllToggled;
				// Every row takes the box's current checked state, and AppData's selection mode
				// follows the same value.
				for (int i = 0; i < appAdapter.getCount(); i++) {
					appAdapter.getItem(i);
					AppData.setDebugMode(selectAllCheckBox
							.isChecked());
					((AppData) appAdapter.getItem(i)).selected = selectAllCheckBox
							.isChecked();
				} // for loop
				appAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.ivDeleteApp:
			firewallSettings = FirewallSettings.getInstance();
			// Fresh copies are read on each delete click, so edits from a click whose dialog was
			// not confirmed are discarded.
			blockedPackageList = firewallSettings.getBlockedUids2g();
			allowedPackageList = firewallSettings.getBlockedUidsAll();
			wifiBlockedList = firewallSettings.getBlockedUidsWifi();
			mobileBlockedList = firewallSettings.getBlockedUids3g();
			int appsSize = appAdapter.apps.size();
			boolean listmodify = false;
			String pkgname="";
			// Runs from the last row to the first. Package names are joined in that order; the
			// selection stays for reload() to drop the rows.
			for (int i = appsSize-1; i >= 0; i--) {
				// For each selected row, its label is removed from every list that holds it;
				// listmodify records whether any list changed.
				if (((AppData) appAdapter.getItem(i)).selected == true) {
					if(FirewallSettings.isListed(wifiBlockedList, ((AppData) appAdapter.getItem(i)).label))
					{
						listmodify = true;
						wifiBlockedList = FirewallSettings.unlist(wifiBlockedList, ((AppData) appAdapter.getItem(i)).label);
					}
					if(FirewallSettings.isListed(blockedPackageList, ((AppData) appAdapter.getItem(i)).label))
					{
						listmodify = true;
						blockedPackageList = FirewallSettings.unlist(blockedPackageList, ((AppData) appAdapter.getItem(i)).label);
					}
					if(FirewallSettings.isListed(allowedPackageList, ((AppData) appAdapter.getItem(i)).label))
					{
						listmodify = true;
						allowedPackageList = FirewallSettings.unlist(allowedPackageList, ((AppData) appAdapter.getItem(i)).label);
					}
					if(FirewallSettings.isListed(mobileBlockedList, ((AppData) appAdapter.getItem(i)).label))
					{
						listmodify = true;
						mobileBlockedList = FirewallSettings.unlist(mobileBlockedList, ((AppData) appAdapter.getItem(i)).label);
					}
				if (pkgname == "")
							pkgname=((AppData) appAdapter.getItem(i)).packageName;
				else
							pkgname=pkgname +", "+ ((AppData) appAdapter.getItem(i)).packageName;
				}
			}  // appAdapter for loop
			// The dialog appears only if some list changed; rows that are selected but whose label
			// is in no list lead to the "Select atleast one app" message instead.
			if (listmodify) {
				final String batps = blockedPackageList;
				final String aaps = allowedPackageList;
				final String wtps = wifiBlockedList;
				final String mtps = mobileBlockedList;
				blockedPackageList = batps;
				wifiBlockedList = wtps;
				allowedPackageList = aaps;
				mobileBlockedList = mtps;
				// Kept for the report that reload() saves.
				pendingDeleteName = pkgname;
				DlgFrgConfirmation pd = new DlgFrgConfirmation();
				pd.setTitle(getActivity().getString(
						R.string.title_dlg_confirm));
				pd.setMessage("Do you want to delete app : "+pkgname +" from Blocked Apps list.");
				pd.setPosition(R.id.fl_fw_appctrl_content);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.add(pd, "DlgFrgConfirmation");
				// Allows the dialog to be added even after the activity has saved its state, at
				// the cost of losing it on restore.
				ft.commitAllowingStateLoss();
			}  // listmodify
			else {
					UiHelper.showCenteredText("Select atleast one app", Toast.LENGTH_SHORT);
			}	
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nowhere to attach a view, so none is built.
		if (container == null) {
			return null;
		}
		// The instance survives configuration changes, so appList and adapterItems are still set
		// on re-creation and the build below is skipped.
		setRetainInstance(true);
		this.packageManager = getActivity().getPackageManager();
		rootView = inflater.inflate(
				getArguments().getInt("layout", this.layoutId), container,
				false);
		selectAllCheckBox = (CheckBox) rootView
				.findViewById(R.id.cbSelectAllApps);
		selectAllCheckBox.setOnClickListener(this);
		deleteButton = (ImageView) rootView.findViewById(R.id.ivDeleteApp);
		deleteButton.setOnClickListener(this);
		firewallSettings = FirewallSettings.getInstance();
		// While the firewall is off, the select-all box, the delete button and, further down, the
		// list stay disabled.
		selectAllCheckBox.setEnabled(firewallSettings.isEnabled());
		deleteButton.setEnabled(firewallSettings.isEnabled());
		appListView = (ListView) rootView.findViewById(R.id.lvBlockedAppList);
		this.installedPackages = ScrFwSettings.installedPackages;
		if (firewallSettings.isEnabled() ) {
			firewallSettings = FirewallSettings.getInstance();
			final String mobileList = firewallSettings.getBlockedUids3g();
			// The rows are built only once per retained instance; later calls reuse adapterItems.
			if (this.appList == null) {
				if (this.appEntries != null) {
					this.appEntries.clear();
				}
				this.appEntries = new ArrayList<BlockedAppEntry>();
				for (int i = 0; i < this.installedPackages.size(); i++) {
					PackageInfo info = (PackageInfo) this.installedPackages
							.get(i);
					// Only packages whose uid is listed in the 3g blocked list become entries.
					if (FirewallSettings.isListed(FirewallSettings.getInstance().getBlockedUids3g(), getUidString(info.packageName).toString())) {
						// Packages without the INTERNET permission are skipped.
						if (this.packageManager.checkPermission(
								"android.permission.INTERNET",
								info.packageName) != PackageManager.PERMISSION_GRANTED || getUidString(info.packageName) == "1000") {
							continue;
						}
						// Packages that share a uid collapse into one entry: uid 10050 with labels
						// "A" and "B" becomes "A,B" with the group icon.
						int pos = indexOfPackage(appEntries, (getUidString(info.packageName).toString()));
						if (pos == -1) {
							BlockedAppEntry appInfo = new BlockedAppEntry(this);	
							appInfo.label = info.applicationInfo.loadLabel(packageManager).toString();
							appInfo.packageName=info.packageName;
							appInfo.uid=getUidString(info.packageName).toString();
							appInfo.versionName = info.versionName;
							appInfo.versionCode = info.versionCode;
							appInfo.icon = info.applicationInfo.loadIcon(packageManager);
							// Uid-1000 packages are not added one by one; finding one only records
							// the generic icon used by the single System Apps entry.
							if (!appInfo.uid.equals("1000"))
								appEntries.add(appInfo);
							else
								systemAppIcon = getResources().getDrawable(R.drawable.tablet_ic_android_apps);
						}
						else {
							appEntries.get(pos).label = appEntries.get(pos).label+","+ info.applicationInfo.loadLabel(packageManager).toString();
							appEntries.get(pos).icon = getResources().getDrawable(R.drawable.tablet_ic_app_group);
						}	
					}
				}
				// System apps (uid 1000) are shown as a single entry at the top
				if (FirewallSettings.isListed(FirewallSettings.getInstance().getBlockedUids3g(), "1000")) {
					BlockedAppEntry appInfo = new BlockedAppEntry(this);	
					appInfo.label = "System Apps";
					appInfo.packageName="";
					appInfo.uid="1000";
					appInfo.versionName = "SystemApps";
					appInfo.versionCode = 1;
					appInfo.icon =systemAppIcon;
					appEntries.add(0,appInfo);
				}						
				/**
				 * For debug purposes, print out list of apps
				 */
				final int count = appEntries.size();
				for (int i=0; i<count; i++) {
					BlockedAppEntry entry = appEntries.get(i);
					// The entry's label is used as the log tag.
					Log.v(entry.label, "\t" + entry.packageName + "\t" + entry.versionName + "\t" + entry.versionCode);
				}
				appList = appEntries;
				this.adapterItems = new ArrayList();
				for (int j = 0; j < appList.size(); j++) {
					// mobileList is the same 3g list that selected the entries, so this flag is
					// false unless the setting changed between the two reads.
					boolean isMobileSelected = !FirewallSettings.isListed(mobileList, ((BlockedAppEntry) appList
							.get(j)).uid);
					this.adapterItems
					.add(new AppData(
							((BlockedAppEntry) appList.get(j)).icon,
							((BlockedAppEntry) appList.get(j)).label.toString(),
							((BlockedAppEntry) appList.get(j)).uid.toString(),
							isMobileSelected, true, true));
				}
				Collections.sort(adapterItems, new BlockedAppComparator(this));
			}
			// A new adapter is made on each view creation; it gets the select-all box so it can
			// change that box's checked state.
			appAdapter = new BlockedAppsAdapter(
					getActivity(), adapterItems, this);
			appAdapter.selectAllBox = selectAllCheckBox;
			appListView.setAdapter(appAdapter);
			appListView.setEnabled(firewallSettings.isEnabled());
		} else
			UiHelper.showCenteredText("Please enable Firewall to access this feature",
					Toast.LENGTH_SHORT);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Applies the firewall state again so edits made on this screen take effect when it is
		// destroyed.
		AppLifecycle.applyFirewallState(getActivity(), true);
		super.onDestroy();
	}
}
