/*
 * Shows a form where the user types a recovery code. The submit button stays disabled until the
 * field holds text; pressing it checks the code with SecretCodeChecker against a register file
 * under the data root. A match opens SecretCodeActivity and closes this screen, while a mismatch
 * clears the field and shows a toast. RecoveryCodeWatcher and RecoveryCodeEditorListener share the
 * button, the field and the codeEntered flag through package fields. A link built from LinkUrls
 * opens the support flow through SupportLinkListener.
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.miscapi.SecretCodeChecker;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.ui.base.BaseWebDialog;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.LinkUrls;

public final class RecoveryCodeScreen extends BaseWebDialog implements
    OnClickListener {
  Button submitButton;
  EditText codeField;
  /**
   * RecoveryCodeWatcher sets this whenever the field is non-empty; RecoveryCodeEditorListener
   * reads it before submitting from the keyboard.
   */
  boolean codeEntered;
  private TextView infoLink;
  
  public RecoveryCodeScreen(BaseDialog parent) {
    super(parent, 0);
  }
  
  public RecoveryCodeScreen(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle activityState) {
    super.onCreate(activityState);
    
    setContentLayout(R.layout.anti_theft_recovery_code);
    setTitle(R.string.title_recovery_code);
    
    submitButton = (Button) findView(R.id.btnNext);
    submitButton.setText(RecoveryStrings.getString(R.string.btn_submit));
    submitButton.setOnClickListener(this);
    // The button starts disabled because the field is empty; RecoveryCodeWatcher enables it once
    // the first character is typed.
    UiHelper.disableButton(submitButton);
    
    codeField = (EditText) findView(R.id.etSecretCode);
    ViewStyler.styleEditText(codeField);
    codeField.addTextChangedListener(new RecoveryCodeWatcher(this));
    // Setting Done makes the keyboard raise IME_ACTION_DONE, which RecoveryCodeEditorListener
    // treats as a submit.
    codeField.setImeOptions(EditorInfo.IME_ACTION_DONE);
    codeField.setOnEditorActionListener(new RecoveryCodeEditorListener(this));
    
    UiHelper.setBoundTextView(this, R.id.tvInfo1,
        RecoveryStrings.getString(R.string.lbl_forgot_answers_of_sec_quest),
        R.style.InfoText);
    UiHelper.setBoundTextView(this, R.id.tvSecretCode,
        RecoveryStrings.getString(R.string.lbl_enter_recovery_code),
        R.style.EditTextHeading);
    
    infoLink = (TextView) findView(R.id.tvInfo2);
    // One span covers the whole link text, so a tap anywhere on it runs SupportLinkListener.
    SpannableString s = SpannableString.valueOf(LinkUrls
        .getRecoveryCodeUrl());
    s.setSpan(new ClickableListenerSpan(new SupportLinkListener(this)), 0,
        s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    infoLink.setText(s);
    MovementMethod m = infoLink.getMovementMethod();
    // A TextView delivers taps to a ClickableSpan only under a LinkMovementMethod. It is installed
    // unless one is already set or links are switched off on the view.
    if ((m == null || !(m instanceof LinkMovementMethod))
        && infoLink.getLinksClickable()) {
      infoLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    LinearLayout llInfo = (LinearLayout) findView(R.id.llInfo);
    llInfo.setVisibility(View.VISIBLE);
    
    UiHelper.linkFocusToButton(codeField, submitButton);
  }
  
  @Override
  public void onClick(View clicked) {
    switch (clicked.getId()) {
      case R.id.btnNext:
        // The entered code is checked against the registration file
        final String REGISTER_FILE_PATH = FileEntry.joinPath(FileEntry
            .joinPath(FileEntry.getDataRoot(), "register"), null);
        SecretCodeChecker regChker = new SecretCodeChecker(REGISTER_FILE_PATH);
        
        if (regChker.Check(codeField.getText().toString())) { 
          // The code matched, so SecretCodeActivity is opened with this screen and a true flag,
          // and then this form is closed.
          new SecretCodeActivity(this, true);
          finishScreen();
        } else {
          // Clearing the field also fires RecoveryCodeWatcher, which disables the submit button
          // again until a new code is typed.
          codeField.setText("");
          UiHelper.showCenteredCustomToast(RecoveryStrings
              .getString(R.string.lbl_enter_correct_recovery_code),
              Toast.LENGTH_LONG);
        }
        break;
    }
  }
}
