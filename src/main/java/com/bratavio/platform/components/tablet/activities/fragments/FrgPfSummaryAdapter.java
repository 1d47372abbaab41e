/*
 * Builds the rows of the performance summary list and keeps the select-all checkbox in step with
 * the row checkboxes. getView binds each AppInfo to its row and stores it in the row's tag.
 * onClick reads the item back from that tag when a row checkbox is tapped, then toggles it. It
 * then recounts the items so select-all is checked only when every item is safe-listed or checked.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

import java.util.ArrayList;

public final class FrgPfSummaryAdapter extends ArrayAdapter implements View.OnClickListener
{
	final FrgPfSummary	summary;
	private final Context context;

	public FrgPfSummaryAdapter(FrgPfSummary summary, Context activity, ArrayList itemsArray)
	{
		super(activity, R.layout.tablet_pf_summary_list_item, itemsArray);
		this.summary = summary;
		this.context = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// initializing view
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflator.inflate(R.layout.tablet_pf_summary_list_item, parent, false);

		// initializing view elements
		ImageView appIcon = (ImageView) itemView.findViewById(R.id.iv_PerfSummary_appIcon);
		TextView appName = (TextView) itemView.findViewById(R.id.tv_PerfSummary_appName);
		TextView memUsageTxt = (TextView) itemView.findViewById(R.id.tv_PerfSummary_AppMemUsage);
		CheckBox selectApp = (CheckBox) itemView.findViewById(R.id.cb_PerfSummary_selectApp);
		ImageView safeListed = (ImageView) itemView.findViewById(R.id.iv_PerfSummary_safeListed);

		AppInfo perfSummaryAppInfo = (AppInfo) getItem(position);

		// The rank is set to the row's current position on each bind, so it follows any re-sort.
		perfSummaryAppInfo.setRank(position);

		// A safe-listed item shows the safe-list icon instead of a checkbox, and its checkbox is
		// forced unchecked.
		if (perfSummaryAppInfo.isSelected())
		{
			safeListed.setImageResource(R.drawable.tablet_safelisted);
			selectApp.setVisibility(View.GONE);
			selectApp.setChecked(false);
		}
		else
		{
			selectApp.setChecked(perfSummaryAppInfo.checked);
			safeListed.setVisibility(View.GONE);
		}

		appName.setText(perfSummaryAppInfo.getLabel());
		appIcon.setImageDrawable(perfSummaryAppInfo.getIcon());

		// The value from getKind is treated as a memory size in KB.
		double memUsage = perfSummaryAppInfo.getKind();

		String unit = " KB";

		// Zero or negative values leave the memory text empty.
		if (memUsage > 0)
		{
			// Sizes above 1000 are shown in MB: 1500 becomes 1500/1024 = 1.4648, rounded to two
			// places as 1.46. A size of 800 stays as 800.0 KB.
			if (memUsage > 1000)
			{
				memUsage = memUsage / 1024;

				unit = " MB";
			}
			memUsageTxt.setText(" " + (int) Math.round(memUsage * 100) / 100.0 + " " + unit);
		}
		// The tag holds the item so onClick can find it from the checkbox.
		itemView.setTag(perfSummaryAppInfo);
		itemView.findViewById(R.id.cb_PerfSummary_selectApp).setOnClickListener(this);
		return itemView;
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.cb_PerfSummary_selectApp:
			// The checkbox must sit exactly two levels below the row root, whose tag holds the
			// AppInfo.
			View v = (View) view.getParent();
			View vp = (View) v.getParent();
			AppInfo item = (AppInfo) vp.getTag();
			if (item.checked)
			{
				item.checked = false;
			}
			else
			{
				item.checked = true;
			}
			int count = getCount();

			int stcount = 0;
			// Safe-listed items count as selected even though their checkbox is hidden. With 5
			// items, 2 safe-listed and 3 checked, the count is 5, so select-all is checked.
			for (int i = 0; i < count; i++)
			{
				AppInfo itemss = (AppInfo) getItem(i);
				if (itemss.isSelected() || itemss.checked)
				{
					stcount++;
				}
			}
			if (count == stcount)
			{
				summary.selectAll.setChecked(true);
			}
			else
			{
				summary.selectAll.setChecked(false);
			}
		default:
			break;
		}
	}
}
