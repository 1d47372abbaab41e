/*
 * Makes the Back key end the answer-question flow: on key release it clears the active flag and
 * finishes the host activity, and it never consumes the event, so the dialog's own handling still
 * runs.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftSettings;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
	final DlgFrgAtAnswerQuestion question;

	BackKeyDismissListener(DlgFrgAtAnswerQuestion frgAnswerQuestion) {
		this.question = frgAnswerQuestion;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			AntiTheftSettings.answerQuestionActive = false;
			question.getActivity().finish();
		}
		return false;
	}
}
