package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;

/**
 * Anti-theft settings gate: asks the two stored security questions. Correct answers open the
 * change-code dialog (mode 16); wrong ones offer a retry or the recovery code.
 */
public class DlgFrgAtAnswerQuestion extends DialogFragment implements TextWatcher {
	private Dialog dialog;

	/**
	 * Compares the trimmed answers with the stored ones. On a match the gate step is passed.
	 */
	boolean checkAnswers(Dialog dialog) {
		AntiTheftSettings settings = new AntiTheftSettings();
		String answer1 = ((EditText) dialog.findViewById(R.id.et_answer1)).getText().toString().trim();
		String answer2 = ((EditText) dialog.findViewById(R.id.et_answer2)).getText().toString().trim();
		if (!answer1.equals(settings.getSecretAnswer1()) || !answer2.equals(settings.getSecretAnswer2()))
			return false;
		AntiTheftSettings.questionAnswered = true;
		dialog.dismiss();
		DlgFrgAtChangeSecretCode changeCode = new DlgFrgAtChangeSecretCode();
		changeCode.setMode(16);
		changeCode.show(getActivity().getSupportFragmentManager(), "DlgAtChangeSecretCode");
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_at_dlg_answer_questions_overlay);
		dialog.setTitle(R.string.title_answer_security_questions);
		String[] questions = getResources().getStringArray(R.array.str_arr_at_security_questions);
		AntiTheftSettings settings = new AntiTheftSettings();
		((TextView) dialog.findViewById(R.id.tv_question1)).setText(questions[settings.getSecretQuestion1Pos()]);
		((TextView) dialog.findViewById(R.id.tv_question2)).setText(questions[settings.getSecretQuestion2Pos()]);
		((EditText) dialog.findViewById(R.id.et_answer1)).addTextChangedListener(this);
		((EditText) dialog.findViewById(R.id.et_answer2)).addTextChangedListener(this);
		dialog.findViewById(R.id.btn_submit).setEnabled(false);
		dialog.findViewById(R.id.btn_submit).setOnClickListener(new AnswerSubmitListener(this, dialog));
		dialog.setOnKeyListener(new BackKeyDismissListener(this));
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// keeps the retained dialog from being dismissed when its view is destroyed
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Submit needs both answers.
		dialog.findViewById(R.id.btn_submit).setEnabled(
				((EditText) dialog.findViewById(R.id.et_answer1)).length() > 0
						&& ((EditText) dialog.findViewById(R.id.et_answer2)).length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
