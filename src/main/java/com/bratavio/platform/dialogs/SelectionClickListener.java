/*
 * Toggles a browser row's tick from its checkbox and keeps the dialog's selectedPaths and count in
 * step with it.
 */
package com.bratavio.platform.dialogs;

import android.view.View;

import java.io.File;

final class SelectionClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final FileEntry entry;

    SelectionClickListener(FileListAdapter adapter, FileEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public final void onClick(View view) {
        // The prefix comes from the adapter shown now, not from the one that created this
        // listener.
        String curPath = ((FileListAdapter) this.adapter.owner.getFileList().getAdapter()).currentPath + File.separator;

        if (this.entry.selected) {
            this.entry.selected = false;
            this.adapter.owner.selectedCount -= 1;
            this.adapter.owner.selectedPaths.remove(curPath + this.entry.name);

            // Deselecting a folder also drops everything selected below it.
            if (this.entry.directory)
                for (int i = 0; i < this.adapter.owner.selectedPaths.size(); i++) {
                    String selectedPath = (String) this.adapter.owner.selectedPaths.get(i);
                    String folderPrefix = curPath + this.entry.name + File.separator;
                    if (selectedPath.startsWith(folderPrefix)) {
                        this.adapter.owner.selectedPaths.remove(i);
                        i--;
                    }
                }
        } else {
            // Ticking adds only this row's own path; nothing below a folder is added.
            this.entry.selected = true;
            this.adapter.owner.selectedCount += 1;
            this.adapter.owner.selectedPaths.add(curPath + this.entry.name);
        }
    }
}
