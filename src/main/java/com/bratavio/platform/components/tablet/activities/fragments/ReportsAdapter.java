/*
 * Shows AntiTheftReport entries as rows with a formatted date, the message and a checkbox. The
 * checked states live in reports.checkedStates by position rather than on the reports themselves.
 * getView inflates a new row, stores it as reports.currentView, fills a ReportViewHolder and tags
 * the checkbox with the position. onCheckedChanged adjusts reports.selectedCount, writes the state
 * into checkedStates and checks reports.selectAllBox only when every report is counted.
 * checkedStates needs an entry for each report, or get and set throw.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public final class ReportsAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Context for the current and parent class.
     */
    private final Context context;

    /**
     * Array list of items to be displayed.
     */
    ArrayList items;

	/**
	 * Owning fragment that holds checkedStates, selectedCount, selectAllBox and the last row
	 * built.
	 */
	final FrgAtReports reports;
	
    /**
     * Constructor - Initialises the member variables with variable passed.
     * 
     * @param context - context of parent class.
     * @param objects - list of items to be displayed.
     */
    public ReportsAdapter(final FrgAtReports reports, final Context context, final ArrayList objects)
    {
        super(context, R.layout.tablet_reports_list_item, objects);
        this.reports = reports;
        this.context = context;
        this.items = objects;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // currentView is overwritten on every call, so it holds only the most recently built row.
        reports.currentView = inflater.inflate(R.layout.tablet_reports_list_item, parent, false);
        ReportViewHolder holder = (ReportViewHolder) reports.currentView.getTag();

        if (holder == null)
        {
            holder = new ReportViewHolder(reports.currentView);
            reports.currentView.setTag(holder);
        }

        holder.dateTime.setText(((AntiTheftReport) items.get(position)).getFormattedDate());
        holder.details.setText(((AntiTheftReport) items.get(position)).getMessage());
        // The stored Boolean is unboxed here, so a null entry would throw NullPointerException.
        holder.checkBox.setChecked((Boolean) reports.checkedStates.get(position));
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setTag(position);

        return reports.currentView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        // When the count already equals getCount(), a check leaves it unchanged. Example: 3
        // reports with a count of 3, checked again, still gives 3.
        if (isChecked)
        {
            if (reports.selectedCount < getCount())
            {
                reports.selectedCount++;
            }
        }
        else
        {
            reports.selectedCount--;
            if (reports.selectedCount < 0)
            {
                // A negative count is handed to the fragment's handler together with the fragment.
                FrgAtReports.handleSelectionUnderflow(reports);
            }
        }

        // Set the check state for the given position.
        final int position = (Integer) buttonView.getTag();
        // The state is stored after the count changes, at the position tag set in getView.
        reports.checkedStates.set(position, isChecked);

        if (reports.selectedCount == getCount())
        {
            reports.selectAllBox.setChecked(true);
        }
        else
        {
            reports.selectAllBox.setChecked(false);
        }
    } // onCheckedChanged()
}
