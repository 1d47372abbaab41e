/*
 * Builds rows for the sliding menu list. Each row is a freshly inflated item layout showing the
 * label at its position and the icon at the same index in the menu screen's visibleMenuIcons.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

final class MenuItemAdapter extends ArrayAdapter
{
    final TabletMenuActivity activity;
    private final Context context;

    /**
     * Kept so getView can index labels and icons with the same position.
     */
    private final String labels[];
    public MenuItemAdapter(TabletMenuActivity tabletmenuactivity, Context context, int layoutId, String items[])
    {
        super(context, layoutId, R.id.tv_label, items);
        activity = tabletmenuactivity;
        this.context = context;
        labels = items;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Every call inflates a new row without reusing the passed-in view, so icons and labels
        // never carry over from a recycled row.
        View row = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.tablet_custom_list_item, viewgroup, false);
        ImageView imageview = (ImageView)row.findViewById(R.id.iv_icon);
        TextView textview = (TextView)row.findViewById(R.id.tv_label);
        imageview.setImageResource(activity.visibleMenuIcons[i]);
        textview.setText(labels[i]);
        return row;
    }
}
