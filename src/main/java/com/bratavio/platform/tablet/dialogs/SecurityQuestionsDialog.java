/*
 * Asks the user to answer two stored security questions before a new secret code can be set.
 * show() builds the overlay, looks up both question texts by the positions stored in
 * AntiTheftSettings, and keeps Submit disabled until both answers have text. On Submit, matching
 * answers close the overlay and open SecretCodeDialog in mode 16. Wrong answers swap Submit for a
 * retry and forgot panel, which either resets the fields or moves on to RecoveryCodeDialog.
 * Pressing done or Enter in either answer field acts as a Submit click.
 */
package com.bratavio.platform.tablet.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.base.BaseDialog;

public final class SecurityQuestionsDialog implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, Runnable{
	private BaseDialog overlay;

	public  void show() {
		overlay = new BaseDialog(Main.appContext);
		overlay.setTheme(R.style.QhTheme_Dialog);
		overlay.setContentView(R.layout.tablet_at_dlg_answer_questions_overlay);
		overlay.create();
		EditText answer1 = (EditText) overlay.findView(R.id.et_answer1);
		answer1.addTextChangedListener(this);
		answer1.setOnEditorActionListener(this);
		EditText answer2 = (EditText) overlay.findView(R.id.et_answer2);
		answer2.addTextChangedListener(this);
		answer2.setOnEditorActionListener(this);

		Button submit = (Button) overlay.findView(R.id.btn_submit);
		// Submit starts disabled because both answers are empty here; from this point
		// afterTextChanged controls it.
		submit.setEnabled(false);
		submit.setOnClickListener(this);

		// SECURITY QUESTION
		String[] questions = Main.appContext.getResources().getStringArray(R.array.str_arr_at_security_questions);
		AntiTheftSettings settings = new AntiTheftSettings();
		String question;
		TextView questionText = (TextView) overlay.findView(R.id.tv_question1);
		// The stored positions index straight into the string array, so they must be less than its
		// length.
		question = questions[settings.getSecretQuestion1Pos()];
		questionText.setText(question);
		questionText = (TextView) overlay.findView(R.id.tv_question2);
		question = questions[settings.getSecretQuestion2Pos()];
		questionText.setText(question);		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String ans1 = ((EditText) overlay.findView(R.id.et_answer1)).getText().toString();
		String ans2 = ((EditText) overlay.findView(R.id.et_answer2)).getText().toString();
		Button submit = (Button) overlay.findView(R.id.btn_submit);
		// Each answer needs at least one character; an answer of only spaces passes here but is
		// trimmed to empty on submit.
		if((ans1 != null) && (ans1.length() > 0) && (ans2 != null) && (ans2.length() > 0))
		{
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reachable only after a failed submit, because that is the only place where the listener
		// is attached to btn_forgot.
		case R.id.btn_forgot:
			overlay.close();
			RecoveryCodeDialog dialog = new RecoveryCodeDialog();
			dialog.show();
			break;
		// Clears the failure state: Submit comes back, the forgot panel hides and the error text
		// is cleared. Emptying both answers also disables Submit again through afterTextChanged.
		case R.id.btn_ok:
		{
			overlay.findView(R.id.btn_submit).setVisibility(View.VISIBLE);
			overlay.findView(R.id.rl_forgot).setVisibility(View.GONE);
			((TextView) overlay.findView(R.id.tv_error)).setText("");
			EditText answer1 = (EditText) overlay.findView(R.id.et_answer1);
			answer1.setText("");
			answer1.setBackgroundResource(R.drawable.tablet_textbox1);
			answer1.requestFocus();
			EditText answer2 = (EditText) overlay.findView(R.id.et_answer2);
			answer2.setBackgroundResource(R.drawable.tablet_textbox1);
			answer2.setText("");

			break;
		}
		case R.id.btn_submit:
		{
			boolean authorised = false;
			AntiTheftSettings settings = new AntiTheftSettings();
			String phone = settings.getSecretAnswer1();
			String secret = settings.getSecretAnswer2();
			// Both answers are trimmed and compared ignoring case with the stored answers.
			String answer = ((EditText) overlay.findView(R.id.et_answer1)).getText().toString().trim();
			String answer2 = ((EditText) overlay.findView(R.id.et_answer2)).getText().toString().trim();
			// Example: a stored answer "Paris" accepts an entered " paris " after trimming, but
			// not "Pari s".
			if(answer.equalsIgnoreCase(phone) && answer2.equalsIgnoreCase(secret)) {
				overlay.close();
				SecretCodeDialog secretCodeDialog = new SecretCodeDialog(overlay, 16);
				secretCodeDialog.show();
				authorised = true;
			}
			if(!authorised) {
				// The btn_ok and btn_forgot listeners are set again on every failure, and each
				// call only replaces the same listener.
				overlay.findView(R.id.btn_submit).setVisibility(View.GONE);
				overlay.findView(R.id.rl_forgot).setVisibility(View.VISIBLE);
				((Button) overlay.findView(R.id.btn_ok)).setOnClickListener(this);
				Button btn = (Button) overlay.findView(R.id.btn_forgot);
				btn.setOnClickListener(this);
				TextView lblError = (TextView) overlay.findView(R.id.tv_error);
				lblError.setTextColor(Main.appContext.getResources().getColor(R.color.tablet_orange));
				lblError.setText(R.string.lbl_AT_answer_questions_invalid_info);
				((EditText) overlay.findView(R.id.et_answer1)).setBackgroundResource(R.drawable.tablet_textbox1_error);
				((EditText) overlay.findView(R.id.et_answer2)).setBackgroundResource(R.drawable.tablet_textbox1_error);
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_ACTION_DONE may come with a null event, while a hardware Enter sends both a down and
		// an up event. Only the down event clicks Submit, so one press submits once, and both
		// events are consumed by returning true.
		if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
		{
			View submitBtn = overlay.findView(R.id.btn_submit);
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				submitBtn.performClick();
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void run() {
		overlay.refresh();		
	}

	/**
	 * Closes only this overlay; any dialog already opened from it is not touched.
	 */
	public void dismiss() {
		overlay.close();
	}

}
