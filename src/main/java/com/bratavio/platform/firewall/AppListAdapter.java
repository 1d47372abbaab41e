/*
 * Shows each AppData as a row with three network checkboxes and turns checkbox clicks into edits
 * of the firewall's "uid|" block lists. getView binds a row and shows each box's app flag only
 * while the controller's matching select-all box is checked. onClick edits the adapter's copies of
 * the lists, then either saves them and logs a FirewallReport or, when the app lands in all three
 * lists, hands the lists to the controller's confirmation instead of saving. Every entry point
 * first reloads the lists from the FirewallSettings singleton, so unsaved local edits last only
 * until the next call.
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
import android.widget.TextView;

import com.bratavio.platform.components.activities.ScrFirewallAppList;
import com.bratavio.platform.components.tablet.activities.fragments.FrgFwAllAppCtrl;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;

public final class AppListAdapter extends ArrayAdapter implements View.OnClickListener {
	public AppData[] apps = null;
	/**
	 * Scratch holder that getView overwrites for each row it binds; onClick reads the clicked
	 * box's own tag instead.
	 */
	AllAppsViewHolder holder = null;
	/**
	 * Static, so every adapter instance shares it; refreshSettings repoints it at the singleton on
	 * each call.
	 */
	static FirewallSettings settings;
	String blockedGprsList = "";
	String blockedList3g = "";
	String blockedWifiList = "";
	String blockedAllList = "";
	boolean changed = false;
	int layoutId = R.layout.tablet_fw_listitem_allapps;
	Context context;
	FrgFwAllAppCtrl controller;
	static boolean debugFlag = false;
		
	public AppListAdapter(Context context, AppData[] apps, FrgFwAllAppCtrl cntrlr) {
		super(context, R.layout.tablet_fw_listitem_allapps, apps);
		this.context = context;
		this.apps = apps;
		this.controller = cntrlr;
		refreshSettings();
	}

	/**
	 * Copies the four stored lists into the fields; each override calls it first, so any local
	 * edit not yet saved is replaced by the stored value.
	 */
	private void refreshSettings() {
		settings = FirewallSettings.getInstance();
		blockedGprsList = settings.getBlockedUids2g();
		blockedList3g = settings.getBlockedUids3g();
		blockedWifiList = settings.getBlockedUidsWifi();
		blockedAllList = settings.getBlockedUidsAll(); 
	}
	
	@Override
	public final boolean areAllItemsEnabled() {
		refreshSettings();
		// Rows count as enabled only while the firewall is on and block-all is off; otherwise the
		// result is false whatever the base class returns.
		return (settings.isEnabled() && !settings.isBlockAll() ? super.areAllItemsEnabled() : false);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		refreshSettings();
		View row = convertView;

		if (row == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutId, parent, false);
			holder = new AllAppsViewHolder();

			holder.icon = (ImageView) row.findViewById(R.id.imgIcon);
			holder.title = (TextView) row.findViewById(R.id.txtTitle);
			holder.box3g = (CheckBox) row.findViewById(R.id.cbselect3g);
			holder.boxWifi = (CheckBox) row.findViewById(R.id.cbselectwifi);
			holder.boxGprs = (CheckBox) row.findViewById(R.id.cbselectgprs);			
			
			holder.box3g.setOnClickListener(this);
			holder.boxGprs.setOnClickListener(this);
			holder.boxWifi.setOnClickListener(this);
			
			// Each checkbox carries the row's holder as its tag, so onClick can reach the AppData
			// bound to that row.
			row.setTag(holder);
			holder.box3g.setTag(holder);
			holder.boxGprs.setTag(holder);
			holder.boxWifi.setTag(holder);
		} else {
			holder = (AllAppsViewHolder) row.getTag();
		}

		// The app is rebound on every call because a recycled row still holds the app of its
		// previous position.
		holder.app = this.apps[position];
		holder.title.setText(holder.app.packageName);
		holder.icon.setImageDrawable(holder.app.icon);
		// The 3G box shows wifiBlocked, the Wi-Fi box networkBlocked and the GPRS box
		// backgroundBlocked; when the matching select-all box is unchecked, the row's box is shown
		// unchecked and disabled.
		if (controller.cb3GSelectAll.isChecked()){
			holder.box3g.setChecked(holder.app.wifiBlocked);
			holder.box3g.setEnabled(true);
		}			
		else {
			holder.box3g.setChecked(false);
			holder.box3g.setEnabled(false);
		}

		if (controller.cbWiFiSelectAll.isChecked()){ 
			holder.boxWifi.setChecked(holder.app.networkBlocked);
			holder.boxWifi.setEnabled(true);
		}			
		else{
			holder.boxWifi.setChecked(false);
			holder.boxWifi.setEnabled(false);
		}			
		
		if (controller.cbGPRSSelectAll.isChecked()){
			holder.boxGprs.setChecked(holder.app.backgroundBlocked);
			holder.boxGprs.setEnabled(true);
		}
		else{
			holder.boxGprs.setChecked(false);
			holder.boxGprs.setEnabled(false);
		}

		return row;
	}
		
	@Override
	public final boolean isEnabled(int position) {
		refreshSettings();
		// Same rule as areAllItemsEnabled: every position is disabled while the firewall is off or
		// block-all is on.
		return (!settings.isEnabled() || settings.isBlockAll() ? false : true);
	}
	
	@Override
	public final void onClick(View view) {	
		refreshSettings();
		AllAppsViewHolder holder = (AllAppsViewHolder)view.getTag();
		boolean isAllAppsBlocked = false;
		
		if (FirewallSettings.isListed(blockedAllList, holder.app.label)) {
			isAllAppsBlocked = true;
		}
	
		// The label serves as the app's uid in the lists. A checked box removes it from that
		// network's list and sets the app flag; an unchecked box appends "uid|" once. Example:
		// with wifi list "10045|" and label "10045", checking gives "" and unchecking again gives
		// "10045|".
		switch (view.getId()) {
		case R.id.cbselectwifi:
			if (holder.boxWifi.isChecked()) {
				if (FirewallSettings.isListed(blockedWifiList, holder.app.label))
					blockedWifiList = FirewallSettings.unlist(blockedWifiList, holder.app.label);
				holder.app.networkBlocked =  true;
				// Checking any row's box also checks the controller's select-all box for that
				// column.
				this.controller.cbWiFiSelectAll.setChecked(true);
			} else {
				if (!FirewallSettings.isListed(blockedWifiList, holder.app.label))
					blockedWifiList = blockedWifiList.concat(holder.app.label + "|");
				holder.app.networkBlocked =  false;
			}
			
			break;
			
		case R.id.cbselect3g:
			if (holder.box3g.isChecked()) {
				if (FirewallSettings.isListed(blockedList3g, holder.app.label))
					blockedList3g = FirewallSettings.unlist(blockedList3g, holder.app.label);
				holder.app.wifiBlocked =  true;
				this.controller.cb3GSelectAll.setChecked(true);
			} else {
				if (!FirewallSettings.isListed(blockedList3g, holder.app.label))
					blockedList3g = blockedList3g.concat(holder.app.label + "|");
				holder.app.wifiBlocked =  false;
			}
			
			break;
			
		case R.id.cbselectgprs:
			if (holder.boxGprs.isChecked()) {
				if (FirewallSettings.isListed(blockedGprsList, holder.app.label))
					blockedGprsList = FirewallSettings.unlist(blockedGprsList, holder.app.label);
				holder.app.backgroundBlocked =  true;
				this.controller.cbGPRSSelectAll.setChecked(true);
			} else {
				if (!FirewallSettings.isListed(blockedGprsList, holder.app.label))
					blockedGprsList = blockedGprsList.concat(holder.app.label + "|");
				holder.app.backgroundBlocked = false;				
			}					
			
			break;
		}

		
		FirewallReport report = null;
		
		long time = System.currentTimeMillis();
		// When the uid ends up in all three network lists, it is added once to the all list and
		// the controller gets the four strings to confirm. Nothing is saved here, so unless the
		// controller saves them, the next refreshSettings discards these edits.
		if(FirewallSettings.isListed(blockedWifiList, holder.app.label) && FirewallSettings.isListed(blockedGprsList, holder.app.label) && FirewallSettings.isListed(blockedList3g, holder.app.label)) {
			if(!FirewallSettings.isListed(blockedAllList, holder.app.label)) {
				blockedAllList += holder.app.label + "|";
			}
			controller.showConfirmation(blockedGprsList,blockedList3g,blockedWifiList,blockedAllList,holder.app.label);
		} else {
			// Otherwise the four lists are written and saved before any report is built.
			settings.setBlockedUids2g(blockedGprsList);
			settings.setBlockedUids3g(blockedList3g);
			settings.setBlockedUidsWifi(blockedWifiList);
			settings.setBlockedUidsAll(blockedAllList);
			settings.saveSettings();
			
			// A uid still in the all list is no longer in all three network lists, so it is
			// dropped from the all list and saved a second time; this case logs event code 2 and
			// the other case logs code 4.
			if (FirewallSettings.isListed(blockedAllList, holder.app.label)) {
				blockedAllList = FirewallSettings.unlist(blockedAllList, holder.app.label);
				settings.setBlockedUidsAll(blockedAllList);
				settings.saveSettings();
				
				// Integer.parseInt needs a numeric label; a non-numeric one throws
				// NumberFormatException after the lists have already been saved.
				report = new FirewallReport(
						2,
						ScanEngine.getInstance().getEngineVersion(),
						ScanEngine.getInstance().getDatabaseTimestamp(),
						time,
						2,
						ServiceControl.getAppLabel(Integer.parseInt(holder.app.label)),
						Integer.parseInt(holder.app.label),
						ScrFirewallAppList.getRuleSummary(holder.app.label));
			} else {
				report = new FirewallReport(
						2,
						ScanEngine.getInstance().getEngineVersion(),
						ScanEngine.getInstance().getDatabaseTimestamp(),
						time,
						4,
						ServiceControl.getAppLabel(Integer.parseInt(holder.app.label)),
						Integer.parseInt(holder.app.label),
						ScrFirewallAppList.getRuleSummary(holder.app.label));
			}
			
			// getInstance makes sure the logger exists before the static save; the logger's
			// constructor registers it and prunes old reports.
			EventLogger.getInstance();
			EventLogger.saveReport(report);
		}
		
		
	}
	
}
