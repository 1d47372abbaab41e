/*
 * Backs the backup-report list, showing each BackupReport's time and type with a checkbox, and
 * keeps the fragment's selection state in step. The fragment owns checkedStates, one Boolean per
 * report by position, and checkedCount. This adapter adjusts checkedCount on each toggle and
 * compares it with the item count to drive the fragment's select-all box.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public final class BackupReportsAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener{

    ArrayList items;
    final FrgBackupReports reports;
    private final Context context;

    public BackupReportsAdapter(FrgBackupReports frgbackupreports, Context context, ArrayList arraylist){
        super(context, R.layout.tablet_reports_list_item, arraylist);
        this.reports = frgbackupreports;
        this.context = context;
        items = arraylist;
    }

    public final int getCount(){
        return items.size();
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater linflater = (LayoutInflater)context.getSystemService("layout_inflater");
        convertView = linflater.inflate(R.layout.tablet_reports_list_item, parent, false);
        ReportViewHolder holder = (ReportViewHolder)convertView.getTag();
        if (holder == null)
        {
            holder = new ReportViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.dateTime.setText(((BackupReport)items.get(position)).getTimestampText());
        holder.details.setText(((BackupReport)items.get(position)).getTypeLabel());
        // checkedStates must hold an entry for every position or this get fails; the checkbox gets
        // its state before this adapter is set as its listener, so filling the row does not alter
        // the count.
        holder.checkBox.setChecked(((Boolean)reports.checkedStates.get(position)).booleanValue());
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setTag(Integer.valueOf(position));
        return convertView;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            // Counting is clamped to 0..getCount(): with 3 reports, a check at count 3 leaves it
            // at 3, and an uncheck that goes below 0 makes the fragment reset it.
            if (reports.checkedCount < getCount())
                reports.checkedCount++;
        } else
        {
            reports.checkedCount--;
            if (reports.checkedCount < 0)
                reports.resetCheckedCount();
        }
        int position = ((Integer)compoundbutton.getTag()).intValue();
        reports.checkedStates.set(position, Boolean.valueOf(flag));
        if (reports.checkedCount == getCount())
        {
            reports.selectAllBox.setChecked(true);
        } else
        {
            reports.selectAllBox.setChecked(false);
        }
    }
}
