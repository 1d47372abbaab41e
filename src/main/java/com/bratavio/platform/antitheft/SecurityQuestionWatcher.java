/*
 * After each edit to either answer field, recomputes the question screen's answersValid flag and
 * enables or disables its next button to match.
 */
package com.bratavio.platform.antitheft;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;

final class SecurityQuestionWatcher implements TextWatcher
{
  final SecurityQuestionScreen screen;

  SecurityQuestionWatcher(SecurityQuestionScreen parent)
  {
    screen = parent;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    // The flag starts true and each failed check clears it, so all three conditions must hold for
    // it to stay set.
    screen.answersValid = true;
    
    // Unlike SecurityAnswerWatcher, this watcher does not trim the text; whether whitespace-only
    // answers pass depends on InputValidator.checkNotBlank.
    String ans1 = screen.answerField1.getText().toString();
    String ans2 = screen.answerField2.getText().toString();
    
    if (!InputValidator.getInstance().checkNotBlank(ans1).equals(ValidationResult.NONE))
      screen.answersValid = false;
    if (!InputValidator.getInstance().checkNotBlank(ans2).equals(ValidationResult.NONE))
      screen.answersValid = false;
    
    // Both questions must be chosen
    if (screen.question1Index == -1 || screen.question2Index == -1)
    {
      screen.answersValid = false;
    }
    
    // The check runs only on text edits. After a question is picked, onActivityResult triggers it
    // by clearing an answer field.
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
