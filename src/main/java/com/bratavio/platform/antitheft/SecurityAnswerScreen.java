/*
 * Asks the user to answer the two security questions stored in AntitheftSettings and compares the
 * trimmed answers with the saved ones. The question texts come from the resource array, indexed by
 * the stored positions. A match opens SecretCodeActivity and closes the screen; a mismatch opens
 * InvalidAnswersActivity, clears both fields and puts focus back on the first.
 * SecurityAnswerWatcher and SecurityAnswerEditorListener use the package fields to enable the
 * button and to submit from the keyboard.
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.ui.base.BaseWebDialog;

public final class SecurityAnswerScreen extends BaseWebDialog implements OnClickListener {
  Button nextButton;
  EditText answerField1;
  EditText answerField2;
  /**
   * True only while both trimmed answers pass InputValidator's not-blank check, as set by
   * SecurityAnswerWatcher.
   */
  boolean answersValid;
  private AntitheftSettings store;
  private String[] questions;

  public SecurityAnswerScreen(Context context) {
    super(context);
    questions = RecoveryStrings.getSecurityQuestions();
  }
  
  private void setupAnswerField(EditText field) {
    ViewStyler.styleEditText(field);
    field.setTextAppearance(this, R.style.EditFieldText);
    field.setHint(R.string.lbl_answer);
    field.addTextChangedListener(new SecurityAnswerWatcher(this));
  }

  private void bindEnterKey(EditText field) {
    field.setOnEditorActionListener(new SecurityAnswerEditorListener(this));
  }

  @Override
  protected void onActivityResult(int requestCode, Intent data) {
    switch (requestCode) {
    case 0:
      finishScreen();
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle activityState) {
    super.onCreate(activityState);
    
    store = AntitheftSettings.getInstance();
    
    setContentLayout(R.layout.anti_theft_security_answer);
    setTitle(R.string.title_answer_security_questions);
    
    nextButton = (Button) findView(R.id.btnNext);
    nextButton.setText(RecoveryStrings.getString(R.string.btn_submit));
    nextButton.setOnClickListener(this);
    UiHelper.disableButton(nextButton);
    
    answerField1 = (EditText) findView(R.id.etAnswer1);
    answerField2 = (EditText) findView(R.id.etAnswer2);
    bindEnterKey(answerField1);
    bindEnterKey(answerField2);
    setupAnswerField(answerField1);
    setupAnswerField(answerField2);
    
    // The stored positions index directly into the question array, so each must lie between 0 and
    // questions.length - 1, or the lookup throws.
    int qno1 = store.getSecretQuestion1Pos();
    int qno2 = store.getSecretQuestion2Pos();
    
    UiHelper.setBoundTextView(this, R.id.tvQuestion1,
        questions[qno1],
        R.style.Normal18WText);
    UiHelper.setBoundTextView(this, R.id.tvQuestion2,
        questions[qno2],
        R.style.Normal18WText);
        
    UiHelper.linkFocusToButton(answerField1, nextButton);
  }

  @Override
  public void onClick(View clicked) {
    try {
      switch (clicked.getId()) {
        case R.id.btnNext:
          String answer1 = answerField1.getText().toString();
          String answer2 = answerField2.getText().toString();
          
          // SecurityQuestionScreen trims answers before saving them, so trimming here too means
          // leading and trailing spaces make no difference. The comparison uses equals, so it is
          // case sensitive.
          boolean valid = answer1.trim().equals(store.getSecretAnswer1())
              && answer2.trim().equals(store.getSecretAnswer2());
              
          if (valid) {
            new SecretCodeActivity(this);
            finishScreen();
          } else {
            new InvalidAnswersActivity(this);
            // Clearing both fields fires SecurityAnswerWatcher, which disables the button until
            // new answers are typed.
            answerField1.setText("");
            answerField2.setText("");
            answerField1.requestFocus();
          }
          
          break;
      }
    } catch (Exception ex) {
    }
  }
}
