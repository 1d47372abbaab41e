/*
 * Binds Web Security log entries to checkable rows showing a formatted timestamp and a
 * description. getView takes each row's checked state from the fragment's checkedStates at that
 * position. onCheckedChanged keeps the fragment's selectedCount within 0 to getCount(), resetting
 * through resetSelection when it drops below zero. It stores the new state at the row's position
 * and checks select-all only when every entry is counted.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.market.R;
import com.bratavio.platform.websec.WebSecurityReport;

import java.util.ArrayList;

/**
 * Adapter for the Web Security logs list.
 * 
 */
public final class WebSecurityReportAdapter extends
		ArrayAdapter<WebSecurityReport> implements CompoundButton.OnCheckedChangeListener {

	/** Reference to the Web Security reports fragment */
	final FrgWebSecurityReport fragment;

	/** Context of the fragment */
	private final Context context;

	/** List of Web Security logs */
	ArrayList<WebSecurityReport> mItems;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the container view
	 * @param items
	 *            List of Web Security logs
	 */
	public WebSecurityReportAdapter(FrgWebSecurityReport fragment,
			Context context, final ArrayList items) {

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

		// convertView is ignored, so a fresh row and holder are built each call.
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(R.layout.tablet_reports_list_item,
				parent, false);

		WebSecurityReportViewHolder holder = (WebSecurityReportViewHolder) rowView
				.getTag();

		if (null == holder) {
			holder = new WebSecurityReportViewHolder(rowView);
			rowView.setTag(holder);
		}

		// The report supplies its timestamp already formatted.
		holder.dateTime.setText(mItems.get(position).getFormattedTimestamp());

		// Reports whose type equals 5 show a fixed string resource; all others show their own
		// event description.
		if (mItems.get(position).getType() == 5) {
			holder.details
					.setText(R.string.msg_ws_report_description_accessed_blocked_category_website);
		} else {
			holder.details.setText(mItems.get(position).getEventDescription());
		}

		// checkedStates must hold a Boolean at this position for the unboxing to succeed.
		holder.selectBox.setChecked((Boolean) fragment.checkedStates
				.get(position));
		// Set after setChecked so the initial binding does not alter selectedCount.
		holder.selectBox.setOnCheckedChangeListener(this);
		holder.selectBox.setTag(position);

		return rowView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		// Checking increments the count, but not past getCount(); e.g. with 5 logs and a count of
		// 5 it stays 5.
		if (isChecked) {
			if (fragment.selectedCount < getCount()) {
				fragment.selectedCount++;
			}
		} else {
			// Unchecking decrements, and a count below zero calls the fragment's resetSelection.
			fragment.selectedCount--;
			if (fragment.selectedCount < 0) {
				fragment.resetSelection();
			}
		}
		// The position tagged onto the checkbox in getView selects the entry updated here.
		fragment.checkedStates.set((Integer) buttonView.getTag(), isChecked);

		// Select-all mirrors whether the count equals the number of logs, e.g. 5 of 5 checks it, 4
		// of 5 clears it.
		if (fragment.selectedCount == getCount()) {
			fragment.selectAllCheckBox.setChecked(true);
		} else {
			fragment.selectAllCheckBox.setChecked(false);
		}
	}
}
