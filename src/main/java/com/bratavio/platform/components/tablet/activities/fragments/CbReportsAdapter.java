/*
 * Fills the blocked-call report list and mirrors its checkboxes into the FrgCbReports fragment.
 * Each row shows the caller, the formatted time and a call-count label, with bold text for calls
 * not yet notified. The fragment's checkedStates list, one Boolean per position, and its
 * checkedCount are updated here on every toggle. Together they decide whether the fragment's
 * select-all box is checked.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratavio.callblock.BlockedCall;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;

import java.util.ArrayList;

public final class CbReportsAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
	final FrgCbReports fragment;
	ArrayList items;
	private final Context context;
    public CbReportsAdapter(FrgCbReports frgcbreports, Context context, ArrayList arraylist)
    {
        super(context, R.layout.tablet_cb_reports_list_item, arraylist);
    	this.fragment = frgcbreports;
        this.context = context;
        items = arraylist;
    }
    
    public final int getCount()
    {
        return items.size();
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater linflater = (LayoutInflater)context.getSystemService("layout_inflater");
        convertView = linflater.inflate(R.layout.tablet_cb_reports_list_item, parent, false);
        CbReportViewHolder holder = (CbReportViewHolder)convertView.getTag();
        if(holder == null)
        {
            holder = new CbReportViewHolder(convertView);
            convertView.setTag(holder);
        }
        String contactName;
        String numberString;
        String datetime;
        contactName = ((BlockedCall)items.get(position)).getName();
        numberString = "";
        // A call with no stored name is shown by its phone number.
        if(contactName == null)
        {
            contactName = ((BlockedCall)items.get(position)).getPhoneNumber();
        }
        // The value from getType is used as the call count, capped at 10 and labelled only above
        // 1: a count of 1 gives an empty label, and 15 gives the formatted label for 10.
        int numberOfCall = ((BlockedCall)items.get(position)).getType();
        if(numberOfCall > 10)
            numberOfCall = 10;
        if(numberOfCall > 1)
            numberString = String.format(fragment.getString(R.string.lbl_cb_multiple_calls), new Object[] {
                Integer.valueOf(numberOfCall)
            });
        datetime = DateUtils.formatDate(((BlockedCall)items.get(position)).getTimestamp(), 2);
        holder.name.setText(contactName);
        holder.dateTime.setText(datetime);
        holder.callCount.setText(numberString);
        // checkedStates needs an entry at this position; the listener is attached only after
        // setChecked, so filling a new row does not change checkedCount.
        holder.checkBox.setChecked(((Boolean)fragment.checkedStates.get(position)).booleanValue());
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setTag(Integer.valueOf(position));
        TextView textNumber = (TextView)convertView.findViewById(R.id.tv_contactName);
        // Calls already notified use the regular style, all others the bold one.
        if(((BlockedCall)items.get(position)).isNotified())
            textNumber.setTextAppearance(fragment.getActivity(), R.style.TabletReportText);
        else
            textNumber.setTextAppearance(fragment.getActivity(), R.style.TabletReportTextBold);
        return convertView;
    }
    
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            // The count never rises above getCount(), and a drop below 0 is handed to
            // resetCheckedCount; with 4 rows the select-all box is checked only when the count
            // reaches 4.
            if(fragment.checkedCount < getCount())
                fragment.checkedCount++;
        } else
        {
            fragment.checkedCount--;
            if(fragment.checkedCount < 0)
                fragment.resetCheckedCount();
        }
        int position = ((Integer)compoundbutton.getTag()).intValue();
        fragment.checkedStates.set(position, Boolean.valueOf(flag));
        if(fragment.checkedCount == getCount())
        {
            fragment.selectAllBox.setChecked(true);
        } else
        {
            fragment.selectAllBox.setChecked(false);
        }
    }
	

}
