/*
 * Shows ThreatRecord entries as report rows, each with a checkbox, and keeps the selection in the
 * FrgAvReports fragment it is built with. That fragment's checkedStates list, indexed by row
 * position, holds each box's state, and its checkedCount tallies ticked boxes. Each checkbox
 * change updates both, then ticks the fragment's selectAll box if the tally equals the row count
 * and unticks it otherwise.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.market.R;
import com.bratavio.platform.virusprotection.ThreatRecord;

import java.util.ArrayList;

public final class ThreatListAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
	private final Context context;
	ArrayList threats;
	final FrgAvReports reports;

	public ThreatListAdapter(final FrgAvReports containerClass, Context context, ArrayList values)
	{
		super(context, R.layout.tablet_reports_list_item, values);
		reports = containerClass;
		this.context = context;
		threats = values;
	}

	@Override
	public final int getCount()
	{
		return threats.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tablet_reports_list_item, parent, false);

		ThreatItemViewHolder vh = null;
		if ((vh = (ThreatItemViewHolder) rowView.getTag()) == null)
		{
			vh = new ThreatItemViewHolder(rowView);
			rowView.setTag(vh);
		}

		vh.dateTime.setText(((ThreatRecord) threats.get(position)).getFormattedTime());
		vh.details.setText("Threat " + ((ThreatRecord) threats.get(position)).getDescription());
		// checkedStates needs an entry at every position. The box is set before this adapter
		// becomes its listener, so restoring the saved state does not count as a change.
		vh.checkBox.setChecked((Boolean) reports.checkedStates.get(position));
		vh.checkBox.setOnCheckedChangeListener(this);
		vh.checkBox.setTag(Integer.valueOf(position));

		return rowView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonCompoundView, boolean isChecked)
	{
		if (isChecked)
		{
			// The cap keeps the tally at or below the row count. Example: 3 rows with 2 ticked;
			// ticking the third makes it 3, which equals getCount, so selectAll is ticked below.
			if (reports.checkedCount < getCount())
				reports.checkedCount = (1 + reports.checkedCount);
		}
		else
		{
			int count = -1 + reports.checkedCount;
			reports.checkedCount = count;
			// If the count drops below zero, the fragment resets it.
			if (count < 0)
				reports.resetCheckedCount();
		}

		int position = ((Integer) buttonCompoundView.getTag()).intValue();

		reports.checkedStates.set(position, isChecked);

		if (reports.checkedCount == getCount())
			reports.selectAll.setChecked(true);
		else
			reports.selectAll.setChecked(false);
	}
}
