/*
 * Handles a tap on a folder row's checkbox in the folder picker. It marks or unmarks the row's
 * folder path in the dialog's FileExplorer, then records the new state in the dialog's checked
 * array at the holder's position. FolderListAdapter reads that array back when it redraws the row.
 */
package com.bratavio.platform.dialogs;

import android.view.View;
import android.widget.CheckBox;

import com.bratavio.filescan.AlreadyMarkedException;
import com.bratavio.core.util.FolderMarkException;
import com.bratavio.filescan.NotMarkedException;
import com.bratavio.platform.market.R;

final class FolderCheckListener implements View.OnClickListener {

    final FolderListAdapter adapter;
    final FolderEntry entry;
    final FolderViewHolder holder;

    FolderCheckListener(FolderListAdapter adapter, FolderEntry entry,
            FolderViewHolder holder) {
        super();

        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
    }

    public final void onClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so isChecked here gives the
        // state after the tap.
        CheckBox box = (CheckBox) view.findViewById(R.id.checkBox);

        if (box.isChecked()) {
            try {
                // All three mark exceptions are swallowed.
                this.adapter.owner.folderStore.markItem2(this.entry.path);
            } catch (AlreadyMarkedException e) {
            } catch (NotMarkedException e) {
            } catch (FolderMarkException e) {
            }

            // The flag is set even when marking threw, so the row keeps showing the new tick
            // whatever the store did.
            this.adapter.owner.checked[this.holder.position] = true;

        } else if (!box.isChecked()) {
            // The else-if tests the opposite condition, so exactly one branch runs.
            try {
                this.adapter.owner.folderStore.unmarkItem2(this.entry.path);
            } catch (AlreadyMarkedException e) {
            } catch (NotMarkedException e) {
            } catch (FolderMarkException e) {
            }

            this.adapter.owner.checked[this.holder.position] = false;
        }
    }
}
