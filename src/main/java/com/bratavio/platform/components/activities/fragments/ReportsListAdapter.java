/*
 * Shows firewall report entries in a list, turning each entry's event code into a details line,
 * and keeps per-row checkbox selection in step with the owning reports fragment. The adapter reads
 * and writes the fragment's checkedStates list and selectedCount field and flips its selectAll
 * checkbox, so checkedStates must hold one Boolean per item, indexed like items. getView tags each
 * row's checkbox with its position, and onCheckedChanged reads that tag back to find which row
 * changed.
 */
package com.bratavio.platform.components.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public final class ReportsListAdapter extends ArrayAdapter implements
		CompoundButton.OnCheckedChangeListener {

	private final Context context;
	/**
	 * Same list given to the superclass; getCount reads its size, so adding or removing items here
	 * changes the row count directly.
	 */
	ArrayList items;
	final FrgFwReports reports;

	public ReportsListAdapter(FrgFwReports frgReports, Context context,
			ArrayList values) {

		super(context, R.layout.tablet_reports_list_item, values);

		this.reports = frgReports;
		this.context = context;
		this.items = values;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater;
		ReportViewHolder holder;
		String details = "";

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item_view = inflater.inflate(R.layout.tablet_reports_list_item,
				parent, false);
		holder = (ReportViewHolder) item_view.getTag();
		if (holder == null) {
			holder = new ReportViewHolder(item_view);
			item_view.setTag(holder); 
		}
		// Codes 2 to 4 use the report's own summary, 8 and 9 share one message plus the app name,
		// and an unlisted code leaves details empty.
		switch (((FirewallReport) items.get(position)).getEventCode()) {
		case 1:
			details = "All apps"
					+ " "
					+ ((FirewallReport) items.get(position)).getAppName()
					+ " access " + "Blocked";
			break;
		case 2:
			details = ((FirewallReport) items.get(position)).buildSummary();
			break;
		case 3:
			details = ((FirewallReport) items.get(position)).buildSummary();
			break;
		case 4:
			details = ((FirewallReport) items.get(position)).buildSummary();
			break;
		case 5:
			details = FirewallReport.networkAllowedMsg + " : "
					+ ((FirewallReport) items.get(position)).getAppName();
			break;
		case 6:
			details = FirewallReport.networkBlockedMsg + " : "
					+ ((FirewallReport) items.get(position)).getAppName();
			break;
		case 7:
			details = FirewallReport.appDeletedMsg;
			break;
		case 8:
			details = FirewallReport.onOffToggleMsg + " "
					+ ((FirewallReport) items.get(position)).getAppName();
			break;
		case 9:
			details = FirewallReport.onOffToggleMsg + " "
					+ ((FirewallReport) items.get(position)).getAppName();
			break;
		}

		holder.dateTimeView
				.setText(((FirewallReport) items.get(position)).getDateText());
		holder.detailsView.setText(details);
		// The checked state is applied before this adapter becomes the listener, so restoring it
		// does not run onCheckedChanged and change selectedCount.
		holder.selectCheckBox.setChecked((Boolean) reports.checkedStates.get(position));
		holder.selectCheckBox.setOnCheckedChangeListener(this);
		holder.selectCheckBox.setTag(position);

		return item_view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking caps the count at getCount; unchecking below zero makes the fragment rebuild
		// its list through setupList.
		if (isChecked) {
			if (reports.selectedCount < getCount())
				reports.selectedCount++;

		} else {
			reports.selectedCount--;
			if (reports.selectedCount < 0)
				reports.setupList(); // count went out of range, so re-init
		}

		int itemPosition = (Integer) buttonView.getTag();
		reports.checkedStates.set(itemPosition, Boolean.valueOf(isChecked));

		// Check if user selected all the records & changed the state of
		// selectAll checkbox
		if (reports.selectedCount == getCount())
			reports.selectAllBox.setChecked(true);
		else
			reports.selectAllBox.setChecked(false);

	}
}
