/*
 * Lets the keyboard's Next action or the Enter key on either answer field press the question
 * screen's next button. It only does so when SecurityQuestionWatcher has found both answers filled
 * and both questions chosen.
 */
package com.bratavio.platform.antitheft;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class SecurityQuestionEditorListener  implements OnEditorActionListener
{
  
  final SecurityQuestionScreen screen;
  
  SecurityQuestionEditorListener(SecurityQuestionScreen parent)
  {
    screen = parent; 
  }
  
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
		boolean result = false;
	  if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
        // Next rather than Done triggers a submit here, because SecurityQuestionScreen sets
        // IME_ACTION_NEXT on both fields. A null event means the action came from the soft
        // keyboard.
        if (actionId == EditorInfo.IME_ACTION_NEXT 
                || (event != null && 
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (screen.answersValid) {
                        screen.nextButton.performClick();
                        result = true;
                }
            }
	    }
	    return result;
  }
}
