package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.SafeListApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each app with its memory use and a checkbox, and keeps list.selectedCount in step with the
 * checkboxes.
 */
final class FrgPfSafeListAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
	final FrgPfSafeList	list;
	private final Context context;
	ArrayList			items;

	public FrgPfSafeListAdapter(FrgPfSafeList list, Context activity, ArrayList itemsArray)
	{
		super(activity, R.layout.tablet_performance_safe_list_item, itemsArray);
		this.list = list;
		this.context = activity;
		this.items = itemsArray;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflator.inflate(R.layout.tablet_performance_safe_list_item, parent, false);

		FrgPfSafeListViewHolder viewHolder = (FrgPfSafeListViewHolder) itemView.getTag();

		if (viewHolder == null)
		{
			viewHolder = new FrgPfSafeListViewHolder(list, itemView);
			itemView.setTag(viewHolder);
		}

		viewHolder.name.setText(((SafeListApp) getItem(position)).packageName);

		// get application information of this android ID
		ActivityManager actvityManager = (ActivityManager) Main.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Memory shows only for a matching running process. With no match, the not-running label
		// stays; with no processes at all, the text stays empty.
		List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager.getRunningAppProcesses();
		String memInfo = "";
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos)
		{
			if (runningAppProcessInfo.uid == ((SafeListApp) getItem(position)).size)
			{
				Debug.MemoryInfo[] memInfoTrg = actvityManager.getProcessMemoryInfo(new int[] { runningAppProcessInfo.pid });
				// Sums three native memory fields, in KB, for the single requested pid.
				int memSize = (memInfoTrg[0].nativePrivateDirty + memInfoTrg[0].nativeSharedDirty + memInfoTrg[0].nativePss);
				String unit = " KB";
				double mem_size = memSize;

				// Over 1000 KB switches to MB with two decimals: 2500 KB shows 2.44 MB, and 1010
				// KB shows 0.99 MB.
				if (memSize > 1000)
				{
					mem_size = mem_size / 1024;
					unit = " MB";
				}
				mem_size = (int) Math.round(mem_size * 100) / 100.0;
				memInfo = mem_size + " " + unit;
				break;
			}
			else
			{
				memInfo = String.format(list.getResources().getString(R.string.lbl_memory_usage_app_not_running));
			}
		}
		viewHolder.memInfo.setText(memInfo);

		viewHolder.icon.setImageDrawable(((SafeListApp) getItem(position)).icon);

		// setChecked runs before this adapter is attached as listener, so filling the row is not
		// counted as a user change.
		viewHolder.checkBox.setChecked(((SafeListApp) getItem(position)).selected);

		// if the checked status changes for this app list item
		// perform these operations via onCheckedChanged
		viewHolder.checkBox.setOnCheckedChangeListener(this);

		// retrieve the index
		viewHolder.checkBox.setTag(Integer.valueOf(position));
		return itemView;
	}

	/**
	 * Gets called when the checked status changes for the checkbox in the list item
	 * 
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// retrieve the index
		int position = (Integer) buttonView.getTag();

		// update the AppList with the changed app checked status
		((SafeListApp) getItem(position)).selected = isChecked;

		// if the checked status changed to checked then increase the selected count
		// if not decrease it
		if (isChecked)
		{
			// Capped at the item count so repeated checks cannot push it higher.
			if (list.selectedCount < getCount())
			{
				list.selectedCount++;
			}
		}
		else
		{
			list.selectedCount--;
			// A negative count is handed to resetSelectedCount.
			if (list.selectedCount < 0)
			{
				list.resetSelectedCount();
			}
		}

		// check if the selectedCount equals to the total count or not
		// if it equals then mark the select all check box checked else not
		if (list.selectedCount == getCount())
		{
			list.selectAll.setChecked(true);
		}
		else
			list.selectAll.setChecked(false);

	}
}
