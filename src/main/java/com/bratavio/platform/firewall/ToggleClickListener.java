/*
 * Handles a tap on a row's check box. It moves the app's uid into or out of the all-blocked list,
 * updates the icon and the customise button, saves the settings, logs a FirewallReport and starts
 * a settings reload. It works through the adapter's shared fields, so it first reassigns the
 * adapter's holder and list strings from the view tag and the current settings.
 */
package com.bratavio.platform.firewall;

import android.view.View;

import com.bratavio.platform.components.activities.ScrFirewallAppList;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;

final class ToggleClickListener implements View.OnClickListener {
	final FirewallAppAdapter adapter;
	
     ToggleClickListener(FirewallAppAdapter adapter) {
		this.adapter = adapter;
	}
	 
	@Override
	public final void onClick(View v) 
    {
    	// The check box has already toggled by the time this runs, so isChecked gives the new
    	// state.
    	adapter.holder = (ViewHolder) v.getTag();
    	FirewallAppAdapter.settings = FirewallSettings.getInstance();
    	adapter.backgroundRestrictions = FirewallAppAdapter.settings.getBlockedUids2g();
    	adapter.mobileRestrictions = FirewallAppAdapter.settings.getBlockedUids3g();
    	adapter.wifiRestrictions = FirewallAppAdapter.settings.getBlockedUidsWifi();
    	adapter.permissionRestrictions = FirewallAppAdapter.settings.getBlockedUidsAll();
    	long eventTimestamp = System.currentTimeMillis();
        // packageName must hold a numeric uid, because a non-numeric one makes parseInt throw
        // before anything is saved.
        String appName = ServiceControl.getAppLabel(Integer.parseInt(adapter.holder.app.packageName));
        
        // Checked means allowed: the uid leaves the all-blocked list, and the icon shows partial
        // or full access depending on the other three lists.
        if (adapter.holder.networkCheck.isChecked())
        {
            if(FirewallAppAdapter.settings.getBlockedUidsAll().lastIndexOf(adapter.holder.app.packageName + '|') != -1) {
            	FirewallAppAdapter.settings.getBlockedUidsAll().replace(adapter.holder.app.packageName + '|', "");
            }
            
            if(FirewallSettings.isListed(FirewallAppAdapter.settings.getBlockedUidsWifi(), adapter.holder.app.packageName) || FirewallSettings.isListed(FirewallAppAdapter.settings.getBlockedUids3g(), adapter.holder.app.packageName) || FirewallSettings.isListed(FirewallAppAdapter.settings.getBlockedUids2g(), adapter.holder.app.packageName))
            {	
            	adapter.holder.networkCheck.setButtonDrawable(R.drawable.ic_partial_permissions);
            }
            else
    	    {
            	adapter.holder.networkCheck.setButtonDrawable(R.drawable.ic_all_permissions);
    	    }
    		
            adapter.permissionRestrictions = FirewallSettings.unlist(adapter.permissionRestrictions, adapter.holder.app.packageName);
            
            FirewallAppAdapter.settings.setBlockedUidsAll(adapter.permissionRestrictions);
            FirewallAppAdapter.settings.saveSettings();
            adapter.holder.customiseButton.setEnabled(true);
            
            MasterDatabase db = MasterDatabase.getInstance();
            // Report ids continue from the highest id in the FirewallReports table. An allow is
            // logged with category 3 and event code 2, a block with category 4 and event code 3.
            int maxId = db.getMaxValue("FirewallReports", "id");
            FirewallReport report = new FirewallReport(maxId + 1, 3, ScanEngine.getInstance().getEngineVersion(),
            										   ScanEngine.getInstance().getDatabaseTimestamp(), eventTimestamp,
            										   2, appName, Integer.parseInt(adapter.holder.app.packageName),
            										   ScrFirewallAppList.getRuleSummary(adapter.holder.app.packageName));
             
             EventLogger.getInstance();
             EventLogger.saveReport(report);
        }
        else
        {
        	adapter.holder.networkCheck.setButtonDrawable(R.drawable.ic_no_permissions);
        	
        	// The uid is appended only when it is not already listed, so a repeated block does not
        	// add it twice. For example, "10023|" becomes "10023|10045|" for uid 10045.
        	if(!FirewallSettings.isListed(adapter.permissionRestrictions, adapter.holder.app.packageName))
            {
        		adapter.permissionRestrictions = adapter.permissionRestrictions.concat(adapter.holder.app.packageName + '|');
            }
        	
        	FirewallAppAdapter.settings.setBlockedUidsAll(adapter.permissionRestrictions);
            FirewallAppAdapter.settings.saveSettings();
            adapter.holder.customiseButton.setEnabled(false);
            
            MasterDatabase db = MasterDatabase.getInstance();
            int maxId = db.getMaxValue("FirewallReports", "id");
            FirewallReport report = new FirewallReport(maxId + 1, 4, ScanEngine.getInstance().getEngineVersion(),
            										   ScanEngine.getInstance().getDatabaseTimestamp(), eventTimestamp,
            										   3, appName, Integer.parseInt(adapter.holder.app.packageName),
            										   ScrFirewallAppList.getRuleSummary(adapter.holder.app.packageName));
             
             EventLogger.getInstance();
             EventLogger.saveReport(report);
        }

        // All four lists are written back together and saved again, so the wifi, 3g and 2g lists
        // keep the values read at the start of the click.
        FirewallAppAdapter.settings.setBlockedUids2g(adapter.backgroundRestrictions);
        FirewallAppAdapter.settings.setBlockedUids3g(adapter.mobileRestrictions);
        FirewallAppAdapter.settings.setBlockedUidsWifi(adapter.wifiRestrictions);
        FirewallAppAdapter.settings.setBlockedUidsAll(adapter.permissionRestrictions);
        FirewallAppAdapter.settings.saveSettings();	            
        
        // The settings reload starts only after this final save.
        FirewallAppAdapter.refreshSettings();
    }
}
