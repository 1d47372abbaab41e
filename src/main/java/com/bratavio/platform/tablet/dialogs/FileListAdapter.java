/*
 * List adapter for the file picker rows. getView inflates a row once, caches its checkbox, name
 * and icon in a FileListViewHolder tag, and on each call rebinds the row to the FileEntry at that
 * position. currentPath records the folder being shown; FileCheckListener reads it from the folder
 * list's adapter when building selected paths.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

import java.util.ArrayList;

final class FileListAdapter extends ArrayAdapter
{

	public FileListAdapter(DlgFrgSelectFilesnFolders dialogFragment, Context context, ArrayList objects)
	{
		super(context, R.layout.tablet_dlg_at_wipe_list_entry, objects);
		currentPath = null;
		pendingCount = 0;
		owner = dialogFragment;
		this.context = context;
		items = objects;
	}

	public final String getCurrentPath()
	{
		return currentPath;
	}

	public final void setCurrentPath(String currPath)
	{
		currentPath = currPath;
	}

	@Override
	public final View getView(int position, View entryView, ViewGroup parent)
	{
		// A recycled row already carries its holder; only a new row needs inflating and tagging.
		if(entryView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
			entryView = inflater.inflate(R.layout.tablet_dlg_at_wipe_list_entry, parent, false);
			FileListViewHolder holder = new FileListViewHolder(this);
			holder.checkBox = (CheckBox)entryView.findViewById(R.id.cb_selection);
			holder.nameView = (TextView)entryView.findViewById(R.id.tv_file_name);
			holder.icon = (ImageView)entryView.findViewById(R.id.iv_folder_icon);
			entryView.setTag(holder);
		}
		FileListViewHolder holder = (FileListViewHolder)entryView.getTag();
		FileEntry fileEntry = (FileEntry)getItem(position);
		CheckBox checkBox = (CheckBox)entryView.findViewById(R.id.cb_selection);
		// A fresh listener is set on every bind because a recycled row may now show a different
		// entry.
		checkBox.setOnClickListener(new FileCheckListener(this, fileEntry));
		holder.nameView.setText(fileEntry.name);
		// The checkbox is restored from the entry so scrolling neither loses selections nor
		// carries them to other rows.
		holder.checkBox.setChecked(fileEntry.checked);
		for(int i = 0; i < items.size(); i++)
			if(fileEntry.folder)
				holder.icon.setImageResource(R.drawable.tablet_ic_folder);
			else
				holder.icon.setImageResource(R.drawable.tablet_ic_file);

		return entryView;
	}

	final DlgFrgSelectFilesnFolders owner;
	private final Context context;
	ArrayList items;
	String currentPath;
	int pendingCount;
}
