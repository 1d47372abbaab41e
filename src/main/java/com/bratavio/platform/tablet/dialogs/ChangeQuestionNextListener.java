package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * Saves the two questions of {@link DlgFrgAtChangeSecurityQuestion} with their trimmed answers.
 */
final class ChangeQuestionNextListener implements View.OnClickListener {
	final DlgFrgAtChangeSecurityQuestion changeQuestionDialog;

	ChangeQuestionNextListener(final DlgFrgAtChangeSecurityQuestion changeQuestionDialog) {
		this.changeQuestionDialog = changeQuestionDialog;
	}

	@Override
	public final void onClick(final View view) {
		// The spinner texts are mapped back to indexes of the full question list; the hints give -1.
		final int one = DlgFrgAtChangeSecurityQuestion.indexOf(DlgFrgAtChangeSecurityQuestion.questions,
				(String) changeQuestionDialog.spinnerOne.getSelectedItem());
		final int two = DlgFrgAtChangeSecurityQuestion.indexOf(DlgFrgAtChangeSecurityQuestion.questions,
				(String) changeQuestionDialog.spinnerTwo.getSelectedItem());
		if (one == -1 || two == -1) {
			UiHelper.showCenteredResToast(R.string.msg_AT_select_question, Toast.LENGTH_SHORT);
			return;
		}
		final AntiTheftSettings settings = changeQuestionDialog.antitheftState;
		settings.setSecretQuestion1Pos(one);
		settings.setSecretAnswer1(changeQuestionDialog.answerOne.getText().toString().trim());
		settings.setSecretQuestion2Pos(two);
		settings.setSecretAnswer2(changeQuestionDialog.answerTwo.getText().toString().trim());
		AntiTheftSettings.securityQuestionChanged = true;
		changeQuestionDialog.getDialog().dismiss();
	}
}
