/*
 * Handles taps in the security question picker. A tap on any row except the disabled one sends the
 * row position back as the result and closes the dialog.
 */
package com.bratavio.platform.antitheft;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class QuestionItemClickListener implements OnItemClickListener {
  final SecurityQuestionDialog dialog;

  public QuestionItemClickListener(SecurityQuestionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // A tap on the disabled row is ignored and the dialog stays open. SecurityQuestionScreen reads
    // the SELECTED_POSITION extra back in onActivityResult.
    if (position != dialog.disabledIndex) {
      Intent intent = new Intent();
      intent.putExtra("SELECTED_POSITION", position);
      dialog.setResult(intent);
      dialog.finishScreen();
    }
  }
}
