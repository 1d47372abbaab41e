/*
 * After each edit in either answer field, checks whether both trimmed answers are non-blank,
 * stores the result in the screen's answersValid flag and enables or disables its button to match.
 * It also switches each field's keyboard action between Next and Done, depending on whether the
 * other field has text.
 */
package com.bratavio.platform.antitheft;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;

import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;

final class SecurityAnswerWatcher implements TextWatcher
  {
    final SecurityAnswerScreen screen;
    
    SecurityAnswerWatcher(SecurityAnswerScreen parent) {
      screen = parent; 
    }

    @Override
    public void afterTextChanged(Editable s) {
      // The flag starts true and any failed check clears it, so both answers must pass for it to
      // stay set.
      screen.answersValid = true;
      
      String ans1 = screen.answerField1.getText().toString().trim();
      String ans2 = screen.answerField2.getText().toString().trim();
                
      if (!InputValidator.getInstance().checkNotBlank(ans1).equals(
          ValidationResult.NONE))
        screen.answersValid = false;
      if (!InputValidator.getInstance().checkNotBlank(ans2).equals(
          ValidationResult.NONE))
        screen.answersValid = false;
  
      // Once the first answer is filled, the second field shows Done so finishing there can
      // submit; while the first is empty it shows Next.
      if (!ans1.equals(""))
        screen.answerField2.setImeOptions(EditorInfo.IME_ACTION_DONE);
      else
        screen.answerField2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        
      // In the same way, the first field shows Done only once the second has text. For example,
      // answering the second question first and then returning to the first lets Done submit from
      // there.
      if (!ans2.equals(""))
        screen.answerField1.setImeOptions(EditorInfo.IME_ACTION_DONE);
      else
        screen.answerField1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
  
      if (screen.answersValid)
        UiHelper.enableButton(screen.nextButton);
      else
        UiHelper.disableButton(screen.nextButton);
      
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    { }
  }
