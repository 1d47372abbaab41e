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

    /**
     * Returns the tapped position as SELECTED_POSITION with RESULT_OK (-1) and closes. Taps on the
     * disabled position are ignored.
     */
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        if (i != this.dialog.disabledPosition) {
            Intent intent = new Intent();
            intent.putExtra("SELECTED_POSITION", i);
            this.dialog.setResult(Activity.RESULT_OK, intent);
            this.dialog.finish();
        }
    }
}
