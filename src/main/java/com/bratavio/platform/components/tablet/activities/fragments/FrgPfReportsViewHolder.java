/*
 * Holds the four child views of a performance report row, found once from the row view. It is
 * stored as the row's tag so getView can fill them.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * The IDs must exist in the reports row layout, or the fields are left null.
 */
final class FrgPfReportsViewHolder
{
	final FrgPfReportsAdapter	adapter;
	ImageView					icon;
	TextView					name;
	TextView					timesClosed;
	ImageView					graph;

	public FrgPfReportsViewHolder(FrgPfReportsAdapter adapter, View view)
	{
		this.adapter = adapter;
		this.icon = (ImageView) view.findViewById(R.id.iv_appIcon);
		this.name = (TextView) view.findViewById(R.id.tv_appName);
		this.timesClosed = (TextView) view.findViewById(R.id.tv_force_closed_times);
		this.graph = (ImageView) view.findViewById(R.id.graph);
	}
}
