/*
 * Switches from the question dialog to a recovery-code dialog: it clears the answer-question flag,
 * dismisses the current dialog, and shows DlgFrgAtRecoveryCode on the same activity's fragment
 * manager under its class-name tag.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.antitheft.AntiTheftSettings;

final class ForgotPasswordListener implements View.OnClickListener {
	final AnswerSubmitListener submitListener;

	ForgotPasswordListener(
			AnswerSubmitListener answerSubmitListener) {
		this.submitListener = answerSubmitListener;
	}

	@Override
	public final void onClick(View v) {
		AntiTheftSettings.answerQuestionActive = false;
		submitListener.question.getDialog().dismiss();
		DlgFrgAtRecoveryCode dlgFrgRecoveryCode = new DlgFrgAtRecoveryCode();
		dlgFrgRecoveryCode.setRequestCode(16);
		dlgFrgRecoveryCode
				.show(submitListener.question.getActivity()
						.getSupportFragmentManager(),
						"DlgFrgAtRecoveryCode");
	}
}
