/*
 * Runs the screen where the user enters and confirms a secret code for one of several flows. The
 * "FLOW" intent extra is turned into a SecretCodeFlow. That value picks the titles, the button
 * label and what happens on save. validateSecretCodes reads both fields and runs
 * InputValidator.validatePair, then sets the status text, the icon and the button from the result.
 * onClick stores the first field's code in AntitheftSettings. It then either opens
 * ScrAtSecurityQuestions or acts on the callback pending in BlockScreenUtils, and finishes the
 * screen.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.ui.ViewStyler;

public class ScrAtVitalInfo1 extends ScrAtBlockFlowActivity implements View.OnClickListener {
	/**
	 * Set once from the intent; the titles, the button text and the branch taken in onClick all
	 * depend on it.
	 */
	private SecretCodeFlow flow;

	EditText secretCodeInput, confirmCodeInput;
	Button nextButton;

	private AntitheftSettings antiTheftSettings;

	int minCodeLength;
	int maxCodeLength;
	TextView statusText;
	ImageView verifiedIcon;

	/**
	 * Shared singleton whose callback is read and then cleared in onClick when the flow is neither
	 * setup nor forgotten answers.
	 */
	private BlockScreenUtils pendingActions;
	/**
	 * These three fields are written by validateSecretCodes on each call, so they hold the last
	 * validated values.
	 */
	ValidationResult validationResult;
	String secretCode;
	String confirmCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String flowStringName = getIntent().getStringExtra("FLOW");
		// valueOf throws if the extra is missing or does not name a SecretCodeFlow constant, so
		// every caller must put a constant's exact name under "FLOW".
		flow = SecretCodeFlow.valueOf(flowStringName);

		pendingActions = BlockScreenUtils.getInstance();
		antiTheftSettings = AntitheftSettings.getInstance();

		// The limits are read only here, so the hint, the length caps and every validation use the
		// values from creation time.
		minCodeLength = antiTheftSettings.getMinLength();
		maxCodeLength = antiTheftSettings.getMaxLength();

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.anti_theft_vital_info_1);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		findViewById(R.id.twoTextCustomTitle).setVisibility(View.VISIBLE);
		if (flow == SecretCodeFlow.FORGOT_SECURITY_ANSWERS_FLOW) {
			UiHelper.setTextViewStyle(this, R.id.tvTitle, RecoveryStrings.getString(R.string.title_reset_secret_code), R.style.WhiteBodyText);
		} else if (flow == SecretCodeFlow.SETUP_ANTITHEFT_FLOW) {
			UiHelper.setTextViewStyle(this, R.id.tvTitle, RecoveryStrings.getString(R.string.lbl_step1), R.style.WhiteBodyText);
			UiHelper.setTextViewStyle(this, R.id.tvRightTitle, RecoveryStrings.getString(R.string.lbl_mandatory_info), R.style.WhiteBodyText);
		} else {
			UiHelper.setTextViewStyle(this, R.id.tvTitle, RecoveryStrings.getString(R.string.title_chg_secret_code), R.style.WhiteBodyText);
		}

		nextButton = (Button) findViewById(R.id.btnNext);
		// Only setup continues to another screen, so every other flow saves here and the button
		// says Save.
		if (flow != SecretCodeFlow.SETUP_ANTITHEFT_FLOW) {
			nextButton.setText(RecoveryStrings.getString(R.string.btn_save));
		} else {
			nextButton.setText(RecoveryStrings.getString(R.string.btn_next));
		}
		nextButton.setOnClickListener(this);
		// Starts disabled; validateSecretCodes enables it only when validatePair returns NONE.
		UiHelper.disableButton(nextButton);

		secretCodeInput = (EditText) findViewById(R.id.etSecretCode);
		ViewStyler.applyStyle(secretCodeInput);
		attachTextWatcher(secretCodeInput);
		// With limits 4 and 8 the hint reads "(4-8) " followed by the characters label.
		String hint = "(" + minCodeLength + "-" + maxCodeLength + ") " + RecoveryStrings.getString(R.string.lbl_characters);
		secretCodeInput.setHint(hint);
		UiHelper.setMaxLength(secretCodeInput, maxCodeLength);
		UiHelper.addWhitespaceFilter(secretCodeInput);
		attachEditorActionListener(secretCodeInput);

		// The confirmation field gets the same watcher, length cap, filter and editor listener as
		// the code field, so both take the same input.
		confirmCodeInput = (EditText) findViewById(R.id.etConfirmSecretCode);
		ViewStyler.applyStyle(confirmCodeInput);
		attachTextWatcher(confirmCodeInput);
		UiHelper.setMaxLength(confirmCodeInput, maxCodeLength);
		UiHelper.addWhitespaceFilter(confirmCodeInput);
		attachEditorActionListener(confirmCodeInput);
		
		TextView subHeading_tv=(TextView)findViewById(R.id.tvSubHeading);
		subHeading_tv.setTextAppearance(this, R.style.Subtitle);
		subHeading_tv.setText(RecoveryStrings.getString(R.string.lbl_configure_secret_code));
		((TextView)findViewById(R.id.tvInfo1)).setTextAppearance(this, R.style.InfoText);
		((TextView)findViewById(R.id.tvInfo2)).setTextAppearance(this, R.style.InfoText);
		((TextView)findViewById(R.id.tvInfo3)).setTextAppearance(this, R.style.InfoText);
		((TextView)findViewById(R.id.tvInfo4)).setTextAppearance(this, R.style.InfoText);
		((TextView)findViewById(R.id.tvInfo5)).setTextAppearance(this, R.style.InfoText);
		TextView tvSecretCode= (TextView)findViewById(R.id.tvSecretCode);
		if(flow == SecretCodeFlow.SETUP_ANTITHEFT_FLOW)
			tvSecretCode.setText(RecoveryStrings.getString(R.string.lbl_secret_code));
		else
			tvSecretCode.setText(RecoveryStrings.getString(R.string.lbl_new_secret_code));
		tvSecretCode.setTextAppearance(this, R.style.EditTextHeading);
		((TextView)findViewById(R.id.tvConfirmSecretCode)).setTextAppearance(this, R.style.EditTextHeading);

		statusText = (TextView) findViewById(R.id.tvCodeVerified);
		statusText.setTextAppearance(this, R.style.ValidationSuccessText);
		// The sub-heading is kept only for the setup flow.
		if (flow != SecretCodeFlow.SETUP_ANTITHEFT_FLOW) {
			findViewById(R.id.SubHeading).setVisibility(View.GONE);
		}
		((LinearLayout)findViewById(R.id.llInfo)).setVisibility(View.VISIBLE);
		UiHelper.linkFocusToButton(secretCodeInput, nextButton);
	}

	// Compares both entered codes and updates the status text, icon and button state.
	static void validateSecretCodes(ScrAtVitalInfo1 activity) {
		// Both values are read fresh from the fields, so the check reflects whatever was last
		// typed in either one.
		activity.secretCode = activity.secretCodeInput.getText().toString();
		activity.confirmCode = activity.confirmCodeInput.getText().toString();
		InputValidator.getInstance();
		activity.validationResult = InputValidator.validatePair(activity.secretCode, activity.confirmCode,
				activity.minCodeLength, activity.maxCodeLength);
		// The icon is looked up on each call rather than in onCreate, and the field holds the last
		// lookup.
		activity.verifiedIcon = (ImageView) activity.findViewById(R.id.ivCodeVerified);
		if (activity.validationResult == ValidationResult.NONE) {
			activity.verifiedIcon.setVisibility(View.VISIBLE);
			UiHelper.enableButton(activity.nextButton);
			activity.statusText.setText(RecoveryStrings.getString(R.string.lbl_code_verified));
		} else if (activity.validationResult == ValidationResult.INVALID_LENGTH) {
			activity.verifiedIcon.setVisibility(View.GONE);
			UiHelper.disableButton(activity.nextButton);
			// When both fields are empty an INVALID_LENGTH result shows a blank status instead of
			// the length error. For example, "" and "" give "" while "ab" and "" give the
			// invalid-length message.
			if (activity.secretCode.length() <= 0 && activity.confirmCode.length() <= 0) {
				activity.statusText.setText("");
			} else {
				activity.statusText.setText(RecoveryStrings.getString(R.string.lbl_code_invalid_length));
			}
		} else if (activity.validationResult == ValidationResult.FIELD_EMPTY) {
			activity.verifiedIcon.setVisibility(View.GONE);
			UiHelper.disableButton(activity.nextButton);
			activity.statusText.setText("");
		} else {
			activity.verifiedIcon.setVisibility(View.GONE);
			UiHelper.disableButton(activity.nextButton);
			activity.statusText.setText(RecoveryStrings.getString(R.string.lbl_code_do_not_match));
		}
		// After each validation both fields have their IME action set to NEXT.
		activity.confirmCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		activity.secretCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	private void attachTextWatcher(EditText editText) {
		TextWatcher watcher = new VitalInfo1TextWatcher(this);
		editText.addTextChangedListener(watcher);
	}

	private void startSecurityQuestions(String flowName) {
		Intent intent = new Intent(this, ScrAtSecurityQuestions.class);
		intent.putExtra("FLOW", flowName);
		startActivity(intent);
	}

	private void attachEditorActionListener(final EditText editText) {
		editText.setOnEditorActionListener(new VitalInfo1EditorActionListener(this));
	}

	@Override
	public void onClick(View view) {
		// Any exception thrown inside is swallowed, which skips finish() and leaves the screen
		// open.
		try {
			String secretCode = secretCodeInput.getText().toString();
			// The code is stored before branching, so every flow saves it, including when no
			// callback is pending.
			antiTheftSettings.setSecretCode(secretCode);
			if (flow == SecretCodeFlow.SETUP_ANTITHEFT_FLOW) {
				// The flow names are passed on as literal strings equal to the enum constants'
				// names.
				startSecurityQuestions("SETUP_ANTITHEFT_FLOW");
			} else if (flow == SecretCodeFlow.FORGOT_SECURITY_ANSWERS_FLOW) {
				startSecurityQuestions("FORGOT_SECURITY_ANSWERS_FLOW");
			} else {
				// Outside setup and forgotten answers, the next step comes from the shared
				// callback. A null callback does nothing more than finish.
				LaunchTarget callback = pendingActions.getCallback();
				if (callback != null) {
					switch (callback) {
						case UNBLOCK:
							String details = RecoveryStrings.getString(R.string.msg_at_report_reason_user_reset_code_unblock);
							// The unblock report is stamped with the current time in milliseconds
							// and the DEVICE_UNBLOCKED type.
							AntiTheftReport unBlockReport = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.DEVICE_UNBLOCKED, details);
							AntitheftReportStore store = AntitheftReportStore.getInstance();
							store.saveReport(unBlockReport);
							UiHelper.onPhoneUnlocked();
							break;
						case ATSETTINGS:
							UiHelper.startActivityClearTop(this, ScrAtSettings.class);
							break;
						default:
							break;
					}
					// The callback is cleared after being handled, so a later save in this flow
					// does not repeat it.
					pendingActions.setCallback(null);
				}
			}
			// Each branch ends the screen here, after any activity it started.
			finish();
		} catch (Exception e) {
		}
	}
}
