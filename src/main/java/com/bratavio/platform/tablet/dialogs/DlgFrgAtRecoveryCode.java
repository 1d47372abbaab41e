/*
 * Dialog that asks for a code, checks it with ActivationUtils.checkSecretCode and, on success,
 * opens DlgFrgAtChangeSecretCode in a mode derived from the request code. requestCode is set once
 * through setRequestCode before the dialog is shown, and it decides which flags are updated and
 * which mode follows. Submit is enabled only while the field has text, and the Done or Enter key
 * submits through the same click path. Tapping the underlined URL instead opens it in
 * DlgFrgAtWebView and closes this dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.LinkUrls;

public class DlgFrgAtRecoveryCode extends DialogFragment implements
		TextWatcher,  View.OnClickListener, TextView.OnEditorActionListener {
	// default value
	private int requestCode = -1;

	private String recoveryUrl;
	private Button submitButton;

	/**
	 * Only the first call takes effect, because a new value is accepted only while the field still
	 * holds the default -1.
	 */
	public final void setRequestCode(final int requestCode) {
		if (this.requestCode == -1) {
			this.requestCode = requestCode;
			this.requestCode = requestCode;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Button btn = ((Button) getDialog().findViewById(R.id.btn_submit));
		EditText et = ((EditText) getDialog().findViewById(
				R.id.et_recovery_code));
		// Submit stays disabled while the field is empty, including after a wrong code clears it.
		if (et.getText().length() > 0)
			btn.setEnabled(true);
		else
			btn.setEnabled(false);
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// no implementation
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			EditText et = (EditText) getDialog().findViewById(
					R.id.et_recovery_code);

			if (ActivationUtils.checkSecretCode(et.getText().toString())) {
				// Maps the request code to the mode of the next dialog. 16 clears
				// currentCodeRequired, marks the recovery code verified and gives mode 17, and 17
				// gives mode 18. Any other value leaves 0, which DlgFrgAtChangeSecretCode handles
				// with its default limits of 6 and 20, the layout's labels and code wording.
				int requestCode = 0;
				switch (this.requestCode) {
				case 16:
					AntiTheftSettings.currentCodeRequired = false;
					AntiTheftSettings.recoveryCodeVerified = true;
					requestCode = 17;
					break;
				case 17:
					requestCode = 18;
					break;
				}

				// This dialog and the progress dialog tagged DlgAtRecoveryCode are dismissed
				// before the change dialog is shown.
				getDialog().dismiss();
				ProgressDialogs.dismissDialog(getActivity(),
						"DlgAtRecoveryCode");
				DlgFrgAtChangeSecretCode dlgATCSC = new DlgFrgAtChangeSecretCode();
				dlgATCSC.setMode(requestCode);
				dlgATCSC.show(getActivity().getSupportFragmentManager(),
						"DlgAtChangeSecretCode");
			} else {
				// Clearing the field fires afterTextChanged, which disables Submit until something
				// is typed again.
				et.setText("");
				et.requestFocus();
				UiHelper.showCenteredText(
						getActivity().getString(
								R.string.msg_AT_recovery_code_wrong),
						Toast.LENGTH_LONG);
			}
			break;

		case R.id.tv_recovery_code_url:
			DlgFrgAtWebView dlg = new DlgFrgAtWebView();
			// The request id is passed to DlgFrgAtWebView through a static setter, and
			// recoveryUrlOpened is set after this dialog is dismissed.
			DlgFrgAtWebView.setRequestId(this.requestCode);
			dlg.setUrl(recoveryUrl);
			dlg.show(getActivity().getSupportFragmentManager(),
					"DlgAtWebView");
			getDialog().dismiss();
			AntiTheftSettings.recoveryUrlOpened = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_at_recovery_code);
		dialog.setTitle(R.string.lbl_AT_recovery_code_title);

		// initialize url TextView
		TextView tv = (TextView) dialog.findViewById(R.id.tv_recovery_code_url);
		tv.setOnClickListener(this);
		// The address is kept in recoveryUrl so the click handler opens the same address that is
		// shown underlined.
		recoveryUrl = LinkUrls.getRecoveryCodeUrl();
		tv.setText(Html.fromHtml("<u>" + recoveryUrl + "</u>"));

		// initialize EditText
		EditText et = ((EditText) dialog.findViewById(R.id.et_recovery_code));
		et.addTextChangedListener(this);
		// The field also listens for editor actions so that Done or Enter can submit.
		et.setOnEditorActionListener(this);
		
		// initialize submit button
		submitButton = (Button) dialog.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// Back is routed through RecoveryCodeBackListener, which is given this fragment.
		dialog.setOnKeyListener(new RecoveryCodeBackListener(this));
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
	public boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		switch (v.getId()) {
		case R.id.et_recovery_code:
			// The key event may be null for IME actions, so it is checked before its key code is
			// read. Submission goes through performClick only while Submit is enabled, so the same
			// checks in onClick apply.
			if (((actionId == EditorInfo.IME_ACTION_DONE)
					|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
					&& submitButton.isEnabled()) {
				submitButton.performClick();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the action unconsumed, so the default handling still runs.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//no implementation
	}

}
