/*
 * Done-button handler: it writes the chosen paths to the exclusion list first, then closes the
 * dialog and finishes the host activity.
 */
package com.bratavio.platform.dialogs;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
    final ExcludeFilesDialog owner;

    DoneClickListener(ExcludeFilesDialog owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        this.owner.saveExclusions();
        this.owner.closeDialog();
    }
}
