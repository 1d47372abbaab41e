/*
 * Submits the security answers from the keyboard: Done or Enter on either answer field clicks the
 * next button, as long as SecurityAnswerWatcher has marked both answers non-blank.
 */
package com.bratavio.platform.antitheft;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class SecurityAnswerEditorListener implements OnEditorActionListener {
  
  final SecurityAnswerScreen screen;
  
  SecurityAnswerEditorListener(SecurityAnswerScreen parent) {
    screen = parent; 
  }
  
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean result = false;
    // A null event means a soft keyboard action; for hardware keys only key-down acts, so one
    // press submits only once.
    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
      if (actionId == EditorInfo.IME_ACTION_DONE
          || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (screen.answersValid) {
                // Both fields' focus-down targets are cleared before the click; -1 is View.NO_ID,
                // meaning no explicit next view.
                screen.answerField1.setNextFocusDownId(-1);
                screen.answerField2.setNextFocusDownId(-1);
                screen.nextButton.performClick();
                result = true;
        }
      }
    }
    return result;
  }
}
