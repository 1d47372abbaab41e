/*
 * Handles Submit in the answer-question dialog: it asks the fragment to check the answers and, on
 * failure, switches the dialog into an error state. The OK and Forgot buttons then get listeners
 * that hold this object, so they can reach the same dialog and fragment.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class AnswerSubmitListener implements View.OnClickListener {
	final DlgFrgAtAnswerQuestion question;
	final Dialog dialog;

	AnswerSubmitListener(DlgFrgAtAnswerQuestion question, Dialog dialog) {
		this.question = question;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// When checkAnswers returns false for this dialog, Submit is replaced by the
		// forgot-password row, and both answer boxes show the error style. When it returns true,
		// nothing here changes.
		if (!question.checkAnswers(
				dialog)) {
			dialog.findViewById(R.id.btn_submit)
					.setVisibility(View.GONE);
			// New listener objects are attached on every failed submit, replacing those from an
			// earlier failure; ResetAnswerListener later reverses these view changes.
			dialog.findViewById(R.id.rl_forgot)
					.setVisibility(View.VISIBLE);
			((Button) dialog
					.findViewById(R.id.btn_ok))
					.setOnClickListener(new ResetAnswerListener(
							this));
			((Button) dialog
					.findViewById(R.id.btn_forgot))
					.setOnClickListener(new ForgotPasswordListener(
							this));
			TextView tv = (TextView) dialog
					.findViewById(R.id.tv_error);
			// The colour is read from the application resources, not from the dialog's context.
			tv.setTextColor(Main.appContext
					.getResources()
					.getColor(R.color.tablet_orange));
			tv.setText(R.string.lbl_AT_answer_questions_invalid_info);
			((EditText) dialog
					.findViewById(R.id.et_answer1))
					.setBackgroundResource(R.drawable.tablet_textbox1_error);
			((EditText) dialog
					.findViewById(R.id.et_answer2))
					.setBackgroundResource(R.drawable.tablet_textbox1_error);
		}
	}
}
