package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Forgot secret code: shows the two stored security questions. Matching answers lead to a new
 * secret code (ScrAtVitalInfo1 in FORGOT_CODE_FLOW), others to ScrAtInvalidAnswers.
 */
public class ScrAtSecurityAnswers extends ScrAtBlockFlowActivity implements View.OnClickListener {

	EditText firstAnswer, secondAnswer;
	Button nextButton;
	boolean answersValid;
	private AntitheftSettings store;

	// Both trimmed answers must be filled in; the result is also kept in answersValid.
	static boolean hasValidAnswers(ScrAtSecurityAnswers screen) {
		screen.answersValid = InputValidator.checkNotBlank(screen.firstAnswer.getText().toString().trim())
				.equals(ValidationResult.NONE)
				&& InputValidator.checkNotBlank(screen.secondAnswer.getText().toString().trim())
						.equals(ValidationResult.NONE);
		return screen.answersValid;
	}

	private void setupAnswerField(EditText field) {
		ViewStyler.styleEditText(field);
		field.setHint(R.string.lbl_answer);
		field.addTextChangedListener(new SecurityAnswersTextWatcher(this));
		field.setOnEditorActionListener(new SecurityAnswersEditorListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store = AntitheftSettings.getInstance();

		setContentView(R.layout.anti_theft_security_answer);
		setTitle(RecoveryStrings.getString(R.string.title_answer_security_questions));

		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setText(RecoveryStrings.getString(R.string.btn_submit));
		nextButton.setOnClickListener(this);
		UiHelper.disableButton(nextButton);

		firstAnswer = (EditText) findViewById(R.id.etAnswer1);
		secondAnswer = (EditText) findViewById(R.id.etAnswer2);
		setupAnswerField(firstAnswer);
		setupAnswerField(secondAnswer);
		secondAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// The stored positions index the question array.
		String[] questions = RecoveryStrings.getSecurityQuestions();
		UiHelper.setTextViewStyle(this, R.id.tvQuestion1, questions[store.getSecretQuestion1Pos()],
				R.style.Normal18WText);
		UiHelper.setTextViewStyle(this, R.id.tvQuestion2, questions[store.getSecretQuestion2Pos()],
				R.style.Normal18WText);

		UiHelper.linkFocusToButton(firstAnswer, nextButton);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btnNext)
			return;
		// Compared trimmed and case-sensitive, as the answers were saved trimmed.
		if (firstAnswer.getText().toString().trim().equals(store.getSecretAnswer1())
				&& secondAnswer.getText().toString().trim().equals(store.getSecretAnswer2())) {
			Intent intent = new Intent(this, ScrAtVitalInfo1.class);
			intent.putExtra("FLOW", "FORGOT_CODE_FLOW");
			startActivity(intent);
			finish();
		} else {
			firstAnswer.setText("");
			secondAnswer.setText("");
			firstAnswer.requestFocus();
			startActivityForResult(new Intent(this, ScrAtInvalidAnswers.class), 0);
		}
	}

	// OK on the invalid-answers dialog means try again; any other result (recovery code opened)
	// closes this screen.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			finish();
	}
}
