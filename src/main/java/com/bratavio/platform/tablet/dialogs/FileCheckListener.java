/*
 * Checkbox handler for one file-list row that toggles the entry's checked flag and keeps the
 * dialog's selectionCount and selectedPaths in step with it.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

final class FileCheckListener
	implements android.view.View.OnClickListener
{

	FileCheckListener(FileListAdapter listAdapter, FileEntry fileEntry)
	{
		adapter = listAdapter;
		entry = fileEntry;
	}

	@Override
	public final void onClick(View v)
	{
		// The path prefix comes from the folder list's adapter, so currentPath "/sdcard/Docs" and
		// name "a.txt" give "/sdcard/Docs/a.txt".
		FileListAdapter parentAdapter = (FileListAdapter)adapter.owner.getFolderList().getAdapter();
		String currentFolderPath = parentAdapter.currentPath + "/";
		if(entry.checked)
		{
			entry.checked = false;
			adapter.owner.selectionCount--;
			adapter.owner.selectedPaths.remove(currentFolderPath + entry.name);
		} else
		{
			entry.checked = true;
			adapter.owner.selectionCount++;
			adapter.owner.selectedPaths.add(currentFolderPath + entry.name);
		}
	}

	final FileListAdapter adapter;
	final FileEntry entry;
}
