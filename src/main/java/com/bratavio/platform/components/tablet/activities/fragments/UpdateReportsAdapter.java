/*
 * Binds update reports to checkable rows that show a timestamp and a message. Row checked state is
 * read from the fragment's checkedStates by position. Each toggle adjusts the fragment's
 * selectedCount, records the state at the row's position and sets the select-all checkbox to
 * whether the count equals the number of reports.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.scan.ondemand.UpdateStatus;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

/**
 * Adapter for the update reports list.
 */
public final class UpdateReportsAdapter extends ArrayAdapter<UpdateStatus> 
		implements CompoundButton.OnCheckedChangeListener {

	
	/**
	 * Update reports fragment holding the selection count, per-row states and select-all box.
	 */
	final FrgUpdateReports fragment;
	
	/**
	 * Context of the fragment
	 */
	private final Context context;

	/**
	 * List of update reports
	 */
	ArrayList<UpdateStatus> mItems;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the container view
	 * @param items
	 *            List of update reports
	 */
	public UpdateReportsAdapter(FrgUpdateReports fragment, Context context,
			ArrayList items) {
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
		// Size of mItems; the upper bound for selectedCount.
		return mItems.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused; each call inflates a new row.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tablet_reports_list_item,
				parent, false);
		
		UpdateReportViewHolder holder = (UpdateReportViewHolder) rowView.getTag();
		
		if (null == holder) {
			holder = new UpdateReportViewHolder(rowView);
			rowView.setTag(holder);
		}

		// The report formats its own timestamp.
		holder.dateTime.setText(mItems.get(position).formatTimestamp());
		holder.details.setText(mItems.get(position).getMessage());
		// Unboxes the stored state, so checkedStates needs an entry for every position.
		holder.selectBox.setChecked((Boolean) fragment.checkedStates.get(position));
		// The listener is set after the initial setChecked, so binding does not change the count.
		holder.selectBox.setOnCheckedChangeListener(this);
		holder.selectBox.setTag(position);
		
		return rowView;
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		// Checking increments the count only while it is below getCount().
		if(isChecked) {			
			if(fragment.selectedCount < getCount() ) {
				fragment.selectedCount++;
			}
		} else {
			// Unchecking decrements, and a result below zero calls the fragment's resetSelection.
			fragment.selectedCount--;
			if(fragment.selectedCount < 0) {
				fragment.resetSelection();				
			}
		}
		// The tag set in getView supplies the row position.
		fragment.checkedStates.set((Integer) buttonView.getTag(), isChecked);
		
		// E.g. 2 reports and a count of 2 checks select-all; 1 of 2 clears it.
		if(fragment.selectedCount == getCount()) {
			fragment.selectAllCheckBox.setChecked(true);
		}else {
			fragment.selectAllCheckBox.setChecked(false);
		}
	}
}
