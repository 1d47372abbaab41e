/*
 * Sends the tapped security question's position back to the caller of ScrAtSecurityQuestionsDialog
 * as the SELECTED_POSITION extra with RESULT_OK, then finishes the dialog.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.app.Activity;

final class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final ScrAtSecurityQuestionsDialog dialog;

    public QuestionItemClickListener(ScrAtSecurityQuestionsDialog scrAtSecurityQuestionsDialog) {
        this.dialog = scrAtSecurityQuestionsDialog;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap on the dialog's disabledPosition is ignored and the dialog stays open;
        // QuestionListAdapter also reports that row as disabled.
        if (position != this.dialog.disabledPosition) {
            Intent intent = new Intent();
            intent.putExtra("SELECTED_POSITION", position);
            this.dialog.setResult(Activity.RESULT_OK, intent);
            this.dialog.finish();
        }
    }
}
