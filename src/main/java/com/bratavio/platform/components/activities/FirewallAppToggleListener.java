/*
 * Applies the network choices from the firewall app popup to one app. It reads the four blocked
 * lists from the shared static settings and adds or removes the app in each according to the
 * Wi-Fi, 2G and 3G check boxes. It then writes the lists back, logs a FirewallReport for the
 * change, saves the settings, calls startLoad, updates the row's icon and closes the popup. Every
 * piece of state it uses lives in static fields of ScrFirewallAppList, so these must describe the
 * open popup before a click arrives.
 */
package com.bratavio.platform.components.activities;

import android.content.pm.PackageManager;
import android.view.View;

import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.firewall.ViewHolder;
import com.bratavio.platform.market.R;

final class FirewallAppToggleListener implements View.OnClickListener {

	/**
	 * Row whose network icon and customise button are updated afterwards; the icon check looks up
	 * its app's packageName.
	 */
	final ViewHolder holder;

	FirewallAppToggleListener(ViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		boolean wifiChanged = false;
		boolean threeGChanged = false;
		boolean twoGChanged = false;
		boolean blockAllChanged = false;
		// Each list holds uids, each one followed by '|'
		String wifiBlockedApps = ScrFirewallAppList.firewallSettings.getBlockedUidsWifi();
		String twoGBlockedApps = ScrFirewallAppList.firewallSettings.getBlockedUids2g();
		String threeGBlockedApps = ScrFirewallAppList.firewallSettings.getBlockedUids3g();
		String fullyBlockedApps = ScrFirewallAppList.firewallSettings.getBlockedUidsAll();
		// With all three boxes cleared, the app goes only to the fully blocked list and leaves the
		// per-network lists; otherwise each network list follows its own box and the app leaves
		// the fully blocked list.
		if (!ScrFirewallAppList.threeGCheckBox.isChecked() && !ScrFirewallAppList.twoGCheckBox.isChecked()
				&& !ScrFirewallAppList.wifiCheckBox.isChecked()) {
			if (!ScrFirewallAppList.threeGCheckBox.isChecked() && !ScrFirewallAppList.twoGCheckBox.isChecked()
					&& !ScrFirewallAppList.wifiCheckBox.isChecked()) {
				// No network allowed: move the app to the fully blocked list
				if (!FirewallSettings.isListed(fullyBlockedApps, ScrFirewallAppList.popupPackage)) {
					fullyBlockedApps = fullyBlockedApps.concat(ScrFirewallAppList.popupPackage + "|");
					blockAllChanged = true;
				}
				// These removals raise no change flag, so if the app was already fully blocked, no
				// report is logged.
				if (FirewallSettings.isListed(wifiBlockedApps, ScrFirewallAppList.popupPackage)) {
					wifiBlockedApps = FirewallSettings.unlist(wifiBlockedApps, ScrFirewallAppList.popupPackage);
				}
				if (FirewallSettings.isListed(twoGBlockedApps, ScrFirewallAppList.popupPackage)) {
					twoGBlockedApps = FirewallSettings.unlist(twoGBlockedApps, ScrFirewallAppList.popupPackage);
				}
				if (FirewallSettings.isListed(threeGBlockedApps, ScrFirewallAppList.popupPackage)) {
					threeGBlockedApps = FirewallSettings.unlist(threeGBlockedApps, ScrFirewallAppList.popupPackage);
					wifiChanged = false;
					twoGChanged = false;
				}
			}
		} else {
			// A checked box means allowed: the app is removed from that network's list, while a
			// cleared box adds it, and a flag is raised only when the list actually changes.
			if (ScrFirewallAppList.wifiCheckBox.isChecked()) {
				if (FirewallSettings.isListed(wifiBlockedApps, ScrFirewallAppList.popupPackage)) {
					wifiBlockedApps = FirewallSettings.unlist(wifiBlockedApps, ScrFirewallAppList.popupPackage);
					wifiChanged = true;
				}
			} else if (!FirewallSettings.isListed(wifiBlockedApps, ScrFirewallAppList.popupPackage)) {
				wifiBlockedApps = wifiBlockedApps + ScrFirewallAppList.popupPackage + "|";
				wifiChanged = true;
			}
			if (ScrFirewallAppList.threeGCheckBox.isChecked()) {
				if (FirewallSettings.isListed(threeGBlockedApps, ScrFirewallAppList.popupPackage)) {
					threeGBlockedApps = FirewallSettings.unlist(threeGBlockedApps, ScrFirewallAppList.popupPackage);
					threeGChanged = true;
				}
			} else if (!FirewallSettings.isListed(threeGBlockedApps, ScrFirewallAppList.popupPackage)) {
				threeGBlockedApps = threeGBlockedApps + ScrFirewallAppList.popupPackage + "|";
				threeGChanged = true;
			}
			if (ScrFirewallAppList.twoGCheckBox.isChecked()) {
				if (FirewallSettings.isListed(twoGBlockedApps, ScrFirewallAppList.popupPackage)) {
					twoGBlockedApps = FirewallSettings.unlist(twoGBlockedApps, ScrFirewallAppList.popupPackage);
					twoGChanged = true;
				}
			} else if (!FirewallSettings.isListed(twoGBlockedApps, ScrFirewallAppList.popupPackage)) {
				twoGBlockedApps = twoGBlockedApps.concat(ScrFirewallAppList.popupPackage + "|");
				twoGChanged = true;
			}
			// Any allowed network means the app cannot stay fully blocked.
			if (FirewallSettings.isListed(fullyBlockedApps, ScrFirewallAppList.popupPackage)) {
				fullyBlockedApps = FirewallSettings.unlist(fullyBlockedApps, ScrFirewallAppList.popupPackage);
				blockAllChanged = true;
			}
		}

		// All four setters run even when nothing changed, writing back the same strings.
		ScrFirewallAppList.firewallSettings.setBlockedUids3g(threeGBlockedApps);
		ScrFirewallAppList.firewallSettings.setBlockedUids2g(twoGBlockedApps);
		ScrFirewallAppList.firewallSettings.setBlockedUidsWifi(wifiBlockedApps);
		ScrFirewallAppList.firewallSettings.setBlockedUidsAll(fullyBlockedApps);
		long currentTimeMillis = System.currentTimeMillis();
		String appName = "";
		// popupPackage holds the uid as text, so parseInt throws if it is not numeric; the label
		// comes from the first package for that uid and stays empty when there is none or the
		// lookup fails.
		String[] appList = ScrFirewallAppList.packageManager.getPackagesForUid(Integer.parseInt(ScrFirewallAppList.popupPackage));

		try {
			if (appList != null) {
				appName = ScrFirewallAppList.packageManager.getPackageInfo(appList[0], PackageManager.GET_SIGNATURES).applicationInfo
						.loadLabel(ScrFirewallAppList.packageManager).toString();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		FirewallReport notification;
		// If the fully blocked list did not change, a report with first argument 2 and code 4 is
		// logged only when a network list changed; otherwise a report with first argument 4 gets
		// code 3 if the app is now fully blocked, or code 2 if it was released.
		if (!blockAllChanged) {
			if (threeGChanged || twoGChanged || wifiChanged) {
				notification = new FirewallReport(2, ScanEngine.getInstance().getEngineVersion(),
						ScanEngine.getInstance().getDatabaseTimestamp(), currentTimeMillis, 4, appName,
						Integer.parseInt(ScrFirewallAppList.popupPackage), ScrFirewallAppList.getRuleSummary(ScrFirewallAppList.popupPackage));
				EventLogger.getInstance();
				EventLogger.saveReport(notification);
			}
		} else if (FirewallSettings.isListed(fullyBlockedApps, ScrFirewallAppList.popupPackage)) {
			notification = new FirewallReport(4, ScanEngine.getInstance().getEngineVersion(),
					ScanEngine.getInstance().getDatabaseTimestamp(), currentTimeMillis, 3, appName,
					Integer.parseInt(ScrFirewallAppList.popupPackage), ScrFirewallAppList.getRuleSummary(ScrFirewallAppList.popupPackage));
			EventLogger.getInstance();
			EventLogger.saveReport(notification);
		} else {
			notification = new FirewallReport(4, ScanEngine.getInstance().getEngineVersion(),
					ScanEngine.getInstance().getDatabaseTimestamp(), currentTimeMillis, 2, appName,
					Integer.parseInt(ScrFirewallAppList.popupPackage), ScrFirewallAppList.getRuleSummary(ScrFirewallAppList.popupPackage));
			EventLogger.getInstance();
			EventLogger.saveReport(notification);
		}

		ScrFirewallAppList.clearPopupOpen();
		// Settings are persisted only here, with saveSettings following the final
		// setBlockedUidsAll, and startLoad runs after the save.
		if ((ScrFirewallAppList.threeGCheckBox.isChecked() || ScrFirewallAppList.twoGCheckBox.isChecked()
				|| ScrFirewallAppList.wifiCheckBox.isChecked())
				&& FirewallSettings.isListed(fullyBlockedApps, ScrFirewallAppList.popupPackage)) {
			fullyBlockedApps = FirewallSettings.unlist(fullyBlockedApps, ScrFirewallAppList.popupPackage);
		}
		ScrFirewallAppList.firewallSettings.setBlockedUidsAll(fullyBlockedApps);
		ScrFirewallAppList.firewallSettings.saveSettings();
		ScrFirewallAppList.startLoad();

		// Row icon: no-permissions with customise disabled when fully blocked, all-permissions
		// when the app is in none of the three network lists as re-read from settings, and partial
		// otherwise.
		if (!FirewallSettings.isListed(fullyBlockedApps, ScrFirewallAppList.popupPackage)) {
			if (!FirewallSettings.isListed(ScrFirewallAppList.firewallSettings.getBlockedUids2g(), this.holder.app.packageName)
					&& !FirewallSettings.isListed(ScrFirewallAppList.firewallSettings.getBlockedUids3g(), this.holder.app.packageName)
					&& !FirewallSettings.isListed(ScrFirewallAppList.firewallSettings.getBlockedUidsWifi(), this.holder.app.packageName)) {
				this.holder.networkCheck.setButtonDrawable(R.drawable.ic_all_permissions);
			} else {
				this.holder.networkCheck.setButtonDrawable(R.drawable.ic_partial_permissions);
			}
			this.holder.customiseButton.setEnabled(true);
		} else {
			this.holder.networkCheck.setButtonDrawable(R.drawable.ic_no_permissions);
			this.holder.customiseButton.setEnabled(false);
		}

		ScrFirewallAppList.popupWindow.dismiss();
	}
}
