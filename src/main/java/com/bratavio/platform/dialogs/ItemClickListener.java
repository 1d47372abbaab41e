package com.bratavio.platform.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.io.File;
import java.util.ArrayList;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final FolderPickerDialog2 owner;

    public ItemClickListener(FolderPickerDialog2 paramFolderPickerDialog2) {
        this.owner = paramFolderPickerDialog2;
    }

    /**
     * Adds every entry already marked selected to the dialog-wide count.
     */
    private void countSelected(ArrayList paramArrayList) {
        for (int i = 0; i < paramArrayList.size(); i++)
            if (((FileEntry) paramArrayList.get(i)).selected)
                this.owner.selectedCount += 1;
    }

    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        FileListAdapter localFileListAdapter = (FileListAdapter) paramAdapterView.getAdapter();
        FileEntry selectedEntry = (FileEntry) localFileListAdapter.getItem(paramInt);

        String str1 = selectedEntry.name;
        String str2 = localFileListAdapter.getCurrentPath() + "/" + str1;
        File localFile = new File(str2);

        // Tapping an unpicked file picks it and tapping an unpicked folder opens it. Tapping a
        // picked folder only shows a hint, and tapping a picked file unpicks it.
        if (!selectedEntry.selected) {
            if (localFile.isFile()) {
                CheckBox localCheckBox = (CheckBox) paramView.findViewById(R.id.cb_selection);
                String str3 = localFileListAdapter.currentPath + File.separator;

                localCheckBox.setChecked(true);
                selectedEntry.selected = true;

                this.owner.selectedPaths.add(str3 + selectedEntry.name);
                this.owner.selectedCount += 1;
            } else {
                ArrayList localArrayList = new ArrayList();
                // list() returns null when the path is not a readable directory, which gives an
                // empty listing.
                String[] files = localFile.list();

                if (files != null)
                    for (int i = 0; i < files.length; i++) {
                        FileEntry entry = new FileEntry(owner);
                        entry.name = files[i];
                        entry.selected = false;
                        entry.directory = new File(localFile.getAbsolutePath() + File.separator + files[i]).isDirectory();
                        entry.parentPath = localFile.getAbsolutePath();

                        localArrayList.add(entry);
                    }
                // The parent is pushed before the list is replaced so that back can restore it.
                this.owner.adapterStack.push(localFileListAdapter);
                localArrayList = this.owner.filterEntries(localArrayList);

                FileListAdapter childAdapter = new FileListAdapter(this.owner, this.owner.hostActivity, localArrayList);
                countSelected(localArrayList);

                childAdapter.sort(new FileEntryComparator(this.owner, (byte) 0));
                this.owner.fileList.setAdapter(childAdapter);
                childAdapter.setCurrentPath(str2);
                // Depth is one more than the parent's, for example 0 at the root and 1 in a
                // mount's folder.
                childAdapter.depth = (localFileListAdapter.depth + 1);

                this.owner.subHeading.setText(childAdapter.currentPath);
                this.owner.currentAdapter = childAdapter;

                // An empty folder hides the list and disables Done until back returns to a
                // non-empty parent.
                if (localArrayList.size() == 0) {
                    this.owner.findViewById(R.id.tvNoFiles).setVisibility(View.VISIBLE);
                    this.owner.fileList.setVisibility(View.GONE);
                    this.owner.doneButton.setEnabled(false);
                    this.owner.subHeading.setText(str2);
                }
            }
        } else if (selectedEntry.directory) {
            int k = 0;
            UiHelper.showCenteredResToast(R.string.msg_AT_deselect_folder, k);
        } else {
            CheckBox localCheckBox = (CheckBox) paramView.findViewById(R.id.cb_selection);
            String str6 = localFileListAdapter.currentPath + File.separator;
            selectedEntry.selected = false;
            localCheckBox.setChecked(false);
            this.owner.selectedCount -= 1;
            this.owner.selectedPaths.remove(str6 + selectedEntry.name);
        }

        // Any tap re-arms the exit warning in onBackPressed.
        this.owner.exitWarningShown = false;

        ((ListView) paramAdapterView).scrollBy(0, 1);
    }
}
