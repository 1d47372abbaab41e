/*
 * Binds scan reports to checkable rows showing start time and scan type name. The checked state of
 * each row comes from the fragment's checkedStates, indexed by position. Toggling a row updates
 * the fragment's selectedCount, that position's state and the select-all checkbox, which is
 * checked only when the count equals the number of reports.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.scan.ondemand.ScanProgress;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Adapter for the scan reports list.
 *
 */
public final class ScanReportsAdapter extends ArrayAdapter<ScanProgress> implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Scan reports fragment whose selection fields this adapter reads and writes.
	 */
	final FrgScanReports fragment;

	/**
	 * Context of the fragment
	 */
	private final Context context;

	/**
	 * List of scan reports
	 */
	ArrayList<ScanProgress> mItems;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the container view
	 * @param items
	 *            List of scan reports
	 */
	public ScanReportsAdapter(FrgScanReports fragment, Context context,
			ArrayList items) {
		// The list is shared with ArrayAdapter and kept in mItems.
		super(context, R.layout.tablet_reports_list_item, items);

		this.fragment = fragment;

		this.context = context;
		mItems = items;
	}

	/**
	 * Return the count of list items
	 * 
	 * @return count as integer
	 */
	@Override
	public final int getCount() {
		// Size of mItems, compared against selectedCount to decide the select-all state.
		return mItems.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated on every call.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tablet_reports_list_item,
				parent, false);

		ScanReportViewHolder holder = (ScanReportViewHolder) rowView.getTag();

		if (null == holder) {
			holder = new ScanReportViewHolder(rowView);
			rowView.setTag(holder);
		}

		// Start time is shown in the medium date format.
		holder.dateTime.setText(DateUtils.formatDate(mItems.get(position)
				.getStartTime(), DateFormat.MEDIUM));
		holder.details.setText(mItems.get(position).getScanTypeName());
		// checkedStates must have a Boolean at this position.
		holder.selectBox.setChecked((Boolean) fragment.checkedStates
				.get(position));
		// Attached after setChecked so binding the stored state does not touch the count.
		holder.selectBox.setOnCheckedChangeListener(this);
		holder.selectBox.setTag(position);

		return rowView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		// The count is capped at getCount() when a row is checked.
		if (isChecked) {
			if (fragment.selectedCount < getCount()) {
				fragment.selectedCount++;
			}
		} else {
			// If unchecking drops the count below zero, the fragment's resetSelection is called.
			fragment.selectedCount--;
			if (fragment.selectedCount < 0) {
				fragment.resetSelection();
			}
		}
		// The row position stored as the checkbox tag picks the entry to update.
		fragment.checkedStates.set((Integer) buttonView.getTag(), isChecked);

		// Select-all is checked only when every report is counted as selected, e.g. 4 of 4.
		if (fragment.selectedCount == getCount()) {
			fragment.selectAllCheckBox.setChecked(true);
		} else {
			fragment.selectAllCheckBox.setChecked(false);
		}
	}

}
