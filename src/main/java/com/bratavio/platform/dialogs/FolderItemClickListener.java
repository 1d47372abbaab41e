/*
 * Handles a tap on a folder row. Tapping an unmarked folder opens it in the picker. Tapping a
 * marked folder shows a long toast asking the user to deselect it first.
 */
package com.bratavio.platform.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bratavio.filescan.FolderItem;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

final class FolderItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    final FolderPickerDialog owner;

    public FolderItemClickListener(FolderPickerDialog dialog) {
        super();

        this.owner = dialog;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row position indexes storageEntries directly; this matches the visible rows because
        // loadFolder builds folderEntries in the same order.
        FolderItem item = this.owner.storageEntries[position];

        boolean selected = item.isMarked();
        if (selected) {
            UiHelper.showCenteredText(this.owner.activity.getString(
                    R.string.lbl_deselect_to_traverse),
                    Toast.LENGTH_LONG);
        } else {
            this.owner.loadFolder(item.getPath());
            // Once loadFolder has succeeded, it has already installed a new adapter, so this
            // notifies the adapter that is now current.
            this.owner.adapter.notifyDataSetChanged();
        }
    }
}
