package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.bratavio.platform.market.R;

/**
 * Row tap in DlgFrgSelectFilesnFolders: a folder opens one level deeper (the current adapter goes
 * on adapterHistory for Back), a file toggles its selection like its checkbox does.
 */
final class FolderItemClickListener implements AdapterView.OnItemClickListener
{

	FolderItemClickListener(DlgFrgSelectFilesnFolders dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		FileListAdapter current = (FileListAdapter)parent.getAdapter();
		FileEntry entry = (FileEntry)current.getItem(position);
		if(entry.folder)
		{
			String path = entry.path + "/" + entry.name;
			fragment.adapterHistory.push(current);
			FileListAdapter child = new FileListAdapter(fragment, fragment.getActivity(),
					fragment.filterFileEntries(DlgFrgSelectFilesnFolders.listDirectory(fragment, path)));
			child.setCurrentPath(path);
			// popDirectory goes back only from an adapter with a positive pendingCount.
			child.pendingCount = current.pendingCount + 1;
			child.sort(fragment.new FileEntryComparator());
			fragment.folderList.setAdapter(child);
			fragment.pathText.setText(path);
			fragment.adapter = child;
			if(child.getCount() == 0)
			{
				fragment.getDialog().findViewById(R.id.tvNoFiles).setVisibility(View.VISIBLE);
				fragment.folderList.setVisibility(View.GONE);
				fragment.getDialog().findViewById(R.id.iv_separator).setVisibility(View.GONE);
				fragment.saveButton.setEnabled(false);
			}
		} else
		{
			String selectedPath = current.currentPath + "/" + entry.name;
			entry.checked = !entry.checked;
			if(entry.checked)
			{
				fragment.selectionCount++;
				fragment.selectedPaths.add(selectedPath);
			} else
			{
				fragment.selectionCount--;
				fragment.selectedPaths.remove(selectedPath);
			}
			((CheckBox)view.findViewById(R.id.cb_selection)).setChecked(entry.checked);
		}
	}

	final DlgFrgSelectFilesnFolders fragment;
}
