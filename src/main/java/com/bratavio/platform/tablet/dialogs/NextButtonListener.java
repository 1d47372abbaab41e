/*
 * Saves the choices from ChangeSecurityQuestionsDialog when Next is clicked. Each spinner's
 * selected text is mapped back to its position in the full question list and stored with its
 * trimmed answer. Then sourceTag is stored as the secret code, flagA and flagG are cleared, the
 * dialog is dismissed and the block screen is stopped.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

final class NextButtonListener implements View.OnClickListener {

	final private ChangeSecurityQuestionsDialog dialog;

	NextButtonListener(ChangeSecurityQuestionsDialog dlg) {
		dialog = dlg;
	}

	@Override
	public final void onClick(View view) {
		final String question1 = (String) dialog.questionOneSpinner.getSelectedItem();
		// The prompt row is not in securityQuestions, so a spinner still on its prompt gives -1,
		// and only a toast is shown and that answer cleared.
		int iCurrentIndex = ChangeSecurityQuestionsDialog.indexOfQuestion(
				ChangeSecurityQuestionsDialog.securityQuestions, question1);
		if (iCurrentIndex != -1) {
			dialog.securityData.setSecretQuestion1Pos(iCurrentIndex);
			dialog.securityData.setSecretAnswer1(dialog.answerOneField.getText().toString().trim());
			final String question2 = (String) dialog.questionTwoSpinner.getSelectedItem();
			iCurrentIndex = ChangeSecurityQuestionsDialog.indexOfQuestion(
					ChangeSecurityQuestionsDialog.securityQuestions, question2);
			// Question one's position and answer are already written at this point, so a failure
			// here leaves them stored while question two and the code are not.
			if (iCurrentIndex != -1) {
				dialog.securityData.setSecretQuestion2Pos(iCurrentIndex);
				dialog.securityData.setSecretAnswer2(dialog.answerTwoField.getText().toString()
						.trim());
				dialog.securityData.setSecretCode(dialog.sourceTag);
				AntiTheftSettings.flagA = false;
				AntiTheftSettings.flagG = false;
				dialog.dismiss();
				BlockScreenController.getInstance().stop();
			} else {
				UiHelper.showCenteredResToast(R.string.msg_AT_select_question,
						Toast.LENGTH_SHORT);
				dialog.answerTwoField.setText("");
			}
		} else {
			UiHelper.showCenteredResToast(R.string.msg_AT_select_question,
					Toast.LENGTH_SHORT);
			dialog.answerOneField.setText("");
		}

	}
}
