/*
 * Handles taps on browser rows. Tapping an unticked file ticks it and records its full path.
 * Tapping an unticked folder lists its children, filters and sorts them into a child adapter one
 * level deeper, and shows that adapter in place of the current one. Tapping a ticked folder only
 * shows a toast, and tapping a ticked file unticks it. Every tap clears the pending-selection
 * warning flag.
 */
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
    final ExcludeFilesDialog owner;

    public ItemClickListener(ExcludeFilesDialog owner) {
        this.owner = owner;
    }

    /**
     * Adds the entries that filterEntries ticked again from selectedPaths to the dialog's running
     * count.
     */
    private void countSelected(ArrayList entries) {
        for (int i = 0; i < entries.size(); i++)
            if (((FileEntry) entries.get(i)).selected)
                this.owner.selectedCount += 1;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        FileListAdapter adapter = (FileListAdapter) parent.getAdapter();
        FileEntry selectedEntry = (FileEntry) adapter.getItem(position);

        // Path of the tapped entry, built from the adapter's current folder.
        String entryPath = adapter.getCurrentPath() + "/" + selectedEntry.name;
        File entryFile = new File(entryPath);

        if (!selectedEntry.selected) {
            if (entryFile.isFile()) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selection);
                String folderPrefix = adapter.currentPath + File.separator;

                checkBox.setChecked(true);
                selectedEntry.selected = true;

                this.owner.selectedPaths.add(folderPrefix + selectedEntry.name);
                this.owner.selectedCount += 1;
            } else {
                ArrayList entries = new ArrayList();
                // File.list() returns null when the path cannot be listed, which leaves the child
                // list empty.
                String[] files = entryFile.list();

                if (files != null)
                    for (int i = 0; i < files.length; i++) {
                        FileEntry entry = new FileEntry(owner);
                        entry.name = files[i];
                        entry.selected = false;
                        // Each child's directory flag is read from disk one file at a time.
                        entry.directory = new File(entryFile.getAbsolutePath() + File.separator + files[i]).isDirectory();
                        entry.parentPath = entryFile.getAbsolutePath();

                        entries.add(entry);
                    }
                // The current adapter is saved before the switch so that onBackPressed can pop
                // back to it.
                this.owner.adapterStack.push(adapter);
                entries = this.owner.filterEntries(entries);

                FileListAdapter childAdapter = new FileListAdapter(this.owner, this.owner.hostActivity, entries);
                countSelected(entries);

                childAdapter.sort(new FileEntryComparator(this.owner, (byte) 0));
                this.owner.fileList.setAdapter(childAdapter);
                // Path and depth are set after setAdapter. Depth is the parent's depth plus one,
                // so a folder opened from the root has depth 1, and back returns to the root.
                childAdapter.setCurrentPath(entryPath);
                childAdapter.depth = (adapter.depth + 1);

                this.owner.subHeading.setText(childAdapter.currentPath);
                this.owner.currentAdapter = childAdapter;

                // An empty folder hides the list, shows the no-files text and disables Done until
                // back is pressed.
                if (entries.size() == 0) {
                    this.owner.findViewById(R.id.tvNoFiles).setVisibility(View.VISIBLE);
                    this.owner.fileList.setVisibility(View.GONE);
                    this.owner.doneButton.setEnabled(false);
                    this.owner.subHeading.setText(entryPath);
                }
            }
        } else if (selectedEntry.directory) {
            // Unticking a folder is left to its checkbox, which also removes the ticks below it.
            UiHelper.showCenteredResToast(R.string.msg_AT_deselect_folder, 0);
        } else {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selection);
            String folderPrefix = adapter.currentPath + File.separator;
            selectedEntry.selected = false;
            checkBox.setChecked(false);
            this.owner.selectedCount -= 1;
            // Removes the same full path that the ticking branch added.
            this.owner.selectedPaths.remove(folderPrefix + selectedEntry.name);
        }

        this.owner.exitWarningShown = false;

        ((ListView) parent).scrollBy(0, 1);
    }
}
