/*
 * Screen that takes a recovery code and checks it with SecretCodeChecker against a path built
 * under the app's data root. The submit button starts disabled, and updateNextButton enables it
 * and sets hasInput only while the field holds text. A RecoveryCodeTextWatcher and a
 * RecoveryCodeEditorListener are each given this activity. On a correct code the screen opens the
 * password screen when the launching intent's FLOW extra names the forgot-password flow, or the
 * first vital-info screen in any other case, and then finishes. A wrong code clears the field and
 * shows a toast.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.miscapi.SecretCodeChecker;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.LinkUrls;

public class ScrAtRecoveryCode extends ScrAtBlockFlowActivity implements
		View.OnClickListener {

	EditText codeInput;
	Button nextButton;
	private TextView infoText;

	Activity activity;
	boolean hasInput;

	// enables the submit button only while a code has been entered
	static void updateNextButton(ScrAtRecoveryCode screen) {
		// hasInput is kept in step with the button state. The length is not trimmed, so a field
		// holding only spaces counts as input.
		if (screen.codeInput.getText().toString().length() > 0) {
			UiHelper.enableButton(screen.nextButton);
			screen.hasInput = true;
		} else {
			UiHelper.disableButton(screen.nextButton);
			screen.hasInput = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		setContentView(R.layout.anti_theft_recovery_code);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setTitle(RecoveryStrings
				.getString(R.string.title_recovery_code));
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setText(RecoveryStrings.getString(R.string.btn_submit));
		nextButton.setOnClickListener(this);
		// The button starts disabled because the field is empty when the screen is created.
		UiHelper.disableButton(nextButton);

		codeInput = (EditText) findViewById(R.id.etSecretCode);
		ViewStyler.styleEditText(codeInput);

		codeInput.addTextChangedListener(new RecoveryCodeTextWatcher(this));
		codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.setOnEditorActionListener(new RecoveryCodeEditorListener(this));

		UiHelper.setTextViewStyle(this, R.id.tvInfo1,
				RecoveryStrings
						.getString(R.string.lbl_forgot_answers_of_sec_quest),
				R.style.InfoText);
		UiHelper.setTextViewStyle(this, R.id.tvSecretCode,
				RecoveryStrings
						.getString(R.string.lbl_enter_recovery_code),
				R.style.EditTextHeading);
		infoText = (TextView) findViewById(R.id.tvInfo2);
		SpannableString spanString = SpannableString.valueOf(LinkUrls
				.getRecoveryCodeUrl());
		// One clickable span covers the whole recovery URL text, from index 0 to its length, and
		// routes taps to a RecoveryCodeClickListener.
		spanString.setSpan(new ListenerClickableSpan(new RecoveryCodeClickListener(this)), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoText.setText(spanString);
		MovementMethod m = infoText.getMovementMethod();
		// A span reacts to taps only through a LinkMovementMethod, so one is installed when none
		// is present and the view allows clickable links.
		if ((m == null) || !(m instanceof LinkMovementMethod)) {
			if (infoText.getLinksClickable()) {
				infoText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		((LinearLayout) findViewById(R.id.llInfo)).setVisibility(View.VISIBLE);

		UiHelper.linkFocusToButton(codeInput, nextButton);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnNext:

			// The path handed to SecretCodeChecker is the data root joined with "register", then
			// joined again with null as the second part.
			String strKeyManagementFilePath = FileEntry
					.joinPath(
							FileEntry
									.joinPath(
											FileEntry.getDataRoot(),
											"register"),
							null);
			SecretCodeChecker checker = new SecretCodeChecker(
					strKeyManagementFilePath);
			boolean ret = checker.Check(codeInput.getText().toString());

			if (ret) {
				
				// FLOW is compared ignoring case; a missing extra or any other value takes the
				// security-answers branch.
				String strFLOW = getIntent().getStringExtra("FLOW");
				
				if(strFLOW != null && strFLOW.equalsIgnoreCase("FORGOT_PASSWORD_FLOW"))
				{
					Intent intent = new Intent(this, ScrGSPassword.class);
					// The LoadScreen extra is passed through unchanged to the password screen.
					intent.putExtra("LoadScreen", getIntent().getStringExtra("LoadScreen"));
					startActivity(intent);

				}				
				else {

					Intent intent = new Intent(this, ScrAtVitalInfo1.class);
					intent.putExtra("FLOW", "FORGOT_SECURITY_ANSWERS_FLOW");					
					startActivity(intent);
				}
				
				// The screen finishes in both success branches, so going back does not return to
				// the code entry.
				finish();
			}else{
				// On a wrong code the field is emptied, so the user types the whole code again.
				codeInput.setText("");
				UiHelper.showCenteredCustomToast(RecoveryStrings
						.getString(R.string.lbl_enter_correct_recovery_code),
						Toast.LENGTH_LONG);
			}

			break;

		default:
			break;

		}

	}

}
