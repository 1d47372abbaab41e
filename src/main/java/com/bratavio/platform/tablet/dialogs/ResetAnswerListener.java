/*
 * Returns the dialog from the error state set by AnswerSubmitListener to its entry state. Submit
 * comes back, the forgot row hides, the error text and both answers are cleared with normal
 * backgrounds, and focus goes to the first answer so the user can retype.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.market.R;

final class ResetAnswerListener implements View.OnClickListener {
	final AnswerSubmitListener submitListener;

	ResetAnswerListener(
			AnswerSubmitListener answerSubmitListener) {
		this.submitListener = answerSubmitListener;
	}

	@Override
	public final void onClick(View v) {
		submitListener.dialog.findViewById(
				R.id.btn_submit).setVisibility(
				View.VISIBLE);
		submitListener.dialog.findViewById(
				R.id.rl_forgot).setVisibility(
				View.GONE);
		((TextView) submitListener.dialog
				.findViewById(R.id.tv_error))
				.setText("");
		EditText et = (EditText) submitListener.dialog
				.findViewById(R.id.et_answer1);
		et.setText("");
		et.setBackgroundResource(R.drawable.tablet_textbox1);
		et.requestFocus();
		et = (EditText) submitListener.dialog
				.findViewById(R.id.et_answer2);
		et.setBackgroundResource(R.drawable.tablet_textbox1);
		et.setText("");
	}
}
