/*
 * Lists AppData rows with one selection checkbox each and records the choice in each app's
 * selected flag for the controller to act on. Rows are enabled only while the firewall is on and
 * block-all is off, and these settings are read fresh from the FirewallSettings singleton on every
 * call. Unchecking any row also clears the controller's select-all box.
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

import com.bratavio.platform.components.tablet.activities.fragments.FrgFwBlockedAppCtrl;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public final class BlockedAppsAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
	public ArrayList apps = null;
	BlockedAppsViewHolder holder = null;
	static FirewallSettings settings;
	String blockedGprsList = "";
	String blockedList3g = "";
	String blockedWifiList = "";
	String blockedAllList = "";
	static boolean changed = false;
	boolean changedFlag = false;
	
	int layoutId = R.layout.tablet_fw_listitem_blockedapps;
	Context context;
	FrgFwBlockedAppCtrl controller;	
	public CheckBox selectAllBox;
		
	public BlockedAppsAdapter(Context context, ArrayList apps, FrgFwBlockedAppCtrl cntrlr) {
		super(context, R.layout.tablet_fw_listitem_blockedapps, apps);
		this.context = context;
		this.apps = apps;
		this.controller = cntrlr;
		
		refreshSettings();
	}

	private void refreshSettings() {
		settings = FirewallSettings.getInstance();
		blockedGprsList = settings.getBlockedUids2g();
		blockedList3g = settings.getBlockedUids3g();
		blockedWifiList = settings.getBlockedUidsWifi();
	}
	
	@Override
	public final boolean areAllItemsEnabled() {
		refreshSettings();
		return (settings.isEnabled() && !settings.isBlockAll() ? super.areAllItemsEnabled() : false);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		refreshSettings();
		View row = convertView;

		if (row == null) {
			// The context must be an Activity, or the cast throws ClassCastException.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutId, parent, false);
			holder = new BlockedAppsViewHolder();
			holder.icon = (ImageView) row.findViewById(R.id.imgIcon);
			holder.title = (TextView) row.findViewById(R.id.txtTitle);
			holder.box = (CheckBox) row.findViewById(R.id.cb_fwselectapp);
			holder.box.setOnClickListener(this);
			row.setTag(holder);
			holder.box.setTag(holder);				
			// New rows start unchecked. Recycled rows take the app's selected flag.
			holder.box.setChecked(false);
		}
		else {
			holder = (BlockedAppsViewHolder) row.getTag();
			holder.box.setChecked(((AppData) this.apps.get(position)).selected);
		}
		// Recycled rows get the current position's app here, so clicks reach the right AppData.
		holder.app = (AppData) this.apps.get(position);
		holder.title.setText(holder.app.packageName);
		
		holder.icon.setImageDrawable(holder.app.icon);
		
		return row;
	}
		
	@Override
	public final boolean isEnabled(int position) {
		refreshSettings();
		// Every position is disabled while the firewall is off or block-all is on.
		return (!settings.isEnabled() || settings.isBlockAll() ? false : true);
	}
	
	@Override
	public final void onClick(View view) {
		
		refreshSettings();
		BlockedAppsViewHolder holder = (BlockedAppsViewHolder) view.getTag();
		switch (view.getId()) {

		case R.id.cb_fwselectapp:
			
				// The box state is stored on the app because the checkbox is reused for other
				// positions; getView restores it from this flag.
				holder.app.selected = holder.box.isChecked();
				// Only unchecking affects the select-all box; checking the last unchecked row does
				// not check it again.
				if (!holder.box.isChecked()){
					this.controller.selectAllCheckBox.setChecked(false);
				}
				break;	
		}
	}	
	
}
