/*
 * Adapter for the safe-app picker rows, showing each app's label, storage location, icon and
 * checkbox. Its constructor makes the given list the dialog's allItems, so the adapter and the
 * click listeners work on one shared list. getView reuses tagged rows through SafeAppViewHolder
 * and reads every value from allItems at the row's position.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import java.util.List;

final class SafeAppListAdapter extends ArrayAdapter
{

	public SafeAppListAdapter(DlgFrgPfAddAppsToSafeList dialogFragment, Context context, List list)
	{
		super(context, R.layout.tablet_performance_dlg_safe_app_list_entry, list);
		owner = dialogFragment;
		// The cast needs an ArrayList; any other List type throws ClassCastException here.
		dialogFragment.allItems = (ArrayList)list;
	}

	@Override
	public final View getView(int position, View entryView, ViewGroup parent)
	{
		if(entryView == null)
		{
			LayoutInflater inflater = owner.getActivity().getLayoutInflater();
			entryView = inflater.inflate(R.layout.tablet_performance_dlg_safe_app_list_entry, null);
			SafeAppViewHolder holder = new SafeAppViewHolder(this);
			holder.checkBox = (CheckBox)entryView.findViewById(R.id.tablet_safe_app_checkbox1);
			holder.nameView = (TextView)entryView.findViewById(R.id.tablet_safe_app_textView1);
			holder.locationView = (TextView)entryView.findViewById(R.id.tablet_safe_app_textView2);
			holder.icon = (ImageView)entryView.findViewById(R.id.tablet_safe_app_imageview1);
			entryView.setTag(holder);
		}
		SafeAppViewHolder holder = (SafeAppViewHolder)entryView.getTag();
		CheckBox checkBox = (CheckBox)entryView.findViewById(R.id.tablet_safe_app_checkbox1);
		// A new listener carries the current position on every bind, since a recycled row may now
		// show a different app.
		checkBox.setOnClickListener(new SafeAppCheckListener(this, position, holder));
		AppInfo mInfo = (AppInfo)owner.allItems.get(position);
		holder.nameView.setText(((AppInfo)owner.allItems.get(position)).getLabel());
		// Apps for which isOnSdCard is true show lbl_sdCard, all others lbl_internalStorage.
		String location = ((AppInfo)owner.allItems.get(position)).isOnSdCard() ? owner.getActivity().getString(R.string.lbl_sdCard) : owner.getActivity().getString(R.string.lbl_internalStorage);
		holder.locationView.setText(location);
		Drawable drawable = ((AppInfo)owner.allItems.get(position)).getIcon();
		holder.icon.setImageDrawable(drawable);
		// Restoring the checked flag keeps selections attached to apps rather than to recycled
		// rows.
		holder.checkBox.setChecked(mInfo.checked);
		return entryView;
	}

	final DlgFrgPfAddAppsToSafeList owner;
}
