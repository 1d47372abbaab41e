/*
 * Supplies rows for a list of per-app data usage. getView inflates a row layout and caches the
 * row's child views in an AppUsageViewHolder stored as the row's tag. It then fills the icon, name
 * and usage from the AppUsageItem at that position, formatting the usage value with
 * TextUtil.formatFileSize.
 */
package com.bratavio.platform.netusage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.TextUtil;

import java.util.ArrayList;

public final class AppUsageAdapter extends ArrayAdapter
{
	private final Context context;
	private ArrayList items;
	
	public AppUsageAdapter(Context context, ArrayList items)
	{
		super(context, R.layout.tablet_av_app_exclusion_list_item, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount()
	{
		// The count always follows the list passed to the constructor, read through the items
		// field.
		return items.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		convertView = inflater.inflate(R.layout.tablet_nm_app_usage_list_item, parent, false);
		
		// Get holder of the listview
		AppUsageViewHolder holder = (AppUsageViewHolder)convertView.getTag();
		if (holder == null)
		{
			holder = new AppUsageViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		holder.getIconView().setImageDrawable(((AppUsageItem)getItem(position)).appIcon);
		holder.getAppNameView().setText(((AppUsageItem)getItem(position)).appName);
		holder.getDataUsageView().setText(TextUtil.formatFileSize(((AppUsageItem)getItem(position)).dataUsage));
		// The row's checkbox is hidden, so these rows only display usage and offer no selection.
		holder.getSelectBox().setVisibility(View.GONE);
		
		return convertView;
	}
}
