/*
 * Adapter behind the black- and white-list fragment, built over a list of AppEntry items. getView
 * builds a new row on each call, labels it, and may grey it out according to the current
 * call-block or SMS settings. onClick flips the entry's flag through the fragment's list view
 * adapter and then calls refreshSelection on the fragment.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.callblock.CallBlockSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsSettings;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppEntry;

import java.util.ArrayList;

/**
 * Rows show AppEntry items, and each checkbox toggles its entry's flag. How a row looks
 * depends on fragment.listMode.
 */
public final class BlackNWhiteListAdapter extends ArrayAdapter  implements android.view.View.OnClickListener
{

    final FrgBlackNWhiteList fragment;
    private final Context context;

    public BlackNWhiteListAdapter(FrgBlackNWhiteList frgblacknwhitelist, Context context, 
            ArrayList arraylist)
    {

        super(context, R.layout.tablet_contact_list_item, arraylist);
        this.fragment = frgblacknwhitelist;
        this.context = context;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;
        TextView textNumber;
        CheckBox selectBox;
        String applicationLabel;
        boolean callFilterEnabled;
        rowView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.tablet_contact_list_item, parent, false); //infalating layout
        
        textNumber = (TextView)rowView.findViewById(R.id.tv_contactName);
        selectBox = (CheckBox)rowView.findViewById(R.id.cb_selectEntry);
        selectBox.setOnClickListener(this);
        // The position is kept in the tag so onClick can tell which entry this checkbox belongs
        // to.
        selectBox.setTag(Integer.valueOf(position));
        selectBox.setChecked(((AppEntry)getItem(position)).getFlagged());
        applicationLabel = ((AppEntry)getItem(position)).getPackageName();
        // Rows show the package name; a null or empty one falls back to the process name.
        if(applicationLabel != null && applicationLabel.length() != 0)
            textNumber.setText(applicationLabel);
        else
            textNumber.setText(((AppEntry)getItem(position)).getProcessName());
        selectBox.setChecked(((AppEntry)getItem(position)).getFlagged());
        switch (fragment.listMode) {
        // In mode 4 the row's children are disabled when call blocking is off, read from a new
        // CallBlockSettings for each row.
        case 4:
        	callFilterEnabled = (new CallBlockSettings()).isEnabled();
        	if(!callFilterEnabled)
                UiHelper.setChildrenEnabled((ViewGroup)rowView.findViewById(R.id.rl_contact_list_item_root), false);
        	break;
        case 2:
            TextView contactDesc = (TextView)rowView.findViewById(R.id.tv_contactDesc);
            contactDesc.setText(fragment.getString(R.string.lbl_SMS_BLK_white_list_blocked_contact));
            ((ImageView)rowView.findViewById(R.id.iv_ListIcon)).setVisibility(View.GONE);
            // The row's center layout is stored on the fragment, so after a redraw this field
            // refers to the last row built.
            fragment.centerTextLayout = (RelativeLayout)rowView.findViewById(R.id.rl_center_text_part);
            RelativeLayout.LayoutParams centerTextLayoutParams = (RelativeLayout.LayoutParams)fragment.centerTextLayout.getLayoutParams();
            centerTextLayoutParams.addRule(9, -1);
            fragment.centerTextLayout.setLayoutParams(centerTextLayoutParams);
            // falls through to the SMS settings check
        case 1:
            boolean blockNonContacts = (new SmsSettings()).isBlockNonContacts();
            if(!blockNonContacts)
                UiHelper.setChildrenEnabled((ViewGroup)rowView.findViewById(R.id.rl_contact_list_item_root), false);
            break;
        }
        return rowView;
    }

    public final void onClick(View view)
    {
        switch (view.getId()) {
            // Clicks on any view other than the entry checkbox are ignored.
            default:
                return;

            case R.id.cb_selectEntry: 
                int i = ((Integer)view.getTag()).intValue();
                // The entry is read from the adapter now set on the fragment's list view, at the
                // position tagged in getView, and its flag is inverted before refreshSelection
                // runs.
                BlackNWhiteListAdapter adapter = (BlackNWhiteListAdapter)fragment.listView.getAdapter();
                AppEntry item = (AppEntry)adapter.getItem(i);
                boolean flag = item.getFlagged();
                item.setFlagged(!flag);
                fragment.refreshSelection();

                break;
        }
        return;
    }
}
