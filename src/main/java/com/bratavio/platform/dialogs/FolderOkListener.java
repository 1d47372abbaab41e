/*
 * Handles the folder picker's Done button. It asks the dialog to save the selected folders and
 * closes the dialog, unless the save returns zero, in which case a short toast appears and the
 * dialog stays open. Exceptions are logged under the "AT" tag at level 5 instead of being passed
 * on.
 */
package com.bratavio.platform.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

public final class FolderOkListener implements View.OnClickListener {

    final FolderPickerDialog owner;

    Dialog dialog = null;

    FolderOkListener(FolderPickerDialog owner, Dialog dialog) {
        super();

        this.owner = owner;
        this.dialog= dialog;
    }

    public final void onClick(View view) {
        try {
            int savedCount = this.owner.saveSelectedFolders();

            // Zero covers a missing root, a null or empty cache, and any exception inside
            // saveSelectedFolders, which returns 0 from its own catch.
            if (savedCount == 0) {
                UiHelper.showCenteredText(RecoveryStrings.getString(
                        R.string.lbl_select_folders),
                        Toast.LENGTH_SHORT);

            } else {
                this.owner.closeDialog();
            }

        } catch (Exception e) {
            Logger.log("AT", 5, "SelectContactOkListner() method ", e);
        }
    }
}
