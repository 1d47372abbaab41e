/*
 * Caches the four child views of one app usage row, each looked up once by id from the row view.
 * The adapter can then set the icon, name, usage text and checkbox without repeated searches. A
 * getter returns null if the layout has no view with that id, since findViewById returns null in
 * that case.
 */
package com.bratavio.platform.netusage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public final class AppUsageViewHolder 
{
	private ImageView iconView;
	private TextView appNameView;
	private TextView dataUsageView;
	private CheckBox selectBox;
	
	public ImageView getIconView() 
	{
		return iconView;
	}
	
	public TextView getAppNameView() 
	{
		return appNameView;
	}
	
	public TextView getDataUsageView() 
	{
		return dataUsageView;
	}
	
	public CheckBox getSelectBox() 
	{
		return selectBox;
	}
	
	public AppUsageViewHolder(View view)
	{
		this.appNameView = (TextView)view.findViewById(R.id.tv_appName);
		this.dataUsageView = (TextView)view.findViewById(R.id.tv_appDataUsage);
		this.iconView = (ImageView)view.findViewById(R.id.iv_appIcon);
		this.selectBox = (CheckBox)view.findViewById(R.id.cb_selectApp);
	}
}
