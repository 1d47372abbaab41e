/*
 * Builds each row of the performance reports list. A row shows an app's icon and name, a "N
 * time(s)" count and a graph from its process values. It also has an uninstall button wired to
 * that row's position. The button is hidden when the package cannot be found on the device.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.AppInfo;

import java.util.ArrayList;

final class FrgPfReportsAdapter extends ArrayAdapter
{
	final FrgPfReports	reports;
	private final Context context;

	public FrgPfReportsAdapter(FrgPfReports reports, Context activity, ArrayList itemsArray)
	{
		super(activity, R.layout.tablet_performance_reports_list_item, itemsArray);
		this.reports = reports;
		this.context = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on each call, so convertView is unused and the holder is always
		// created below.
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflator.inflate(R.layout.tablet_performance_reports_list_item, parent, false);

		FrgPfReportsViewHolder viewHolder = (FrgPfReportsViewHolder) itemView.getTag();

		if (viewHolder == null)
		{
			viewHolder = new FrgPfReportsViewHolder(this, itemView);
			itemView.setTag(viewHolder);
		}

		Button uninstallBtn = (Button) itemView.findViewById(R.id.btn_uninstall);
		// The listener captures this row's position, so the tap uninstalls the package of the item
		// at that position.
		uninstallBtn.setOnClickListener(new FrgPfReportsUninstallListener(this, position));

		// The util AppInfo built from the package name differs from the performance AppInfo held
		// in the list, and is used only for the not-found test.
		if (new com.bratavio.platform.util.AppInfo(((AppInfo) (getItem(position))).getPackageName()).isNotFound())
		{
			uninstallBtn.setVisibility(View.GONE);
		}

		viewHolder.name.setText(((com.bratavio.platform.performance.AppInfo) getItem(position)).getName());
		viewHolder.icon.setImageDrawable(((com.bratavio.platform.performance.AppInfo) getItem(position)).getIcon());

		// The value from getPid is shown as the count.
		int val = ((com.bratavio.platform.performance.AppInfo) getItem(position)).getPid();

		String toDisplay = String.valueOf(val) + " time";

		// Only counts above 1 take the plural, so 1 gives "1 time" and 3 gives "3 times".
		if (val > 1)
		{
			toDisplay += "s";
		}
		viewHolder.timesClosed.setText(toDisplay);

		// The list holds Float objects that are unboxed one by one into a float array for
		// createGraph.
		ArrayList list = ((com.bratavio.platform.performance.AppInfo) getItem(position)).getProcesses();
		float[] values = new float[list.size()];

		for (int x = 0; x < list.size(); x++)
		{
			values[x] = (Float) list.get(x);
		}

		Bitmap bp = reports.createGraph(values);

		viewHolder.graph.setImageBitmap(bp);

		return itemView;
	}
}
