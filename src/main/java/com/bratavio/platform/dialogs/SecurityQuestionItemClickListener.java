/*
 * Sends a tapped question's position back to the dialog's activity as the SELECTED_POSITION extra
 * with RESULT_OK, then dismisses the dialog. A tap on the disabled position does nothing and
 * leaves the dialog open.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SecurityQuestionItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    final SecurityQuestionDialog owner;

    public SecurityQuestionItemClickListener(SecurityQuestionDialog dialog) {
        super();

        this.owner = dialog;
    }

    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        if (position != this.owner.disabledPosition) {
            Intent result = new Intent();
            // This literal key is the same string as SecurityQuestionDialog's selectedPositionKey.
            result.putExtra("SELECTED_POSITION", position);
            this.owner.activity.setResult(Activity.RESULT_OK, result);
            this.owner.dismiss();
        }
    }
}
