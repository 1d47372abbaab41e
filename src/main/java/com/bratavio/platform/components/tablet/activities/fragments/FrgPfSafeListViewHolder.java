/*
 * Caches the icon, name, checkbox and memory text views of a safe list row. It lets the adapter
 * fill and wire them without searching the row again.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public final class FrgPfSafeListViewHolder
{
	final FrgPfSafeList	list;
	ImageView			icon;
	TextView			name;
	CheckBox			checkBox;
	TextView			memInfo;

	/**
	 * The views come from the safe list row layout by ID. A missing ID leaves its field null.
	 */
	public FrgPfSafeListViewHolder(FrgPfSafeList list, View view)
	{
		this.list = list;
		this.name = (TextView) view.findViewById(R.id.tv_appName);
		this.memInfo = (TextView) view.findViewById(R.id.tv_appAppMemInfo);
		this.icon = (ImageView) view.findViewById(R.id.iv_appIcon);
		this.checkBox = (CheckBox) view.findViewById(R.id.cb_selectApp);
	}
}
